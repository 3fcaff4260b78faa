/*
 * Seek bar subclass that holds mark, track and progress colours, a stroke width, a base mark
 * height and index, and a tick flag, but adds no drawing code of its own.
 */
package com.torletro.videoaddesigner.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import com.torletro.videoaddesigner.R

class MarkedSeekBar : androidx.appcompat.widget.AppCompatSeekBar {
    val markColor = Color.parseColor("#C8C8C8")
    val trackColor = Color.parseColor("#d7d8da")
    val progressColor = Color.parseColor("#00d3e1")
    /**
     * This is read from a dimension resource when the view is constructed, so it is in pixels for
     * the current display density.
     */
    var strokeWidth = resources.getDimensionPixelSize(R.dimen.padding_size_small)
    var baseMarkHeight = 20
    var baseMarkIndex = 50

    var drawTicks = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )
}
