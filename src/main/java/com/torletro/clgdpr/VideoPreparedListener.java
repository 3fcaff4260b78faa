/*
 * Makes the demo video loop once the media player is prepared.
 */
package com.torletro.clgdpr;

import android.media.MediaPlayer;

public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final GDPRConfirmActivity activity;

    public VideoPreparedListener(GDPRConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPrepared(MediaPlayer player) {
        // Preparation finishes asynchronously, so the activity may already be closing. Playback
        // starts only if the activity is also in the foreground, between onResume and onPause.
        if (!this.activity.isDestroyed() && !this.activity.isFinishing()) {
            player.setLooping(true);
            if (this.activity.foreground) {
                this.activity.videoView.start();
            }
        }

    }
}
