/*
 * A tap on a filter category scrolls the category row to the tapped chip at speed 150f. It then
 * scrolls the filter list to the first filter whose first category carries the tapped guid.
 */
package app.filter.ui

import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.scroll.SmoothScroller
import app.ui.scroll.SpeedSmoothScroller
import com.torletro.videoaddesigner.toolfragment.filtertool.FilterFragment
import com.torletro.videoaddesigner.toolfragment.filtertool.adapter.FilterAdapter
import com.torletro.videoaddesigner.toolfragment.filtertool.adapter.FilterCategoryAdapter

class CategoryClickListener(
    val fragment: FilterFragment,
    val categoryLayoutManager: LinearLayoutManager,
    val adapter: FilterAdapter,
    val filterLayoutManager: LinearLayoutManager
) : FilterCategoryAdapter.ItemClickListener {

    override fun onCategoryClicked(guid: String, position: Int) {
        val smoothScroller = SmoothScroller(fragment.context).apply {
            targetPosition = position
            speed = 150f
        }
        categoryLayoutManager.startSmoothScroll(smoothScroller)

        // first filter whose first category matches the clicked one
        val targetIndex = adapter.items.indexOfFirst { it.categories?.firstOrNull()?.guid == guid }
        // If no filter matches, only the category row moves.
        if (targetIndex < 0) return

        val speedSmoothScroller = SpeedSmoothScroller(fragment.context).apply {
            speedPerPixel = 10f
            targetPosition = targetIndex
        }
        filterLayoutManager.startSmoothScroll(speedSmoothScroller)
    }
}
