/*
 * Adapter for a pager whose pages are inner RecyclerViews. Binding a page sets up its staggered
 * grid, spacing and PrefetchScrollListener once per holder, and a bind with payloads also scrolls
 * the page back to its top. pageItemCounts and PREFETCH_THRESHOLD are the values that scroll
 * listener reads.
 */
package app.template

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.binding.TextRecyclerBinding
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.ui.ProjectSelection.widget.FixedStaggeredGridLayoutManager
import app.decor.UniformSpacingDecoration

class TemplatePagerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Keyed by an inner adapter's hashCode, holding an item count that PrefetchScrollListener
     * compares with the current one.
     */
    val pageItemCounts = HashMap<Int, Int>()
    val TAG: String? = "TemplateViewPagerAdapter"

    override fun getItemCount(): Int = 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder.let { it as PagerViewHolder }
        vh.binding.recyclerView.setPadding(0, 0, 0, 0)
        vh.binding.apply {
            // Holders are recycled, so a layout manager already set marks a configured page;
            // without the check each bind would add another decoration and scroll listener.
            if (recyclerView.layoutManager == null) {
                val span =
                    holder.itemView.context.resources.getInteger(R.integer.thumbnail_grid_span)
                val layoutMgr = FixedStaggeredGridLayoutManager(span, StaggeredGridLayoutManager.VERTICAL)
                recyclerView.layoutManager = layoutMgr
                recyclerView.setHasFixedSize(true)
                recyclerView.addItemDecoration(UniformSpacingDecoration())
                // The listener gets null as its page key, so its onScrollStateChanged returns at
                // once.
                recyclerView.addOnScrollListener(PrefetchScrollListener(null, layoutMgr, this@TemplatePagerAdapter, position))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = TextRecyclerBinding.inflate(LayoutInflater.from(parent.context), parent)
        return PagerViewHolder(holder)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // The base implementation runs the full onBindViewHolder, so a payload bind configures the
        // page as usual before scrolling.
        super.onBindViewHolder(holder, position, payloads)
        (holder as PagerViewHolder).binding.recyclerView.smoothScrollToPosition(0)
    }

    class PagerViewHolder(val binding: TextRecyclerBinding) : RecyclerView.ViewHolder(binding.root)

    companion object {
        // number of items before the end of a page at which a prefetch is attempted
        val PREFETCH_THRESHOLD = 18
    }
}
