package retime;

import com.torletro.cheetah.movie.SpeedSettings;

/**
 * The timing of one clip before a retime (source in/out, timeline begin/end, speed, and for audio
 * the source's length and file), kept so the retime can be undone; trackIndex is the layer or
 * audio track number.
 */
public class ClipEditRecord {
    public final long inTimeUs;
    public final long outTimeUs;
    public final long beginUs;
    public final long endUs;
    public final SpeedSettings speedSettings;
    public final long sourceMaxDurationUs;
    public final String filePath;
    public final ClipTrackType trackType;
    public final int trackIndex;

    public ClipEditRecord(long inTimeUs, long outTimeUs, long beginUs, long endUs, SpeedSettings speedSettings,
                          long sourceMaxDurationUs, String filePath, ClipTrackType trackType, int trackIndex) {
        this.inTimeUs = inTimeUs;
        this.outTimeUs = outTimeUs;
        this.beginUs = beginUs;
        this.endUs = endUs;
        this.speedSettings = speedSettings;
        this.sourceMaxDurationUs = sourceMaxDurationUs;
        this.filePath = filePath;
        this.trackType = trackType;
        this.trackIndex = trackIndex;
    }
}
