package com.torletro.videoaddesigner.util;

import android.util.Size;

/**
 * Sizes for showing a picture or video of one ratio in a box of another.
 */
public class ImageUtility {

    /**
     * The largest size of the ratio width:height that fits into the box, e.g. 16:9 in a 1000 x 1000
     * box gives 1000 x 562.
     */
    public static Size calculateAspectFit(float width, float height, int boxWidth, int boxHeight) {
        if (width <= 0 || height <= 0) {
            return new Size(boxWidth, boxHeight);
        }
        float scale = Math.min(boxWidth / width, boxHeight / height);
        return new Size((int) (width * scale), (int) (height * scale));
    }
}
