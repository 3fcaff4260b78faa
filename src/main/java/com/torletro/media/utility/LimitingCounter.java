package com.torletro.media.utility;

/**
 * Counts events up to a limit (MediaSession: out-of-sync frames before it resyncs); clear()
 * starts over.
 */
public final class LimitingCounter {
    private final int limit;
    private int count;

    public LimitingCounter(int limit) {
        this.limit = limit;
    }

    public void clear() {
        count = 0;
    }
}
