package com.torletro.cheetah.movie;

/**
 * Copies timeline clips through their own clone().
 */
public final class TimelineCloner {

    private TimelineCloner() {}

    /** A copy of the clip (each clip class decides how deep it copies); null for null. */
    public static MovieClip2 clone(MovieClip2 clip) {
        if (clip == null) {
            return null;
        }
        try {
            return (MovieClip2) clip.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
