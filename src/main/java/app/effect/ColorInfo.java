package app.effect;

import android.media.MediaFormat;

/**
 * The color description of a video: standard (primaries), transfer and range, with the values
 * of MediaFormat's COLOR_* constants; 0 where the format does not tell.
 */
public class ColorInfo {
    public final int colorStandard;
    public final int colorTransfer;
    public final int colorRange;

    public ColorInfo(int colorStandard, int colorTransfer, int colorRange) {
        this.colorStandard = colorStandard;
        this.colorTransfer = colorTransfer;
        this.colorRange = colorRange;
    }

    /**
     * @return The color info of the format, or null without a format.
     */
    public static ColorInfo fromFormat(MediaFormat format) {
        if (format == null) {
            return null;
        }
        return new ColorInfo(getInt(format, MediaFormat.KEY_COLOR_STANDARD),
                getInt(format, MediaFormat.KEY_COLOR_TRANSFER),
                getInt(format, MediaFormat.KEY_COLOR_RANGE));
    }

    private static int getInt(MediaFormat format, String key) {
        return format.containsKey(key) ? format.getInteger(key) : 0;
    }

    @Override
    public String toString() {
        return "[ColorInfo standard " + colorStandard + ", transfer " + colorTransfer + ", range " + colorRange + "]";
    }
}
