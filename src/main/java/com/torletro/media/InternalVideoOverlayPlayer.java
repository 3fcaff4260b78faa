package com.torletro.media;

/**
 * Base of the players that draw a media player's subtitles on an overlay view: the subclass keeps
 * its renderer in step with the player's position between start and stop.
 */
public abstract class InternalVideoOverlayPlayer {
    protected abstract CLTimedTextRenderer getTimedTextRenderer();

    protected abstract void release();

    protected abstract void start();

    protected abstract void stop();
}
