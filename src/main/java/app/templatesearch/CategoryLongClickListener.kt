package app.templatesearch

import android.view.View
import app.shareable.ShareableCategoryMetaData
import com.torletro.videoaddesigner.ui.templateSearch.TemplateCategoryAdapter

/**
 * Long press on a category tab: the adapter's listener gets the category and the position it was
 * bound at. The press is always consumed.
 */
class CategoryLongClickListener(
    private val adapter: TemplateCategoryAdapter,
    private val position: Int,
    private val category: ShareableCategoryMetaData
) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        adapter.listener?.onItemLongClicked(position, category)
        return true
    }
}
