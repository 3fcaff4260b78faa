package com.torletro.cesar.media;

import android.media.MediaFormat;
import android.util.Log;

/**
 * Holds the output settings for a production; audio values are clamped in the constructor.
 */
public class EncodingFormat {
    public int width;
    public int height;
    public final int frameRate;
    public final int sampleRate;
    public final int channelCount;
    public final String label;
    public final boolean hasAudio;
    public final int bitrate;

    public String videoMimeType = MediaFormat.MIMETYPE_VIDEO_AVC;
    public String audioMimeType = MediaFormat.MIMETYPE_AUDIO_AAC;

    /**
     * Log tag as written, spelling included.
     */
    static final String TAG = "ProductioNFormat";

    /**
     * Constructs a media encoding format.
     *
     * @param width
     *            The video frame size
     * @param height
     *            The video frame size
     * @param frameRate
     *            The video frames per second
     * @param videoBitRate
     *            The video bit rate
     * @param sampleRate
     *            The sample rate of the produced audio
     * @param channelCount
     *            The channel count of the produced audio
     * @param label
     *            The label of this format
     */
    public EncodingFormat(int width, int height, int frameRate, int videoBitRate,
                          int sampleRate, int channelCount, String label, boolean hasAudio) {
        // Sample rate is clamped to 8000..48000, e.g. 96000 becomes 48000 and 0 becomes 8000.
        if (sampleRate < 8000) {
            Log.w(TAG, "Audio Sample rate is 8 to 48kHz");
            sampleRate = 8000;
        }
        if (sampleRate> 48000) {
            Log.w(TAG, "Audio Sample rate is 8 to 48kHz");
            sampleRate = 48000;
        }
        // Channel count is capped at 2 only; zero or negative values pass through unchanged.
        if (channelCount > 2) {
            Log.w(TAG, "Audio Channel count is 1 to 2 only");
            channelCount = 2;
        }

        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.label = label;
        this.bitrate = videoBitRate;
        this.hasAudio = hasAudio;
    }

    public EncodingFormat(String videoMimeType, int width, int height, int frameRate, int videoBitRate,
                          String audioMimeType, int sampleRate, int channelCount, String label, boolean hasAudio) {
        this(width, height, frameRate, videoBitRate, sampleRate, channelCount, label, hasAudio);
        // A null MIME type keeps the AVC or AAC default.
        if (videoMimeType != null) {
            this.videoMimeType = videoMimeType;
        }
        if (audioMimeType != null) {
            this.audioMimeType = audioMimeType;
        }
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(width).append("x").append(height)
                .append(" ").append(frameRate).append("FPS ")
                .append(bitrate).append("bps ")
                .append(sampleRate).append("Hz ")
                .append(channelCount).append("ch");
        return sb.toString();
    }
}
