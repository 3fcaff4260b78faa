package app.effect;

/**
 * A request for the frame of a media at timeUs, shown until endTimeUs. The decoder may shift
 * timeUs and endTimeUs into the media's own time; startTime and endTime keep the range as asked.
 * It records how long the request took (requestStartUs, requestEndUs, latencyUs) and how long the
 * decoder spent seeking (seekDuration).
 */
public class FrameRequest {
    public static final int MODE_NORMAL = 0;
    public static final int MODE_BLOCKING = 1;
    public static final int MODE_SEEK = 2;

    public long timeUs;
    public long endTimeUs;
    public final long startTime;
    public final long endTime;
    public int mode;
    // Seek exactly to timeUs rather than to the nearest sync frame.
    public boolean exact;
    // Wait for the sample to be read.
    public boolean extra;
    public long requestStartUs;
    public long requestEndUs;
    public long latencyUs;
    public long seekDuration;

    public FrameRequest(long timeUs, long endTimeUs, int mode, boolean exact, boolean extra) {
        this.timeUs = timeUs;
        this.endTimeUs = endTimeUs;
        this.startTime = timeUs;
        this.endTime = endTimeUs;
        this.mode = mode;
        this.exact = exact;
        this.extra = extra;
    }

    public static FrameRequest create(long timeUs, long endTimeUs) {
        return new FrameRequest(timeUs, endTimeUs, MODE_NORMAL, false, false);
    }

    public static FrameRequest create(long timeUs, long endTimeUs, boolean seek, boolean exact, boolean blocking) {
        int mode = seek ? MODE_SEEK : (blocking ? MODE_BLOCKING : MODE_NORMAL);
        return new FrameRequest(timeUs, endTimeUs, mode, exact, blocking);
    }
}
