package com.torletro.cesar.glrenderer;

import android.graphics.RectF;

/**
 * Told when the crop of the input changes; the crop is in fractions of the input.
 */
public interface CropUpdateListener {
    void onUpdatedCrop(RectF crop);
}
