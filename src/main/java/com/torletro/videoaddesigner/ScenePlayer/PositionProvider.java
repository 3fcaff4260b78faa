package com.torletro.videoaddesigner.ScenePlayer;

/**
 * Something that plays a movie and can say where it is: the position polled by
 * PeriodicUpdatePositionTask.
 */
public interface PositionProvider {
    long getCurrentPositionUs();

    boolean isPlaying();
}
