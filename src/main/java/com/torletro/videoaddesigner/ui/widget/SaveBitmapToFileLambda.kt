/*
 * Copies the srcDrawRect region of a bitmap into a new ARGB_8888 bitmap, writes it as a PNG to
 * filePath unless the scope was cancelled, then recycles the temporary bitmap.
 */
package com.torletro.videoaddesigner.ui.widget

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal suspend fun RemovalMaskDrawingSubsamplingScaleImageView.saveBitmapToFile(
    context: CoroutineScope,
    bitmap: Bitmap,
    filePath: String
) {
    // Size equals srcDrawRect's size; an empty rect makes createBitmap throw
    // IllegalArgumentException.
    val outputBitmap = Bitmap.createBitmap(
        srcDrawRect.width(),
        srcDrawRect.height(),
        Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(outputBitmap)
    canvas.drawBitmap(
        bitmap,
        srcDrawRect,
        srcDrawRect,
        Paint()
    )

    // A cancelled scope skips the file write, but the bitmap is still recycled; PNG is lossless,
    // so the quality value of 100 has no effect.
    if (context.isActive) {
        FileOutputStream(filePath).run {
            outputBitmap.compress(Bitmap.CompressFormat.PNG, 100, this)
            close()
        }
    }

    outputBitmap.recycle()
}
