package app.text;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.State;
import androidx.emoji2.text.EmojiCompat;

/**
 * Holds whether the emoji font has loaded, for EmojiStatusDelegate. The state is made once
 * EmojiCompat is configured; until the font loads it is a Compose state that FontLoadCallback
 * sets, after which fontLoadedState is a fixed state.
 */
public final class Crypto {
    public State<Boolean> fontLoadedState;

    public Crypto() {
        this.fontLoadedState = EmojiCompat.isConfigured() ? loadFontState() : null;
    }

    public final State<Boolean> getFontLoaded() {
        if (this.fontLoadedState != null) {
            return this.fontLoadedState;
        }
        if (!EmojiCompat.isConfigured()) {
            return FontLoadStates.notLoaded;
        }
        this.fontLoadedState = loadFontState();
        return this.fontLoadedState;
    }

    private State<Boolean> loadFontState() {
        EmojiCompat emojiCompat = EmojiCompat.get();
        if (emojiCompat.getLoadState() == EmojiCompat.LOAD_STATE_SUCCEEDED) {
            return new BooleanState(true);
        }
        MutableState<Boolean> fontLoaded =
                SnapshotStateKt.mutableStateOf(false, SnapshotStateKt.structuralEqualityPolicy());
        emojiCompat.registerInitCallback(new FontLoadCallback(fontLoaded, this));
        return fontLoaded;
    }
}
