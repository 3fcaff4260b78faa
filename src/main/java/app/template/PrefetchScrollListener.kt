/*
 * On each scroll-state change, finds the furthest visible item across the staggered grid's spans.
 * When the page's item count differs from the count stored in TemplatePagerAdapter, it logs if
 * that item lies within PREFETCH_THRESHOLD of the end.
 */
package app.template

import androidx.recyclerview.widget.RecyclerView
import com.torletro.videoaddesigner.ui.ProjectSelection.widget.FixedStaggeredGridLayoutManager
import app.log.LogHelper
import kotlin.math.max

class PrefetchScrollListener(
    private val pageKey: Long?,
    private val layoutManager: FixedStaggeredGridLayoutManager,
    private val adapter: TemplatePagerAdapter,
    private val position: Int
): RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (pageKey == null) return
        val lastPositions = layoutManager.findLastVisibleItemPositions(null)
        // Spans at [10, 13, 12] map to [10, 13, 13], giving 13; an empty array gives 0.
        val lastVisible = lastPositions.indices.asSequence()
            .map { if (it == 0) lastPositions[it] else max(lastPositions[it], lastPositions[it - 1]) }
            .maxOrNull() ?: 0
        // With no adapter, count is -1 and pageItemCounts is looked up under key 0, falling back
        // to 0.
        val count = recyclerView.adapter?.itemCount ?: -1
        val prevCount = adapter.pageItemCounts[recyclerView.adapter?.hashCode() ?: 0] ?: 0
        if (prevCount != count) {
            // Example: with 40 items and 25 last visible, 40 - 18 = 22 <= 25, so it logs.
            if ((count - TemplatePagerAdapter.PREFETCH_THRESHOLD) <= lastVisible) {
                LogHelper.debug(adapter.TAG, "can not prefetch page at position: $position")
            }
        }
    }
}
