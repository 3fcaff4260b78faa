/*
 * Loads more search pages when the grid is scrolled to its last clip. It reads the clip count from
 * the adapter for the current mode, then works on that mode's search object. A load starts only
 * when the last visible position has reached seven eighths of the search's items and the search is
 * enabled. When endPage is behind startPage, the next pages up to startPage are loaded. Otherwise
 * pages after loadState up to currentPage are refreshed. At most three pages are requested per
 * trigger, and enabled is cleared before each request.
 */
package com.torletro.videoaddesigner.ui.ClipSelection

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.ceil
import kotlin.math.min
import kotlin.math.round

class ClipScrollListener(val fragment: StockClipSearchFragment) :
    RecyclerView.OnScrollListener() {
    override fun onScrolled(
        recyclerView: RecyclerView,
        dx: Int,
        dy: Int
    ) {
        val layoutManager = fragment.binding.recyclerView.layoutManager
        // Only a GridLayoutManager is handled; the layout manager is read from the fragment's
        // binding, not from the recyclerView argument.
        if (layoutManager != null && layoutManager is GridLayoutManager) {
            val manager = layoutManager
            val last = manager.findLastVisibleItemPosition()
            val itemCount = if (fragment.photoMode) {
                fragment.photoAdapter?.clips?.size ?: 0
            } else {
                fragment.videoAdapter?.clips?.size ?: 0
            }
            // With no clips, last is -1 and itemCount - 1 is also -1, so this passes, but the last
            // >= threshold checks below then fail because the threshold is never negative.
            if (last == itemCount - 1) {
                if (fragment.photoMode) {
                    fragment.photoSearch?.apply {
                        val items = items
                        if (items != null) {
                            val startPage = startPage
                            val currentPage = currentPage
                            // For 10 items, 10 * 7 / 8 = 8.75 and ceil gives 9, so a load needs
                            // last >= 9.
                            val ceil =
                                ceil(items.size * 1.0f * 7 / 8)
                            val ei = endPage
                            // Example: endPage 2, startPage 10 gives endIndex min(5, 10) = 5, so
                            // pages 3 to 5 are loaded.
                            if (ei < startPage && last >= ceil && enabled) {
                                // Clearing enabled first stops later scroll events from requesting
                                // the same pages again until enabled is set again.
                                enabled = false
                                val endIndex = min(
                                    ei + 3,
                                    startPage
                                )
                                loadPageRange(endPage + 1, endIndex, query)
                                // Reads this.startPage again instead of the local copy, so a
                                // change made by loadPageRange is seen.
                                if (this.startPage <= endIndex) {
                                    search(query)
                                }
                            } else {
                                val loadIndex = loadState
                                // Example: loadState 4, currentPage 5 gives endIndex min(7, 5) =
                                // 5, so only page 5 is refreshed.
                                if (loadIndex < currentPage && last >= ceil && enabled) {
                                    enabled = false
                                    val endIndex = min(
                                        loadIndex + 3,
                                        currentPage
                                    )
                                    refreshPageRange(loadState + 1, endIndex, query)
                                }
                            }
                        }
                    }
                } else {
                    fragment.videoSearch?.apply {
                        val startPage = startPage
                        val currentPage = currentPage
                        // Videos use round instead of ceil, and here items is read without a null
                        // check; 10 items give 8.75, which rounds to 9.
                        val rounded =
                            round(items.size * 1.0f * 7 / 8)
                        val ei = endPage
                        if (ei < startPage && last >= rounded && enabled) {
                            enabled = false
                            val endIndex = min(
                                ei + 3,
                                startPage
                            )
                            loadPageRange(endPage + 1, endIndex, query)
                            if (this.startPage <= endIndex) {
                                search(query)
                            }
                        } else {
                            val loadIndex = loadState
                            if (loadIndex < currentPage && last >= rounded && enabled) {
                                enabled = false
                                val endIndex = min(
                                    loadIndex + 3,
                                    currentPage
                                )
                                refreshPageRange(loadState + 1, endIndex, query)
                            }
                        }
                    }
                }
            }
        }
    }
}
