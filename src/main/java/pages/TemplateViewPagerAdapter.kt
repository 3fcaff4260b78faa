package pages

import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.shareable.ShareableCategoryMetaData
import com.torletro.videoaddesigner.shareable.ShareableViewModel

/**
 * The pages of the templates tab, one a category, each a grid of its templates. A page's adapter
 * is kept by category id, so templates that arrive for a category reach its page.
 */
class TemplateViewPagerAdapter(val viewModel: ShareableViewModel?) : RecyclerView.Adapter<TemplateViewPagerAdapter.PageHolder>() {
    var categories: List<ShareableCategoryMetaData> = ArrayList()
    private val adapters = HashMap<Long, TemplateAdapter>()

    class PageHolder(val grid: RecyclerView) : RecyclerView.ViewHolder(grid)

    /** The adapter of the category's page; with create set one is made when the page has none yet. */
    fun findTemplateAdapter(categoryId: Long, create: Boolean): TemplateAdapter? {
        val adapter = adapters[categoryId]
        if (adapter != null || !create) {
            return adapter
        }
        return TemplateAdapter(viewModel?.getAspectRatio(categoryId)).also { adapters[categoryId] = it }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        val grid = RecyclerView(parent.context)
        grid.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        grid.layoutManager = GridLayoutManager(parent.context, 2)
        return PageHolder(grid)
    }

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        holder.grid.adapter = findTemplateAdapter(categories[position].id, true)
    }

    override fun getItemCount(): Int = categories.size
}
