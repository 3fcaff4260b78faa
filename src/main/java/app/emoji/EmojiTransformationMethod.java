/*
 * Wraps an optional TransformationMethod and runs its result through EmojiCompat.process over the
 * whole text, but only while EmojiCompat reports a load state equal to 1; focus changes are only
 * forwarded to the wrapped method.
 */
package app.emoji;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.emoji2.text.EmojiCompat;

public class EmojiTransformationMethod implements TransformationMethod {

    /**
     * May be null, in which case the source text goes straight to emoji processing and focus
     * changes are dropped.
     */
    public final TransformationMethod mWrapped;

    public EmojiTransformationMethod(@Nullable TransformationMethod wrapped) {
        mWrapped = wrapped;
    }

    @Override
    public final CharSequence getTransformation(CharSequence source, View view) {
        // In a layout editor preview the source is returned untouched, skipping both the wrapped
        // method and EmojiCompat.
        if (view.isInEditMode()) {
            return source;
        }
        CharSequence transformed = source;
        if (mWrapped != null) {
            transformed = mWrapped.getTransformation(transformed, view);
        }
        // A null result from the wrapped method is returned as null with no emoji processing.
        if (transformed != null) {
            if (EmojiCompat.get().getLoadState() == 1) {
                int limit = transformed.length();
                EmojiCompat emojiCompat = EmojiCompat.get();
                transformed = emojiCompat.process(transformed, 0, limit);
            }
        }
        return transformed;
    }

    @Override
    public final void onFocusChanged(View view, CharSequence sourceText, boolean focused,
            int direction, Rect previouslyFocusedRect) {
        if (mWrapped != null) {
            mWrapped.onFocusChanged(view, sourceText, focused, direction, previouslyFocusedRect);
        }
    }
}
