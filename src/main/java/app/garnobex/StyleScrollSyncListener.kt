/*
 * Keeps the category strip in step with the style list, but only during user scrolls.
 * onScrollStateChanged tracks whether a drag began, and onScrolled then finds the style item under
 * the horizontal center and looks up its category. If that category differs from the current
 * selection, it selects the category and smooth-scrolls the strip to it.
 */
package app.garnobex

import catalog.PremiumCatalog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.scroll.SmoothScroller
import com.torletro.videoaddesigner.toolfragment.styletool.StyleToolSubFragment
import com.torletro.videoaddesigner.toolfragment.styletool.adapter.StyleAdapter
import com.torletro.videoaddesigner.toolfragment.styletool.adapter.StyleCategoryAdapter

/**
 * Synchronizes category selection with the current style list position.
 */
class StyleScrollSyncListener(
    private val styleLayoutManager: LinearLayoutManager,
    private val styleAdapter: StyleAdapter,
    private val categoryAdapter: StyleCategoryAdapter,
    private val categoryLayoutManager: LinearLayoutManager,
    private val fragment: StyleToolSubFragment
) : RecyclerView.OnScrollListener() {

    /**
     * Holds the last seen RecyclerView scroll state: 0 is idle, 1 is dragging and 2 is settling.
     */
    private var scrollState = 0
    private var userScrolling = false

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Only an idle-to-dragging change marks a user scroll, so a programmatic smooth scroll,
        // which goes from idle to settling, never syncs. The flag stays set through the settling
        // that follows a drag.
        if (scrollState == 0 && newState == 1) {
            userScrolling = true
        }
        scrollState = newState
        if (newState == 0) {
            userScrolling = false
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (!userScrolling) return

        val layout = styleLayoutManager
        val firstVisible = layout.findFirstVisibleItemPosition()
        val lastVisible = layout.findLastVisibleItemPosition()
        val centerX = recyclerView.width / 2

        for (pos in firstVisible..lastVisible) {
            val holder = recyclerView.findViewHolderForAdapterPosition(pos) ?: continue
            if (holder !is StyleAdapter.StyleViewHolder) continue

            val left = layout.getDecoratedLeft(holder.itemView)
            val right = layout.getDecoratedRight(holder.itemView)
            // The item whose decorated bounds contain the center decides the category; for
            // example, a width of 1080 gives centerX 540.
            if (centerX in left..right) {
                val categoryId = styleAdapter.styles[pos].category.id
                val index = categoryAdapter.indexOfCategory(categoryId)

                if (categoryAdapter.selectedIndex != index) {
                    categoryAdapter.setSelectedCategory(index)
                    val first = categoryLayoutManager.findFirstVisibleItemPosition()
                    val last = categoryLayoutManager.findLastVisibleItemPosition()
                    val isVisible = index in first..last
                    val scroller = SmoothScroller(fragment.context).apply {
                        // A target that is already visible scrolls at speed 150; otherwise the
                        // scroller keeps its default speed.
                        if (isVisible) speed = 150f
                        targetPosition = index
                    }
                    categoryLayoutManager.startSmoothScroll(scroller)
                    break
                }
            }
        }
    }
}
