/*
 * Called with a page id after that page's item count changes. It scans the view holders attached
 * to the pager's RecyclerView for the one showing that page's cached adapter, then toggles its
 * empty-state footer, and its title when the page has one.
 */
package app.template

import android.view.View.GONE
import android.view.View.VISIBLE
import com.torletro.videoaddesigner.ui.ProjectSelection.adapter.ShareableTemplatePagerAdapter

class ItemCountChangedFunction(private val adapter: ShareableTemplatePagerAdapter) : (Long) -> Unit {
    override fun invoke(pageId: Long) {
        val recyclerView = adapter.recyclerView
        recyclerView?.let { view ->
            for (i in 0 until view.childCount) {
                val vh = view.getChildViewHolder(view.getChildAt(i))
                vh.let { it as ShareableTemplatePagerAdapter.TemplateViewHolder }
                    .binding.apply {

                    // Comparing with the cached adapter picks the holder; the first match ends the
                    // call, and nothing happens when the pager has no RecyclerView.
                    if (adapter.adapterCache[pageId] == this.recyclerView.adapter) {
                        // update empty text
                        val itemCount = this.recyclerView.adapter?.itemCount ?: 0
                        // A holder with no adapter counts as 0 items, so its footer is shown.
                        footerText.visibility = if (itemCount == 0) VISIBLE else GONE
                        if (adapter.hasTitle(pageId))
                            titleText.visibility = if (itemCount == 0) VISIBLE else GONE
                        return
                    }
                }
            }
        }
    }
}
