package com.torletro.videoaddesigner.ui.widget

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

/** Call from a coroutine running on a background dispatcher.
 *  Note: it's blocking
 */
suspend fun saveBitmapToFile(
    scope: CoroutineScope,
    imageView: MaskDrawingSubsamplingScaleImageView,
    bitmap: Bitmap,
    filePath: String
    ) {
    //resize bitmap
    val resizedBitmap = Bitmap.createBitmap(
        imageView.srcDrawRect.width(),
        imageView.srcDrawRect.height(),
        Bitmap.Config.ARGB_8888
    )
    // The output bitmap has the size of srcDrawRect, which is used as both the source and
    // destination rect.
    val canvas = Canvas(resizedBitmap)
    canvas.drawBitmap(bitmap, imageView.srcDrawRect, imageView.srcDrawRect, Paint())

    // A cancelled scope skips the file write, but the bitmap is still recycled.
    if (scope.isActive) {
        val fos = FileOutputStream(filePath)
        //compress bitmap and save to path
        resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
        fos.close()
    }
    //dispose bitmap relative resources
    resizedBitmap.recycle()
}
