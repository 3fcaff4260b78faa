/*
 * Wraps the staggered grid layout manager so that an exception thrown while the scroll state
 * changes is caught and printed instead of propagating, and horizontal scrolling is allowed only
 * when both a flag and the base class permit it.
 */
package com.torletro.videoaddesigner.ui.ProjectSelection.widget

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class FixedStaggeredGridLayoutManager(
    spanCount: Int,
    orientation: Int
) : StaggeredGridLayoutManager(spanCount, orientation) {

    @JvmField
    val horizontalScrollEnabled = true

    override fun onScrollStateChanged(state: Int) {
        try {
            super.onScrollStateChanged(state)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Because the flag is always true, the result is whatever the base class reports.
     */
    override fun canScrollHorizontally(): Boolean {
        return horizontalScrollEnabled && super.canScrollHorizontally()
    }

    override fun onItemsUpdated(recyclerView: RecyclerView, positionStart: Int, itemCount: Int, payload: Any?) {
        // Intentionally empty: the default item-update handling is skipped.
    }

}
