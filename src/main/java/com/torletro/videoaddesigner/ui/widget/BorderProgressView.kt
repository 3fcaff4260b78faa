package com.torletro.videoaddesigner.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.util.AttributeSet
import android.view.View

/**
 * Draws progress as a stroke running clockwise along the view's border from the top-left corner;
 * progress is the drawn fraction, 0 to 1. Progress moves in animated steps: steps holds the steps
 * not yet run, currentStep the one animating (null while idle), completedSegments those finished,
 * and listener hears each finished step's end value.
 */
class BorderProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /** One animated move of the progress from startValue to endValue, reached at position. */
    class Segment(
        var position: Float,
        var startValue: Float,
        var endValue: Float,
        var duration: Long
    )

    interface ProgressAnimationListener {
        fun onFinished(value: Float)
    }

    var progress = 0f
    val steps = ArrayList<Segment>()
    val completedSegments = ArrayList<Segment>()
    var currentStep: Segment? = null
    var animationDuration = 300L
    var listener: ProgressAnimationListener? = null

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.parseColor("#00d3e1")
        // 4 dp.
        strokeWidth = 4 * resources.displayMetrics.density
    }
    private val borderPath = Path()
    private val progressPath = Path()
    private val pathMeasure = PathMeasure()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The stroke is centred on the rectangle, so it is inset by half its width to stay inside.
        val inset = paint.strokeWidth / 2
        borderPath.reset()
        borderPath.moveTo(inset, inset)
        borderPath.lineTo(width - inset, inset)
        borderPath.lineTo(width - inset, height - inset)
        borderPath.lineTo(inset, height - inset)
        borderPath.close()
        pathMeasure.setPath(borderPath, false)
        progressPath.reset()
        pathMeasure.getSegment(0f, pathMeasure.length * progress.coerceIn(0f, 1f), progressPath, true)
        canvas.drawPath(progressPath, paint)
    }
}
