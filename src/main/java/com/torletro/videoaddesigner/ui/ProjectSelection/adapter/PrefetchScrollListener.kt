package com.torletro.videoaddesigner.ui.ProjectSelection.adapter

import androidx.recyclerview.widget.RecyclerView
import com.torletro.videoaddesigner.shareable.ShareableManager
import com.torletro.videoaddesigner.shareable.ShareableTemplateAdapter
import com.torletro.videoaddesigner.ui.ProjectSelection.widget.FixedStaggeredGridLayoutManager

/**
 * Scroll listener that detects when the user scrolls to within
 * [ShareableTemplatePagerAdapter.prefetchThreshold] items of the end and
 * requests the next page of templates.
 *
 * ```
 * Scroll Near End (within prefetchThreshold items)
 *         │
 *         ▼
 * Determine all-templates vs post-filtered mode
 *         │
 *         ├── All-templates: invoke the page load listener
 *         │
 *         └── Post-filtered: fetch the next page through ShareableManager
 *                 └── uses the adapter's next page token and nextPageCallback
 * ```
 */
class PrefetchScrollListener(
    private val layoutManager: FixedStaggeredGridLayoutManager,
    private val adapter: ShareableTemplatePagerAdapter,
    private val categoryId: Long
) : RecyclerView.OnScrollListener() {

    /**
     * Runs on each scroll state change (drag, settle, idle), not on every scrolled pixel, so one
     * fling can trigger the check several times.
     */
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // The staggered grid reports one last position per span; the largest is used, and an empty
        // array gives 0. A null array throws.
        val lastVisibleItem = layoutManager.findLastVisibleItemPositions(null)!!.maxOrNull() ?: 0
        // Without an inner adapter the count is -1, so the threshold check below always passes and
        // only the all-templates path can act.
        val totalItemCount = recyclerView.adapter?.itemCount ?: -1
        // Check if we're approaching the end of the list
        if (lastVisibleItem >= totalItemCount - ShareableTemplatePagerAdapter.prefetchThreshold) {
            // Shadows the pager adapter field; this.adapter still refers to the pager.
            val adapter = recyclerView.adapter as ShareableTemplateAdapter?
            // Determine which filter mode is active
            val id = categoryId
            val isAllTemplates = this.adapter.isAllTemplates(id)
            val nextPageCallback = this.adapter.pageLoadListener
            if (isAllTemplates) {
                nextPageCallback?.invoke(id, lastVisibleItem)
            } else if (adapter != null) {
                val savedToken = adapter.nextPageToken
                // An empty or null token means there is no further page, so no request is made.
                if (!savedToken.isNullOrEmpty()) {
                    ShareableManager.searchToken = savedToken
                    ShareableManager.fetch(
                        adapter.searchResults, adapter.pageEntries, adapter.selectedKey,
                        adapter.emptyText, adapter.nextPageCallback
                    )
                }
            }
        }
    }
}
