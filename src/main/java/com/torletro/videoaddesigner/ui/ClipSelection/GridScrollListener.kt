/*
 * Loads further result pages as the user scrolls to the end of the clip grid, for whichever tab
 * ClipSelectionDialog shows. Each scroll event compares the last visible position with the size of
 * the shown tab's adapter and turns to that tab's view model only at the last item. There it calls
 * loadPageRange, plus search once startPage is reached, or refreshPageRange, stepping up to three
 * pages at a time. It clears enabled first, so later scroll events start no second request.
 */
package com.torletro.videoaddesigner.ui.ClipSelection

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

public class GridScrollListener(owner: ClipSelectionDialog) : RecyclerView.OnScrollListener() {
    val owner: ClipSelectionDialog
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // The dialog's grid is read instead of the recyclerView argument; any layout manager other
        // than GridLayoutManager stops all paging.
        val layoutManager = owner.binding!!.recyclerView.getLayoutManager()
        if (layoutManager is GridLayoutManager) {
            val gridLayoutManager = layoutManager
            val pos = gridLayoutManager.findLastVisibleItemPosition()
            // With an empty adapter, itemCount - 1 is -1, which equals the position reported when
            // nothing is visible. The check below then passes, but a threshold of 0 blocks any
            // load.
            val itemCount = if (owner.isFirstTabSelected) {
                val adapter = owner.otherClipAdapter
                if (adapter != null) adapter.items.size else 0
            } else {
                val adapter = owner.clipAdapter
                if (adapter != null) adapter.items.size else 0
            }
            // Only try to load more once the last item of the list is visible
            if (pos == itemCount - 1) {
                if (owner.isFirstTabSelected) {
                    val viewModel = owner.primaryViewModel
                    if (viewModel != null) {
                        val items = viewModel.items
                        if (items != null) {
                            val start = viewModel.startPage
                            val current = viewModel.currentPage
                            // The threshold is seven eighths of the view model's item count,
                            // rounded up: 20 items give 17.5 and then 18, and 12 items give 10.5
                            // and then 11.
                            val threshold = Math.ceil((items.size * 1.0F * 7 / 8).toDouble()).toFloat()
                            var end = viewModel.endPage
                            // Example: endPage 2 and startPage 10 give end = min(5, 10) = 5 and
                            // load pages 3 to 5. With endPage 8, end becomes 10, and since
                            // startPage 10 <= 10, search runs too.
                            if (end < start && pos >= threshold && viewModel.enabled) {
                                // Cleared before the request so that further scroll events at the
                                // end start no second request until enabled is set true again.
                                viewModel.enabled = false
                                end = Math.min(end + 3, start)
                                val query = viewModel.query
                                viewModel.loadPageRange(viewModel.endPage + 1, end, query)
                                if (viewModel.startPage <= end) {
                                    viewModel.search(viewModel.query)
                                }
                            } else {
                                var nextLoadState: Int = viewModel.loadState
                                // Example: loadState 4 and currentPage 6 give min(7, 6) = 6, so
                                // pages 5 to 6 are refreshed.
                                if (nextLoadState < current && pos >= threshold && viewModel.enabled) {
                                    viewModel.enabled = false
                                    nextLoadState = Math.min(nextLoadState + 3, current)
                                    val query = viewModel.query
                                    viewModel.refreshPageRange(viewModel.loadState + 1, nextLoadState, query)
                                }
                            }
                        }
                    }
                } else {
                    val viewModel = owner.secondaryViewModel
                    if (viewModel != null) {
                        val start = viewModel.startPage
                        val current = viewModel.currentPage
                        // Same as the first tab, except that items must be non-null here and rint
                        // rounds halves to even: 12 items give 10.5 and then 10, where the first
                        // tab gets 11.
                        val threshold: Float = Math.rint((viewModel.items!!.size * 1.0F * 7 / 8).toDouble()).toFloat()
                        var end = viewModel.endPage
                        if (end < start && pos >= threshold && viewModel.enabled) {
                            viewModel.enabled = false
                            end = Math.min(end + 3, start)
                            val query = viewModel.query
                            viewModel.loadPageRange(viewModel.endPage + 1, end, query)
                            if (viewModel.startPage <= end) {
                                viewModel.search(viewModel.query)
                            }
                        } else {
                            var nextLoadState: Int = viewModel.loadState
                            if (nextLoadState < current && pos >= threshold && viewModel.enabled) {
                                viewModel.enabled = false
                                nextLoadState = Math.min(nextLoadState + 3, current)
                                val query = viewModel.query
                                viewModel.refreshPageRange(viewModel.loadState + 1, nextLoadState, query)
                            }
                        }
                    }
                }
            }
        }
    }

    init {
        this.owner = owner
    }
}
