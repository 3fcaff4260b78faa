/*
 * Singleton that wraps a Typeface in a TypefaceSpan. The TypefaceSpan(Typeface) constructor exists
 * only from API 28, and DoNotInline keeps the call inside this method.
 */
package app.text;

import android.graphics.Typeface;
import android.text.style.TypefaceSpan;

import androidx.annotation.DoNotInline;

import org.jetbrains.annotations.NotNull;

public final class TypefaceSpanFactory {
    public static final TypefaceSpanFactory INSTANCE = new TypefaceSpanFactory();

    private TypefaceSpanFactory() {
    }

    @DoNotInline
    @NotNull
    public final TypefaceSpan createTypefaceSpan(@NotNull Typeface family) {
        return new TypefaceSpan(family);
    }
}
