package com.torletro.videoaddesigner.toolfragment.recyclerview.widget

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Sizes every item so that [visibleItems] items fill the list along its orientation: a horizontal
 * list of width 450 showing 4.5 items gets 100 px wide items. A fractional count leaves a part of
 * the next item showing, hinting that the list scrolls.
 */
class VisibleItemsLinearLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean, private val visibleItems: Float) : LinearLayoutManager(context, orientation, reverseLayout) {

    constructor(context: Context?, orientation: Int, reverseLayout: Boolean, visibleItems: Int) :
        this(context, orientation, reverseLayout, visibleItems.toFloat())

    private fun itemSideLength(): Int {
        val listLength = if (orientation == HORIZONTAL) width - paddingLeft - paddingRight else height - paddingTop - paddingBottom
        return (listLength / visibleItems).toInt()
    }

    /**
     * Returning false makes RecyclerView rebuild the params through generateLayoutParams, so items
     * are resized whenever the list size changes.
     */
    override fun checkLayoutParams(lp: RecyclerView.LayoutParams): Boolean {
        val sizeCorrect = if (orientation == HORIZONTAL) lp.width == itemSideLength() else lp.height == itemSideLength()
        return super.checkLayoutParams(lp) && sizeCorrect
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return super.generateDefaultLayoutParams().apply { resize(this) }
    }

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams): RecyclerView.LayoutParams {
        return super.generateLayoutParams(lp).apply { resize(this) }
    }

    override fun generateLayoutParams(c: Context, attrs: android.util.AttributeSet): RecyclerView.LayoutParams {
        return super.generateLayoutParams(c, attrs).apply { resize(this) }
    }

    private fun resize(lp: RecyclerView.LayoutParams) {
        if (orientation == HORIZONTAL) {
            lp.width = itemSideLength()
        } else {
            lp.height = itemSideLength()
        }
    }
}
