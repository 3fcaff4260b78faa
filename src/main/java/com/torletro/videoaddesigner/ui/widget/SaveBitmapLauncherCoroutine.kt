package com.torletro.videoaddesigner.ui.widget

import android.graphics.Bitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Saves the bitmap on the IO dispatcher and suspends until it is written.
 */
suspend fun saveBitmapLauncher(
    imageView: MaskDrawingSubsamplingScaleImageView,
    bitmap: Bitmap,
    filePath: String
    ) {

    // The withContext scope is passed on, so cancelling the caller stops the write before it
    // starts.
    withContext(Dispatchers.IO) {
        saveBitmapToFile(this, imageView, bitmap, filePath)
    }
}
