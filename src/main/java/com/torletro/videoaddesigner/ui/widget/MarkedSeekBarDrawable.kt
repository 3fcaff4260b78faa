/*
 * Paints a MarkedSeekBar as a thin horizontal track, one small tick per step, a tall base mark at
 * baseMarkIndex, and a filled bar from the base mark to the current progress. Every value is read
 * from the seek bar on each draw, and alpha and colour filters are ignored. One loop walks steps
 * width/max apart. It draws the marks and records the x of the base mark and of the progress step.
 * The fill drawn after the loop uses those recorded positions.
 */
package com.torletro.videoaddesigner.ui.widget

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import kotlin.math.roundToInt

class MarkedSeekBarDrawable(private val seekBar: MarkedSeekBar) : Drawable() {

    override fun setAlpha(alpha: Int) {}
    override fun setColorFilter(colorFilter: ColorFilter?) {}
    override fun getOpacity(): Int = PixelFormat.UNKNOWN

    override fun draw(canvas: Canvas) {
        // Drawing track
        val width: Float =
            (seekBar.width - seekBar.paddingStart - seekBar.paddingEnd).toFloat()
        // Half the content height, found by integer division before conversion, is the y of the
        // centre line. For example, 45 gives 22.
        val height: Float =
            ((seekBar.height - seekBar.paddingTop - seekBar.paddingBottom) / 2).toFloat()

        val paint = Paint()
        paint.strokeWidth = seekBar.strokeWidth.toFloat()
        // Half thickness is one fifth of baseMarkHeight. For example, 20 gives a track 8 px tall
        // around the centre line.
        val trackHalfHeight = seekBar.baseMarkHeight / 5
        val trackRect = Rect(
            0,
            (height - trackHalfHeight).toInt(),
            width.toInt(),
            (trackHalfHeight + height).toInt()
        )
        paint.apply {
            style = Paint.Style.FILL
            // A progress background tint, when set, wins over trackColor.
            color = seekBar.progressBackgroundTintList?.defaultColor ?: seekBar.trackColor
        }
        canvas.drawRect(trackRect, paint)

        // Draw marks
        paint.apply {
            color = seekBar.markColor
        }
        var baseMarkX = 0F
        var progressX = 0F
        var progress = 0
        var currentWidth = 0F

        // Compare rounded positions so float accumulation does not drop the last mark
        while (width > 0F && currentWidth.roundToInt() <= width.roundToInt()) {
            if (progress != seekBar.baseMarkIndex) {
                // progressX is only recorded off the base mark. When progress equals
                // baseMarkIndex, no fill is drawn, so it is not needed.
                if (progress == seekBar.progress) {
                    progressX = currentWidth
                }
                if (seekBar.drawTicks) {
                    // A horizontal stroke strokeWidth long on the centre line, drawn as a dot
                    // rather than a vertical tick.
                    canvas.drawLine(
                        currentWidth,
                        height,
                        currentWidth + seekBar.strokeWidth,
                        height,
                        paint
                    )
                }
            } else {
                // Draw base mark
                canvas.drawLine(
                    currentWidth,
                    height - seekBar.baseMarkHeight,
                    currentWidth,
                    height + seekBar.baseMarkHeight,
                    paint
                )
                baseMarkX = currentWidth
            }

            currentWidth += width / seekBar.max
            progress += 1
        }

        // Drawing progress between the base mark and the current progress
        if (seekBar.baseMarkIndex != seekBar.progress) {
            // The fill starts half a stroke away from the base mark, on the side the progress
            // lies. For example, strokeWidth 4 shifts it by 2 px.
            val progressStart = if (seekBar.progress > seekBar.baseMarkIndex) {
                baseMarkX + (seekBar.strokeWidth / 2.0F).roundToInt()
            } else {
                baseMarkX - (seekBar.strokeWidth / 2.0F).roundToInt()
            }
            // coerceAtMost and coerceAtLeast keep left at or below right whether the progress lies
            // before or after the base mark.
            val progressRect = Rect(
                progressStart.coerceAtMost(progressX).toInt(),
                (height - seekBar.baseMarkHeight / 5).toInt(),
                progressStart.coerceAtLeast(progressX).toInt(),
                (height + seekBar.baseMarkHeight / 5).toInt()
            )
            paint.apply {
                style = Paint.Style.FILL
                // A progress tint, when set, wins over progressColor.
                color = seekBar.progressTintList?.defaultColor ?: seekBar.progressColor
            }
            canvas.drawRect(progressRect, paint)
        }
    }
}
