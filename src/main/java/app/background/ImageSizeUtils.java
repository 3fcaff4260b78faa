/*
 * Scales a size by a single factor so it fits inside a box while keeping its aspect ratio.
 */
package app.background;

import android.util.Size;

public class ImageSizeUtils {
    private ImageSizeUtils() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * w, h = 要縮刪的對象的大小
     * fitWidth,fitHeight = 放入空間的寬度
     */
    public static Size fitSize(float w, float h, int fitWidth, int fitHeight) {
        // The smaller ratio wins and the result is truncated: 1920x1080 into 1080x1080 gives scale
        // 0.5625 and size 1080x607.
        double scale = Math.min(fitWidth / (w),
                fitHeight / (h));
        return new Size((int) (w * scale), (int) (h * scale));
    }
}
