/*
 * Extension that smooth-scrolls a RecyclerView to a position at a speed scaled by how far away the
 * target is. It estimates the pixel distance from the middle visible item, lowers the speed when
 * that distance exceeds the view width, and then starts either a SmoothScroller or a
 * SpeedSmoothScroller.
 */
package app.ui.scroll

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import kotlin.math.abs

fun RecyclerView.smoothScrollToPosition(targetPos: Int, ignoreScrollTime: Boolean = false) {
    val curLayoutManager: RecyclerView.LayoutManager? = this.layoutManager
    // Without a layout manager there is nothing to scroll.
    if (curLayoutManager == null) {
        return
    }

    var curFirstItemPos = 0
    var curLastItemPos = 0
    val isUsingLinearLayoutManager: Boolean = curLayoutManager is LinearLayoutManager
    val isUsingStaggeredGridLayoutManager: Boolean = curLayoutManager is StaggeredGridLayoutManager
    if (isUsingLinearLayoutManager) {
        curFirstItemPos = (curLayoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        curLastItemPos = curLayoutManager.findLastVisibleItemPosition()
    } else if (isUsingStaggeredGridLayoutManager) {
        val staggeredGridLayoutManager: StaggeredGridLayoutManager =
            curLayoutManager as StaggeredGridLayoutManager
        val curFirstItemPosArray: IntArray? =
            staggeredGridLayoutManager.findFirstVisibleItemPositions(null)
        val curLastItemPosArray: IntArray? =
            staggeredGridLayoutManager.findLastVisibleItemPositions(null)
        // Staggered grids report one position per span, so the smallest first position and the
        // largest last position bound the visible range.
        curFirstItemPos = curFirstItemPosArray!!.minOrNull()?: 0
        curLastItemPos = curLastItemPosArray!!.maxOrNull()?: 0
    }

    var distance = 0
    var scrollPerMill = 60f
    // Other layout managers leave both positions at 0, so the midpoint is 0.
    val midItemPos = (curLastItemPos + curFirstItemPos) / 2
    if (midItemPos != RecyclerView.NO_POSITION
        && targetPos != RecyclerView.NO_POSITION
    ) {
        // Item distance becomes pixels by multiplying by the middle child's height or width; for
        // example, 10 items of 200 px give 2000, and a middle child that is not laid out gives 0.
        distance = abs(targetPos - midItemPos)
        if (distance != 0) {
            val isVertical: Boolean = curLayoutManager.canScrollVertically()
            val child = curLayoutManager.findViewByPosition(midItemPos)
            val pixel = if (isVertical) child?.height else child?.width
            distance *= pixel ?: 0
        }
    }

    // Scale the speed down when the distance exceeds the view width
    val viewSize = width
    // With a 1000 px wide view and a distance of 2000 px, the ratio 0.5 halves the speed from 60
    // to 30.
    if (distance > viewSize) {
        val ratio: Float = (viewSize * 1f) / distance
        scrollPerMill *= ratio
    }

    // Only SpeedSmoothScroller snaps the target to the start edge.
    val smoothScroller = if (ignoreScrollTime) SmoothScroller(context).apply {
        speed = scrollPerMill
    } else {
        SpeedSmoothScroller(context).apply {
            speedPerPixel = scrollPerMill
        }
    }

    // Targets that are out of range, including NO_POSITION, are dropped even though a scroller has
    // already been built.
    if (targetPos >= 0 && targetPos < curLayoutManager.itemCount) {
        smoothScroller.targetPosition = targetPos
        curLayoutManager.startSmoothScroll(smoothScroller)
    }
}
