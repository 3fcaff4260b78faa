/*
 * Shows text in upper case using the locale read once from the context's configuration at
 * construction; null text stays null, and focus changes do nothing.
 */
package text;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import java.util.Locale;

public class UpperCaseTransformation implements TransformationMethod {
    public final Locale locale;

    public UpperCaseTransformation(Context context) {
        this.locale = context.getResources().getConfiguration().locale;
    }

    @Override
    public final CharSequence getTransformation(CharSequence s, View view) {
        return s != null ? s.toString().toUpperCase(this.locale) : null;
    }

    @Override
    public final void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
    }
}
