/*
 * Blurs a bitmap for Glide in two steps. It first draws the source downscaled by sampleSize into a
 * bitmap taken from the pool, then passes that smaller copy to FastBlur with the configured
 * radius.
 */
package app.background

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import androidx.annotation.IntRange
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import app.blur.FastBlur
import transform.BaseTransformation

class BlurTransformation: BaseTransformation {

    var sampleSize = 1
    var radius = 1

    constructor(@IntRange(from = 1, to = 25) radius: Int) : super(radius) {
        this.radius = radius
    }

    constructor(@IntRange(from = 1, to = 25) radius: Int, sampleSize: Int = 1) : this(radius) {
        this.sampleSize = sampleSize
        this.radius = radius
    }

    override fun transformBitmap(
        context: Context,
        pool: BitmapPool,
        toTransform: Bitmap,
    ): Bitmap {
        val width: Int = toTransform.width
        val height: Int = toTransform.height
        // Uses integer division, so a 1080x720 source with sampleSize 4 gives 270x180. sampleSize
        // must be at least 1.
        val scaledWidth = width / sampleSize
        val scaledHeight = height / sampleSize

        var bitmap = pool.get(scaledWidth, scaledHeight, toTransform.config)

        // A pooled bitmap may carry a different density, so the source's density is copied onto
        // it.
        if (bitmap.density != toTransform.density) {
            bitmap.density = toTransform.density
        }
        val canvas = Canvas(bitmap)
        // Scaling the canvas by 1/sampleSize makes the full source, drawn at 0,0, exactly fill the
        // smaller bitmap, and the filter flag smooths the downscale.
        canvas.scale(1 / sampleSize.toFloat(), 1 / sampleSize.toFloat())
        val paint = Paint()
        paint.flags = Paint.FILTER_BITMAP_FLAG
        canvas.drawBitmap(toTransform, 0f, 0f, paint)
        return FastBlur.blur(radius, bitmap)
    }
}
