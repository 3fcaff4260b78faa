package aiimage

import com.torletro.videoaddesigner.aiImage.adapter.AIImageResultAdapter

// Keeps the detail pager in sync with the selected result item.
class ResultPagerSyncListener(private val fragment: AIImageDetailResultFragment) : AIImageResultAdapter.Listener {
    /**
     * The pager index is taken as given, so adapter positions and pager pages must line up one to
     * one.
     */
    override fun onItemsSelectedAt(index: Int) {
        fragment.binding.detailPager.currentItem = index
    }

    override fun onItemsSelectionChanged(count: Int) = Unit
}
