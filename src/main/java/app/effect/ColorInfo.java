package app.effect;

import android.media.MediaFormat;

/**
 * The color standard, range and transfer of a decoded video track (the MediaFormat COLOR_*
 * values; 0 where the format does not say).
 */
public class ColorInfo {
    public final int colorStandard;
    public final int colorRange;
    public final int colorTransfer;

    public ColorInfo(int colorStandard, int colorRange, int colorTransfer) {
        this.colorStandard = colorStandard;
        this.colorRange = colorRange;
        this.colorTransfer = colorTransfer;
    }

    public static ColorInfo fromFormat(MediaFormat format) {
        return new ColorInfo(getInt(format, MediaFormat.KEY_COLOR_STANDARD),
                getInt(format, MediaFormat.KEY_COLOR_RANGE),
                getInt(format, MediaFormat.KEY_COLOR_TRANSFER));
    }

    private static int getInt(MediaFormat format, String key) {
        return format != null && format.containsKey(key) ? format.getInteger(key) : 0;
    }

    @Override
    public String toString() {
        return "ColorInfo{standard=" + colorStandard + ", range=" + colorRange + ", transfer=" + colorTransfer + "}";
    }
}
