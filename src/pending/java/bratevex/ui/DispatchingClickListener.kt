package bratevex.ui

import android.view.View
import app.adapters.TagListAdapter
import app.share.ShareAdapter
import app.template.BackgroundAdapter
import app.template.TemplateCategoryAdapter2
import app.templatesearch.TemplateFilterItem
import com.torletro.videoaddesigner.ui.templateSearch.TemplateFilterAdapter2

/**
 * Click listener shared by several lists: kind picks what the click does with first and second,
 * the adapter and the bound item in the order the list passes them.
 */
class DispatchingClickListener(val kind: Int, val first: Any?, val second: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            1 -> (first as ShareAdapter).shareHelper?.invoke(second)
            12 -> (first as BackgroundAdapter).listener?.invoke(second)
            13 -> (first as TemplateCategoryAdapter2).clickListener?.invoke(second)
            16 -> (second as TemplateFilterAdapter2).listener?.onItemSelected(first as TemplateFilterItem)
            // The icon on a tag removes that tag.
            20 -> {
                val adapter = first as TagListAdapter
                val index = adapter.tags.indexOf(second as String)
                if (index >= 0) {
                    adapter.tags.removeAt(index)
                    adapter.notifyItemRemoved(index)
                }
            }
        }
    }
}
