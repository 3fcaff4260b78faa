package app.dorvarix

import androidx.viewpager2.widget.ViewPager2
import com.torletro.videoaddesigner.dorvarix.DorvaRixPreviewFragment
import com.torletro.videoaddesigner.dorvarix.adapter.AIProdBgPreviewAdapter

/**
 * Keeps the thumbnail strip in step with the pager: the page shown is highlighted (Boolean
 * payloads, so only the two rows rebind) and scrolled into view.
 */
class PageChangeListener(
    private val fragment: DorvaRixPreviewFragment,
    private val adapter: AIProdBgPreviewAdapter
) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        if (adapter.selectedPosition == position) return
        adapter.notifyItemChanged(adapter.selectedPosition, false)
        adapter.selectedPosition = position
        adapter.notifyItemChanged(position, true)
        fragment.binding.list.smoothScrollToPosition(position)
    }
}
