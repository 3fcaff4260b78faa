package com.torletro.media;

import android.os.SystemClock;

/**
 * TimeSource over the system clock: media time runs on from the last seekTo at real-time speed.
 */
final class SystemTimeSource implements TimeSource {

    private long mBaseMediaTimeUs;
    private long mBaseRealTimeUs = SystemClock.elapsedRealtimeNanos() / 1000;

    @Override
    public synchronized long getCurrentPosition() {
        return mBaseMediaTimeUs + (SystemClock.elapsedRealtimeNanos() / 1000 - mBaseRealTimeUs);
    }

    @Override
    public synchronized void seekTo(long usec) {
        mBaseMediaTimeUs = usec;
        mBaseRealTimeUs = SystemClock.elapsedRealtimeNanos() / 1000;
    }
}
