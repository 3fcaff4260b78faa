package com.torletro.videoaddesigner.ScenePlayer;

/**
 * Follows the scene player's playback. Register it with ScenePlayer.addPlaybackProgressCallback.
 */
public interface PlaybackProgressCallback {

    /** The playback position, in microseconds. */
    void onProgressChanged(long positionUs);

    void onPlaybackFinished();
}
