/*
 * Stand-in for the native AudioDucking detector of com.torletro.audio (see AudEffect). The native
 * effect finds the ranges where speech should duck the music; this one passes the audio through
 * and finds none: parameter 2 (the number of ranges found) is 0.
 */
package com.torletro.audio;

public class AudioDucking extends AudEffect {
    public static final int PARAM_RANGE_COUNT = 2;

    /** The ranges found, in milliseconds. */
    public static class DuckingInfo {
        public final long[] startTimeMilliSec;
        public final long[] endTimeMilliSec;

        public DuckingInfo(int count) {
            startTimeMilliSec = new long[count];
            endTimeMilliSec = new long[count];
        }
    }

    @Override
    public int getParam(int id, int defaultValue) {
        if (id == PARAM_RANGE_COUNT) {
            return 0;
        }
        return super.getParam(id, defaultValue);
    }

    /** Fills info with the ranges found; there are none to fill. */
    public boolean getInfo(DuckingInfo info) {
        return info != null;
    }
}
