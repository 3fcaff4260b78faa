package app.background;

import com.torletro.videoaddesigner.produce.profile.Profile;

import encoding.BitrateSpec;

/**
 * Export profile built from fixed values. The last constructor argument is ignored.
 */
public final class ExportProfileSettings implements Profile {

    public final int sampleRate;
    public final int qualityLevel;
    public final int width, height;
    public final boolean stereo;

    /**
     * @param sampleRate   Audio sample rate.
     * @param qualityLevel Quality level used to look up the preset bitrate.
     * @param width        Output width.
     * @param height       Output height.
     * @param stereo       Whether to be 2 channel audio, rather than mono.
     */
    public ExportProfileSettings(int sampleRate, int qualityLevel, int width, int height, boolean stereo, int unused) {
        this.sampleRate = sampleRate;
        this.qualityLevel = qualityLevel;
        this.width = width;
        this.height = height;
        this.stereo = stereo;
    }

    @Override
    public final int getId() {
        // Every instance reports id 0.
        return 0;
    }

    @Override
    public final int getWidth() {
        return width;
    }

    @Override
    public final int getHeight() {
        return height;
    }

    /**
     * Return the shorter edge of {@code width} and {@code height}.
     */
    @Override
    public final int getEdge() {
        // For example, 1920 by 1080 gives 1080.
        return Math.min(width, height);
    }

    @Override
    public final int getSampleRate() {
        return sampleRate;
    }

    @Override
    public final int getChannelCount() {
        return stereo ? 2 : 1;
    }

    /**
     * Returns the bitrate of the preset matching {@code qualityLevel}, or 1,000,000 if none matches.
     */
    @Override
    public final int getBitrate(BitrateSpec params, int value) {
        // Takes the first preset whose level equals qualityLevel, so preset declaration order
        // decides any duplicates.
        for (ExportHelper.Preset p : ExportHelper.Preset.values()) {
            if (p.level == qualityLevel) {
                return p.profile.getBitrate();
            }
        }
        // Fallback used when no preset matches qualityLevel.
        return 1_000_000;
    }

    /**
     * Returns the bitrate of the preset matching {@code qualityLevel}, or 1,000,000 if none matches.
     */
    @Override
    public final int getBitrate() {
        // Linear scan over all presets on every call.
        for (ExportHelper.Preset p : ExportHelper.Preset.values()) {
            if (p.level == qualityLevel) {
                return p.profile.getBitrate();
            }
        }
        return 1_000_000;
    }

}
