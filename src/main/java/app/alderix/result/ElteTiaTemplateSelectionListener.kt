/*
 * Connects the detail adapter's template callbacks to the design detail fragment. A template
 * counts as selectable when it appears in the fragment's designs list, but selection looks it up
 * in the adapter's current list and passes the row found to selectItem.
 */
package app.alderix.result

import androidx.recyclerview.widget.RecyclerView
import com.torletro.videoaddesigner.eltetia.adapter.ElteTiaDetailAdapter

internal class ElteTiaTemplateSelectionListener(
    private val viewModel: ElteTiaDesignDetailFragment,
) : ElteTiaDetailAdapter.Listener {
    /**
     * A template can be selected only if the page shows it.
     */
    override fun isTemplateSelectable(template: String): Boolean {
        return viewModel.designs.value.orEmpty().any { it.templatePath == template }
    }

    override fun onTemplateSelected(template: String) {
        viewModel.run {
            val position =
                detailAdapter.currentList.indexOfFirst { it.templatePath == template }
            // indexOfFirst returns -1 when no row matches, which equals NO_POSITION, so an unknown
            // template leaves both selectedTemplate and the selection unchanged.
            if (position != RecyclerView.NO_POSITION) {
                selectedTemplate = template
                selectItem(position)
            }
        }
    }
}
