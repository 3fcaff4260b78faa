/*
 * Shows a before bitmap and an after bitmap in the same area, split by a vertical line the user
 * can drag. onDraw stretches each bitmap over the whole view and clips it to the left or right of
 * splitPosition, labels each side, then draws a 1dp divider and a round handle. onTouchEvent
 * starts a drag only when a press lands near the divider, moves splitPosition while dragging, and
 * redraws. The dragging flag it sets also changes the handle's background colour.
 */
package com.torletro.videoaddesigner.util.beforeAfterView

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.core.content.res.ResourcesCompat

import com.torletro.videoaddesigner.R

class BeforeAfterView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    /**
     * A null bitmap leaves its side of the split undrawn.
     */
    var beforeBitmap: Bitmap? = null
    var afterBitmap: Bitmap? = null

    /**
     * Only the drag path clamps this to 0..1 and calls invalidate, so assigning it directly is
     * neither clamped nor redrawn.
     */
    var splitPosition: Float = 0.5f // Normalized position (0-1)
    var dragging: Boolean = false

    private val handleHeightRatio = 0.88f // 88% of the view height

    private val handleIcon: Drawable? = ResourcesCompat.getDrawable(
        resources,
        R.drawable.after_before,
        null
    )
    /**
     * Shared by all drawing steps; the label, divider and circle steps each set their colour
     * first.
     */
    private val paint = Paint()
    private val clipRect = Rect()
    private val srcRect = Rect()
    private val dstRect = Rect()
    private val textBounds = Rect()
    private val labelRect = RectF()

    /**
     * Only bitmaps not yet recycled are recycled and set to null; an already recycled bitmap stays
     * in its field.
     */
    fun recycleBitmaps() {
        beforeBitmap?.takeIf { !it.isRecycled }?.let {
            it.recycle()
            beforeBitmap = null
        }

        afterBitmap?.takeIf { !it.isRecycled }?.let {
            it.recycle()
            afterBitmap = null
        }
    }

    fun dpToPx(dp: Float): Float = dp * resources.displayMetrics.density

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Draw left part (before)
        beforeBitmap?.let {
            // With width 1000 and split 0.5, the before image shows in x 0..500. The after clip
            // starts at the same truncated x, so the two halves meet without a gap.
            clipRect.set(0, 0, (width * splitPosition).toInt(), height)
            srcRect.set(0, 0, it.width, it.height)
            dstRect.set(0, 0, width, height)

            // The label is drawn while the clip is active, so it is cut off once the split moves
            // over it.
            canvas.save()
            canvas.clipRect(clipRect)
            canvas.drawBitmap(it, srcRect, dstRect, paint)

            val beforeLabel = resources.getString(R.string.Before)
            drawLabel(beforeLabel, alignLeft = true, paint, canvas)
            canvas.restore()
        }

        // Draw right part (after)
        afterBitmap?.let {
            clipRect.set((width * splitPosition).toInt(), 0, width, height)
            srcRect.set(0, 0, it.width, it.height)
            dstRect.set(0, 0, width, height)

            canvas.save()
            canvas.clipRect(clipRect)
            canvas.drawBitmap(it, srcRect, dstRect, paint)

            val afterLabel = resources.getString(R.string.After)
            drawLabel(afterLabel, alignLeft = false, paint, canvas)
            canvas.restore()
        }

        // Draw divider line
        val dividerWidth = dpToPx(1f)
        paint.color = Color.BLACK
        canvas.drawRect(
            width * splitPosition - dividerWidth / 2,
            0f,
            width * splitPosition + dividerWidth / 2,
            height.toFloat(),
            paint
        )

        // Draw handle
        handleIcon?.let {
            val yPosition = height * handleHeightRatio
            val handleWidth = it.intrinsicWidth
            val handleHeight = it.intrinsicHeight

            // Centres the icon on the split; handleWidth / 2 is integer division.
            val left = (width * splitPosition - handleWidth / 2).toInt()
            val top = (yPosition - handleHeight / 2).toInt()

            // Background circle
            paint.color = ResourcesCompat.getColor(
                resources,
                if (dragging) R.color.gray_400 else R.color.white,
                null
            )
            // Backdrop circle whose diameter is the icon's width, grey while dragging and white
            // otherwise.
            canvas.drawCircle(
                width * splitPosition,
                top + handleHeight / 2f,
                handleWidth / 2f,
                paint
            )

            it.setBounds(left, top, left + handleWidth, top + handleHeight)
            it.draw(canvas)
        }
    }

    /**
     * Both pills sit 10dp from their edge; the right pill spans from width - textWidth - 30dp to
     * width - 10dp. Text starts 10dp inside the pill, and a baseline at textHeight + 20dp leaves
     * about 10dp above and below the text.
     */
    private fun drawLabel(text: String, alignLeft: Boolean, paint: Paint, canvas: Canvas) {
        paint.color = Color.argb(128, 0, 0, 0) // Semi-transparent black
        paint.textSize = resources.getDimension(R.dimen.sp_14)
        paint.getTextBounds(text, 0, text.length, textBounds)

        // Calculate horizontal position based on alignment
        val xPos = if (alignLeft) {
            dpToPx(10f) // Left padding for left-aligned labels
        } else {
            width - textBounds.width() - dpToPx(30f) // Right padding for right-aligned labels
        }

        val yPos = dpToPx(10f)

        val rectLeft = xPos
        val rectTop = yPos
        val rectRight = xPos + textBounds.width() + dpToPx(20f)
        val rectBottom = yPos + textBounds.height() + dpToPx(20f)
        val cornerRadius = dpToPx(20f)

        labelRect.set(rectLeft, rectTop, rectRight, rectBottom)
        canvas.drawRoundRect(labelRect, cornerRadius, cornerRadius, paint)

        // Draw text
        paint.color = Color.WHITE
        val textX = if (alignLeft) {
            dpToPx(20f)
        } else {
            width - textBounds.width() - dpToPx(20f)
        }
        val textY = textBounds.height() + dpToPx(20f)

        canvas.drawText(text, textX, textY, paint)
    }

    /**
     * Always returns true, so every gesture is consumed even when no drag starts.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // The hit zone is 20dp either side of the divider over the full height.
                // Disallowing parent intercepts stops a scrolling parent from taking over the
                // drag.
                val handleWidth = dpToPx(20f)
                val touchArea = Rect(
                    (width * splitPosition - handleWidth).toInt(),
                    0,
                    (width * splitPosition + handleWidth).toInt(),
                    height
                )
                dragging = touchArea.contains(event.x.toInt(), event.y.toInt())
                if (dragging) parent.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_MOVE -> {
                if (dragging) {
                    // For example, x 300 in a 1000 px view gives 0.3; the value is clamped when
                    // the finger leaves the view.
                    splitPosition = (event.x / width).coerceIn(0f, 1f)
                    invalidate()
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                invalidate()
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return true
    }
}
