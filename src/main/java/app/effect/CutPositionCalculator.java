package app.effect;

import com.torletro.cesar.movie.Cut;

/**
 * Where in its media a cut is at a timeline time.
 */
public final class CutPositionCalculator {
    private CutPositionCalculator() {
    }

    /**
     * The media time through the cut's time warp, measured from the cut's start. With
     * clampToMarks the result stays inside the cut's marked range, so a time before the cut (the
     * -1 of a prefetch) gives the mark-in frame; endExclusive then keeps it below mark-out, where
     * a video decoder has no frame left.
     */
    public static long getMediaTime(Cut cut, long timelineTimeUs, boolean clampToMarks, boolean endExclusive) {
        long mediaTimeUs = cut.getMediaPosition(timelineTimeUs);
        if (clampToMarks) {
            long markIn = cut.getMarkInTime();
            long markOut = cut.getMarkOutTime();
            long last = endExclusive ? markOut - 1 : markOut;
            if (mediaTimeUs > last) {
                mediaTimeUs = last;
            }
            if (mediaTimeUs < markIn) {
                mediaTimeUs = markIn;
            }
        }
        return mediaTimeUs;
    }
}
