/*
 * Keeps the category strip in step with the horizontal style list while the user drags it.
 * onScrollStateChanged marks a drag only when scrolling starts from idle, and clears the mark when
 * the list settles. onScrolled acts only during such a drag: it finds the style under the list's
 * horizontal center, then selects its category and scrolls to it. Scrolls that do not begin with
 * an idle-to-dragging change therefore leave the category selection alone.
 */
package app.dorvarix

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.scroll.smoothScrollToPosition
import com.torletro.videoaddesigner.dorvarix.DorvaRixActivity
import com.torletro.videoaddesigner.dorvarix.adapter.AIProdBgStyleAdapter
import com.torletro.videoaddesigner.dorvarix.adapter.AIProdBgStyleCategoryAdapter

class StyleCategorySyncScrollListener(private val activity: DorvaRixActivity) :
    RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE &&
            newState == RecyclerView.SCROLL_STATE_DRAGGING
        ) {
            // manually scroll RecyclerView by user
            isDragging = true
        }

        // The previous state has to be read above, before this update; otherwise the
        // idle-to-dragging check could never see idle.
        scrollState = newState
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            isDragging = false
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // manually scroll RecyclerView by user
        if (!isDragging) {
            return
        }

        // check if necessary information in the RecyclerView exist
        val adapter = recyclerView.adapter as? AIProdBgStyleAdapter ?: return
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val categoryAdapter = activity.binding.styleCategoryRecyclerView.adapter
            as? AIProdBgStyleCategoryAdapter ?: return

        // Always select the first category if user reaches the top.
        if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
            categoryAdapter.selectedPosition = 0
            activity.binding.styleCategoryRecyclerView.smoothScrollToPosition(
                0,
                true
            )
            return
        }

        // determine visible items by their window positions
        val borderWindowLeft = 0
        val borderWindowRight = borderWindowLeft + recyclerView.width
        // The center is in the RecyclerView's own coordinates: a list 1080 pixels wide gives 540,
        // which an item with decorated bounds 400 to 700 contains.
        val borderWindowCenter = (borderWindowLeft + borderWindowRight) / 2

        // check if the RecyclerView center point hit any visible items in it
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        for (position in firstVisibleItemPosition..lastVisibleItemPosition) {
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(position)
                ?: continue
            // Holders of other view types are skipped.
            if (viewHolder !is AIProdBgStyleAdapter.StyleViewHolder) {
                continue
            }

            val itemLeft = layoutManager.getDecoratedLeft(viewHolder.itemView)
            val itemRight = layoutManager.getDecoratedRight(viewHolder.itemView)
            // Both ends are inclusive, so an item edge lying exactly on the center also matches.
            // If the matching style's category is already selected, the loop goes on to later
            // items.
            if (borderWindowCenter in itemLeft..itemRight) {
                // update category list
                val style = adapter.styles.getOrNull(position) ?: return
                val selectedCategoryPosition = categoryAdapter.indexOfCategory(style.categoryId)
                if (categoryAdapter.selectedPosition != selectedCategoryPosition) {
                    categoryAdapter.selectedPosition = selectedCategoryPosition
                    activity.binding.styleCategoryRecyclerView.smoothScrollToPosition(
                        selectedCategoryPosition,
                        true
                    )
                    return
                }
            }
        }
    }

    /**
     * Last state seen by onScrollStateChanged; it starts at 0, which is SCROLL_STATE_IDLE.
     */
    private var scrollState = 0

    private var isDragging = false
}
