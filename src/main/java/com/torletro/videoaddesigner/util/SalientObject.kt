package com.torletro.videoaddesigner.util

import android.graphics.Bitmap
import app.background.SalientObjectMask

/**
 * The cutout tools' handle on the object segmentation SalientObjectMask runs: the mask of the main
 * object of a picture (with the time it took), and the picture cut down to that mask.
 */
class SalientObject {
    data class MeasureData(val time: Long, val bitmap: Bitmap)

    fun getMaskMeasureData(sourceBitmap: Bitmap): MeasureData {
        val data = SalientObjectMask.segmentSalientObject(sourceBitmap)
        return MeasureData(data.time, data.bitmap)
    }

    fun getCutoutBitmap(sourceBitmap: Bitmap, maskBitmap: Bitmap): Bitmap =
        SalientObjectMask.applyMask(sourceBitmap, maskBitmap)
}
