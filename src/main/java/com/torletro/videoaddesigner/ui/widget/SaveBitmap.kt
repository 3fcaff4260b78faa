/*
 * Saves the part of a bitmap that lies in the view's srcDrawRect as a PNG file, doing the copy and
 * the write on the IO dispatcher.
 */
package com.torletro.videoaddesigner.ui.widget

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

suspend fun SaveBitmap(view: MaskDrawingSubsamplingScaleImageView, bitmap: Bitmap, path: String) {
    withContext(Dispatchers.IO) {
        // The output is exactly the rect's size, e.g. a rect from x 100 to 400 gives a
        // 300-pixel-wide bitmap.
        val result = Bitmap.createBitmap(
            view.srcDrawRect.width(),
            view.srcDrawRect.height(),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(result)

        canvas.drawBitmap(bitmap, view.srcDrawRect, view.srcDrawRect, Paint())
        // Skip writing the file when the coroutine has been cancelled
        if (isActive) {
            val fOut: FileOutputStream = FileOutputStream(path)
            // PNG is lossless, so the quality value 100 has no effect.
            result.compress(Bitmap.CompressFormat.PNG, 100, fOut)
            fOut.close()
        }
        // Frees only the temporary copy; the caller's bitmap stays usable.
        result.recycle()
    }
}
