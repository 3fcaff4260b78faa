/*
 * Lays out RecyclerView items so that each item's length along the scroll direction follows the
 * list's size across it. In horizontal mode an item's width is the manager's height times a
 * width:height ratio. In vertical mode an item's height equals the manager's width. Both generate
 * methods write that size into new params, and checkLayoutParams rejects params that no longer
 * match it, so RecyclerView converts them again.
 */
package com.torletro.videoaddesigner.toolfragment.recyclerview.widget

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class RatioItemsLinearLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean, whRatio: String): LinearLayoutManager(context, orientation, reverseLayout) {
    private val ratio: String

    init {
        ratio = whRatio
    }

    /**
     * Expects "W:H" with numeric parts, so "16:9" gives about 1.778; a string without a colon
     * makes parts[1] throw, and a non-numeric part throws from toFloat.
     */
    private fun getAspectRatio(): Float {
        val parts = ratio.split(":")
        return parts[0].toFloat() / parts[1].toFloat()
    }

    override fun checkLayoutParams(lp: RecyclerView.LayoutParams): Boolean {
        // Inside each branch the orientation is already fixed, so the inner if picks height when
        // horizontal and width when vertical; with height 180 and "16:9" the width must be exactly
        // 320 (320.0004 truncated by toInt).
        val sizeCorrect = if (orientation == HORIZONTAL) {
            lp.width == ((if (orientation == HORIZONTAL) height else width) * getAspectRatio()).toInt()
        } else {
            lp.height == (if (orientation == HORIZONTAL) height else width)
        }
        return super.checkLayoutParams(lp) && sizeCorrect
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return super.generateDefaultLayoutParams().apply {
            val targetSideLen = if (orientation == HORIZONTAL) this@RatioItemsLinearLayoutManager.height else this@RatioItemsLinearLayoutManager.width
            // Only the dimension along the scroll direction is overwritten; the other one keeps
            // the default from LinearLayoutManager.
            if (orientation == HORIZONTAL) {
                width = (targetSideLen * getAspectRatio()).toInt()
            } else {
                height = targetSideLen
            }
        }
    }

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams): RecyclerView.LayoutParams {
        // Same sizing as generateDefaultLayoutParams, applied to params converted from a child's
        // existing ones.
        return super.generateLayoutParams(lp).apply {
            val targetSideLen = if (orientation == HORIZONTAL) this@RatioItemsLinearLayoutManager.height else this@RatioItemsLinearLayoutManager.width
            if (orientation == HORIZONTAL) {
                width = (targetSideLen * getAspectRatio()).toInt()
            } else {
                height = targetSideLen
            }
        }
    }
}
