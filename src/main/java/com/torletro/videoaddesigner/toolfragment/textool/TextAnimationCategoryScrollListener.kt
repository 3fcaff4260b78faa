/*
 * Keeps the category strip in step with the animation list while the user scrolls it by hand. The
 * scroll-state callback sets a flag only for drags that begin from idle. onScrolled then finds the
 * animation under the list's horizontal centre, maps it to its category and moves the strip's
 * highlight and scroll position there. Programmatic scrolls go from idle to settling without
 * dragging, so they never move the highlight.
 */
package com.torletro.videoaddesigner.toolfragment.textool

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torletro.videoaddesigner.toolfragment.textool.adapter.TextAnimationAdapter
import com.torletro.videoaddesigner.toolfragment.textool.adapter.TextAnimationCategoryAdapter

internal class TextAnimationCategoryScrollListener(private val fragment: TextAnimationToolSubFragment,
                                                    private val adapter: TextAnimationCategoryAdapter,
                                                    private val layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {
    private var lastScrollState = RecyclerView.SCROLL_STATE_IDLE
    private var dragging = false
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Only an idle-to-dragging change starts syncing. The flag stays set through the fling
        // that follows and is cleared only when the list is idle again.
        if (lastScrollState == RecyclerView.SCROLL_STATE_IDLE && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            dragging = true
        }
        lastScrollState = newState
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            dragging = false
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dragging) {
            // fragment.layoutManager belongs to the animation list being scrolled. The
            // constructor's layoutManager belongs to the category strip.
            fragment.layoutManager.run {
                val first: Int = findFirstVisibleItemPosition()
                val last: Int = findLastVisibleItemPosition()
                // Horizontal midpoint in pixels, for example 540 on a 1080-wide list. An item
                // whose decorated left to right span contains it, ends included, is the one under
                // the centre.
                val center: Int = recyclerView.width / 2
                for (i in first..last) {
                    // A visible position may have no bound holder or a holder of another type.
                    // Such positions are skipped.
                    val holder: RecyclerView.ViewHolder? = recyclerView.findViewHolderForAdapterPosition(i)
                    if (holder != null && holder is TextAnimationAdapter.ItemViewHolder) {
                        val left: Int = getDecoratedLeft(holder.itemView)
                        val right: Int = getDecoratedRight(holder.itemView)
                        if (left <= center && center <= right) {
                            val guid = fragment.adapter.getCategoryAt(i)
                            val index: Int = adapter.indexOf(guid)
                            val oldIndex: Int = adapter.selectedPosition
                            // Work happens only when the category actually changes. After the
                            // update the method returns, so each scroll event moves the highlight
                            // at most once.
                            if (oldIndex != index) {
                                // The old position is refreshed with payload false and the new one
                                // with payload true.
                                adapter.notifyItemChanged(oldIndex, false)
                                adapter.selectedPosition = index
                                adapter.notifyItemChanged(index, true)
                                fragment.binding!!.secondList.post(ScrollToPositionRunnable(layoutManager, index, 1))
                                return
                            }
                        }
                    }
                }
            }

        }
    }
}
