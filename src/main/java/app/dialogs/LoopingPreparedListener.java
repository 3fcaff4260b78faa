/*
 * Turns on looping for a MediaPlayer as soon as it has prepared, so playback repeats.
 */
package app.dialogs;

import android.media.MediaPlayer;

public final class LoopingPreparedListener implements MediaPlayer.OnPreparedListener {

    public LoopingPreparedListener() {
        super();
    }

    @Override
    public final void onPrepared(MediaPlayer player) {
        player.setLooping(true);
    }
}
