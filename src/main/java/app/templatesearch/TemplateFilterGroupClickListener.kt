/*
 * Handles a tap on a format in the expandable list. It clears the previous format, stores the
 * tapped one in the view model and starts a load, then switches the fragment from categories to
 * formats.
 */
package app.templatesearch

import android.view.View
import android.widget.ExpandableListView
import app.telrenor.DelegateInvoker
import com.torletro.videoaddesigner.ui.templateSearch.TemplateFilterFragment

class TemplateFilterGroupClickListener(private val fragment: TemplateFilterFragment) :
    ExpandableListView.OnChildClickListener {
    override fun onChildClick(
        parent: ExpandableListView?,
        v: View?,
        groupPosition: Int,
        childPosition: Int,
        id: Long,
    ): Boolean {
        fragment.binding.descriptionText.isSelected = false
        val viewModel = fragment.viewModel
        viewModel.deselectFormats()
        // The group key picks that group's list; if no entry is found, no format gets selected,
        // but the UI updates below still run.
        fragment.groupedFormats.get(fragment.groupKeys[groupPosition])
            ?.get(childPosition)
            ?.let {
                val format = it as TemplateFilterFormat
                viewModel.selectedFormat = it
                viewModel.defaultSetKey = format.guid
                viewModel.visibleCategories = null
                viewModel.loadAsync(DelegateInvoker(viewModel, 11))
                // Group 0 sets the still media type, and every other group sets video, image.
                if (groupPosition == 0) {
                    viewModel.mediaType = "still"
                } else {
                    viewModel.mediaType = "video, image"
                }
            }
        fragment.updateSelection(groupPosition, childPosition)
        fragment.refreshFilterState()
        fragment.setCategoriesVisible(false)
        fragment.setFormatsVisible(true)
        fragment.setAllSelected(false)
        fragment.binding.scrollContainer.post(FilterRunnable(fragment, 0))
        // Returning true marks the click as handled.
        return true
    }
}
