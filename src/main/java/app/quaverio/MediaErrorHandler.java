/*
 * MediaPlayer error listener keyed by a kind code. Returning true tells MediaPlayer the error was
 * handled, so its OnCompletionListener is not called afterwards.
 */
package app.quaverio;

import android.media.MediaPlayer;

public final class MediaErrorHandler implements MediaPlayer.OnErrorListener {
    public final int kind;

    public MediaErrorHandler(final int kind) {
        this.kind = kind;
    }

    // Every kind reports the error as handled.
    @Override
    public final boolean onError(final MediaPlayer player, final int what, final int extra) {
        switch (kind) {
            case 0: {
                return true;
            }
            case 1: {
                return true;
            }
            case 2: {
                return true;
            }
            default: return true;
        }
    }
}
