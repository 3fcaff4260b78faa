package com.torletro.media;

/**
 * Public face of a player (an ICLPlayer: MediaPlayerAdaptor around android.media.MediaPlayer, or
 * MediaSession): the overlay player reads the playback position from it.
 */
public class CLMediaPlayerWrapper {
    private final ICLPlayer mPlayer;

    CLMediaPlayerWrapper(ICLPlayer player) {
        mPlayer = player;
    }

    /** Playback position in milliseconds. */
    public int getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }
}
