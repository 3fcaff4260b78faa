package com.torletro.videoaddesigner.activity

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.torletro.videoaddesigner.shareable.ShareableManager

/**
 * Pages the search results: once the grid is scrolled down to its last card and the server gave a
 * next-page token, the next page of the same search is asked for; queryCallback appends it. One
 * request at a time: the token is cleared until the next page answers with a new one.
 */
class TextToolCallback(
    private val layoutManager: StaggeredGridLayoutManager,
    private val fragment: ShareableSearchFragment
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy <= 0) return
        val lastPositions = layoutManager.findLastVisibleItemPositions(null)
        val last = lastPositions.maxOrNull() ?: return
        val token = ShareableManager.nextToken
        if (token.isNullOrEmpty() || last < layoutManager.itemCount - 1) return
        ShareableManager.searchToken = token
        ShareableManager.nextToken = ""
        with(fragment) {
            ShareableManager.fetch(
                viewModel.getSelectedCategoryIds(),
                viewModel.selectedFormatRatios,
                query,
                getCategoryFilter(),
                queryCallback
            )
        }
    }
}
