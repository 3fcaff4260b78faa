/*
 * EmojiCompat initialisation callback that records the outcome of the font load in the holder's
 * fontLoadedState.
 */
package app.text;

import androidx.compose.runtime.MutableState;
import androidx.emoji2.text.EmojiCompat;

public final class FontLoadCallback extends EmojiCompat.InitCallback {
    public final MutableState<Boolean> fontLoaded;
    public final Crypto holder;

    public FontLoadCallback(MutableState<Boolean> fontLoaded, Crypto holder) {
        this.fontLoaded = fontLoaded;
        this.holder = holder;
    }

    @Override
    public final void onFailed(Throwable throwable) {
        // On failure only the holder gets the shared false state, and the MutableState keeps
        // whatever value it had.
        BooleanState notLoaded = FontLoadStates.notLoaded;
        this.holder.fontLoadedState = notLoaded;
    }

    @Override
    public final void onInitialized() {
        // On success the observable flag is set to true and the holder gets a new true state.
        this.fontLoaded.setValue(true);
        BooleanState loaded = new BooleanState(true);
        this.holder.fontLoadedState = loaded;
    }
}
