package com.torletro.cheetah.movie;

import android.graphics.RectF;

/**
 * Where a cropped PiP's frame sits in its source, as fractions of the source: the left and top of
 * the crop and its share of the source's width and height (a full frame is 0, 0, 1, 1).
 */
public final class CropRegion {
    private final RectF roi;

    public CropRegion(RectF roi) {
        this.roi = roi;
    }

    public float getX() {
        return roi.left;
    }

    public float getY() {
        return roi.top;
    }

    public float getWidthScale() {
        return roi.width();
    }

    public float getHeightScale() {
        return roi.height();
    }
}
