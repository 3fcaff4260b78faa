/*
 * Runs the manual cutout work off the main thread and stores the result on the fragment. It then
 * builds a preview: a translucent red tint kept only where the cutout's pixels are opaque. The
 * preview goes to previewImage, and the source bitmap itself goes to fullImage.
 */
package com.torletro.videoaddesigner.toolfragment.cutouttool

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect

import com.davemorrissey.labs.subscaleview.ImageSource

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class ManualCutoutResultCoroutine(private val scope: CoroutineScope, private val fragment: CutoutManualAutoFragment) {
    suspend fun run() {
        // A null result leaves manualResult and resultReady unchanged and skips the preview.
        scope.async { ManualCutoutCoroutine(fragment).run() }.await()?.let { result ->
            fragment.manualResult = result
            fragment.resultReady = true

            // Without a source bitmap, the result is still stored, but neither image view is
            // updated.
            result.sourceBitmap?.let { bitmap ->
                val binding = fragment.binding
                val width = bitmap.width
                val height = bitmap.height
                // Half-transparent red, alpha 128 out of 255.
                val bgColor = Color.argb(128, 255, 0, 0)

                val maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

                Canvas(maskBitmap).apply {
                    drawColor(bgColor)
                }

                val canvas = Canvas(resultBitmap)
                val paint = Paint()

                // Keep the translucent red overlay only where the cutout is opaque
                val srcRect = Rect(0, 0, bitmap.width, bitmap.height)
                val dstRect = Rect(0, 0, width, height)
                // The tint goes down first as the destination. DST_IN then scales it by the
                // bitmap's alpha: a pixel with source alpha 0 becomes clear, while one with alpha
                // 255 keeps the full 128-alpha red. The source and destination rects are the same
                // size, so no scaling occurs.
                canvas.drawBitmap(maskBitmap, 0F, 0F, paint)
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
                canvas.drawBitmap(bitmap, srcRect, dstRect, paint)

                // The tint now lives in resultBitmap, so the temporary mask can be freed.
                maskBitmap.recycle()

                binding.previewImage.setImage(ImageSource.bitmap(resultBitmap))
                binding.fullImage.setImage(ImageSource.bitmap(bitmap))
            }
        }
    }
}
