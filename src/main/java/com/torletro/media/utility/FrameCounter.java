package com.torletro.media.utility;

/**
 * Frame counter of a player, named by the log tag of its owner (MediaSession, MediaSession2).
 */
public final class FrameCounter {
    private final String tag;

    public FrameCounter(String tag) {
        this.tag = tag;
    }
}
