package apng;

/**
 * What the playback session needs of one decoded APNG frame: how long it shows, in seconds.
 */
public class FrameData {
    public final double durationSeconds;

    public FrameData(double durationSeconds) {
        this.durationSeconds = durationSeconds;
    }
}
