/*
 * Singleton emoji status delegate that forwards getFontLoaded to one shared Crypto instance, so
 * every caller reads the same font-loaded state.
 */
package app.text;

import androidx.compose.runtime.State;
import androidx.compose.ui.text.platform.EmojiCompatStatusDelegate;

public final class EmojiStatusDelegate implements EmojiCompatStatusDelegate {
    public static final EmojiStatusDelegate INSTANCE = new EmojiStatusDelegate();
    public static final Crypto state = new Crypto();

    private EmojiStatusDelegate() {
    }

    @Override
    public final State getFontLoaded() {
        return state.getFontLoaded();
    }
}
