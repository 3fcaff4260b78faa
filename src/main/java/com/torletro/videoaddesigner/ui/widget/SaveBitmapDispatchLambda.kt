/*
 * Runs saveBitmapToFile on the IO dispatcher, passing that scope so the write can be skipped after
 * cancellation.
 */
package com.torletro.videoaddesigner.ui.widget

import android.graphics.Bitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun RemovalMaskDrawingSubsamplingScaleImageView.saveBitmapDispatch(
    path: Bitmap,
    filePath: String
) {
    withContext(Dispatchers.IO) {
        saveBitmapToFile(this, path, filePath)
    }
}
