package bratevex.ui

import android.app.Dialog
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.adapters.TagListAdapter
import app.preview.ListItemModel
import app.share.ShareAdapter
import app.template.BackgroundAdapter
import app.template.TemplateCategoryAdapter2
import app.templatesearch.TemplateFilterItem
import com.torletro.videoaddesigner.toolfragment.cutouttool.adapter.CutoutToolAdapter
import com.torletro.videoaddesigner.ui.templateSearch.TemplateFilterAdapter2

/**
 * Click listener shared by several lists: kind picks what the click does with first and second,
 * the adapter and the bound item in the order the list passes them.
 */
class DispatchingClickListener(val kind: Int, val first: Any?, val second: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            1 -> (first as ShareAdapter).shareHelper?.invoke(second)
            // The left dialog button closes the dialog, then runs its action (as the right button's
            // DialogDismissRunClickListener does).
            8 -> {
                (first as Dialog).dismiss()
                (second as Runnable?)?.run()
            }
            12 -> (first as BackgroundAdapter).listener?.invoke(second)
            13 -> (first as TemplateCategoryAdapter2).clickListener?.invoke(second)
            16 -> (second as TemplateFilterAdapter2).listener?.onItemSelected(first as TemplateFilterItem)
            // A tapped tool becomes the selection and the old one is redrawn unselected; the
            // listener gets both positions and the tool's label, and redraws or reverts the new one.
            22 -> {
                val adapter = first as CutoutToolAdapter
                val position = (second as RecyclerView.ViewHolder).adapterPosition
                val previousPosition = adapter.selectedPosition
                adapter.selectedPosition = position
                adapter.notifyItemChanged(previousPosition)
                adapter.listener?.onItemClicked(previousPosition, position, (adapter.items[position] as ListItemModel).label)
            }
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
