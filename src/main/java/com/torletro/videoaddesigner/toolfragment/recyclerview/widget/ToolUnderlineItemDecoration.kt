package com.torletro.videoaddesigner.toolfragment.recyclerview.widget

import android.graphics.Canvas
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView
import com.torletro.videoaddesigner.R

/**
 * Underlines the selected item of a tool list: a 2 dp line in the accent colour along the bottom
 * of each child whose view is selected.
 */
class ToolUnderlineItemDecoration : RecyclerView.ItemDecoration() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        paint.color = parent.context.getColor(R.color.colorAccent)
        val lineHeight = 2 * parent.resources.displayMetrics.density
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (child.isSelected) {
                val bottom = child.bottom + child.translationY
                c.drawRect(child.left.toFloat(), bottom - lineHeight, child.right.toFloat(), bottom, paint)
            }
        }
    }
}
