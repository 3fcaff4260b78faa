/*
 * While the user drags the filter list, the category row is kept in step with it. Drag state is
 * tracked, and the visible filter item under the list's horizontal centre is found. If that
 * filter's category differs from the selected one, the category is selected and the row is
 * smooth-scrolled to it. Programmatic scrolls, such as those from a category tap, go from IDLE to
 * SETTLING and never DRAGGING, so userScrolling stays false and they are ignored.
 */
package app.filter.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.scroll.SmoothScroller
import com.torletro.videoaddesigner.toolfragment.filtertool.FilterFragment
import com.torletro.videoaddesigner.toolfragment.filtertool.adapter.FilterAdapter
import com.torletro.videoaddesigner.toolfragment.filtertool.adapter.FilterCategoryAdapter

class CategorySyncScrollListener(private val filterLayoutManager: LinearLayoutManager,
                                 private val filterAdapter: FilterAdapter,
                                 private val categoryAdapter: FilterCategoryAdapter,
                                 private val categoryLayoutManager: LinearLayoutManager,
                                 val fragment: FilterFragment):RecyclerView.OnScrollListener(){

    private var scrollState = RecyclerView.SCROLL_STATE_IDLE
    private var userScrolling = false

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Only a drag that starts from rest sets the flag. A fling after it (SETTLING) keeps the
        // flag until the list returns to IDLE.
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE && newState == RecyclerView.SCROLL_STATE_DRAGGING)
            userScrolling = true
        scrollState = newState
        if (newState == RecyclerView.SCROLL_STATE_IDLE)
            userScrolling = false
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (!userScrolling) return
        val leftVisible = filterLayoutManager.findFirstVisibleItemPosition()
        val rightVisible = filterLayoutManager.findLastVisibleItemPosition()
        // This is the horizontal midpoint in pixels, for example 540 in a 1080-wide list. The item
        // whose decorated left and right span contains it is treated as centred.
        val view = recyclerView.width / 2
        for (i in leftVisible..rightVisible) {
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(i)
            // Positions with no bound holder, or with another view type, are skipped.
            if (viewHolder is FilterAdapter.FilterItemViewHolder) {
                val itemLeft = filterLayoutManager.getDecoratedLeft(viewHolder.itemView)
                val itemRight = filterLayoutManager.getDecoratedRight(viewHolder.itemView)
                if (view in itemLeft..itemRight) { // center located in the item
                    val guid = filterAdapter.getGuidAt(i)
                    val categoryIndex = categoryAdapter.indexOfGuid(guid)
                    val currentCategoryIndex = categoryAdapter.selectedPosition
                    // For an unknown guid or a category that is already selected, nothing is
                    // reselected and the next visible item is checked.
                    if (categoryIndex == -1 || currentCategoryIndex == categoryIndex) continue
                    categoryAdapter.selectedPosition = categoryIndex

                    val targetPosition = categoryIndex
                    val leftCategoryVisible = categoryLayoutManager.findFirstVisibleItemPosition()
                    val rightCategoryVisible = categoryLayoutManager.findLastVisibleItemPosition()
                    val targetVisible = targetPosition in leftCategoryVisible..rightCategoryVisible
                    val smoothScroller = SmoothScroller(fragment.context).apply { this.targetPosition = targetPosition }
                    // A target already on screen scrolls at 150f; otherwise SmoothScroller keeps
                    // its default speed.
                    if (targetVisible)
                        smoothScroller.speed = 150f
                    categoryLayoutManager.startSmoothScroll(smoothScroller)
                    // Stopping at the first centred match limits each callback to at most one
                    // selection change.
                    break
                }
            }
        }
    }

}
