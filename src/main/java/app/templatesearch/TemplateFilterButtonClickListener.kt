/*
 * Handles taps on the filter screen's buttons, with the type value from the constructor choosing
 * which action runs on the TemplateFilterFragment, its binding and its view model.
 */
package app.templatesearch

import android.view.View
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.ui.templateSearch.TemplateFilterFragment

class TemplateFilterButtonClickListener(
    private val fragment: TemplateFilterFragment,
    private val type: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                // Nothing happens until the list has an adapter; then everything is selected when
                // the label reads the select-all text.
                if (fragment.binding.itemList.getAdapter() != null) {
                    fragment.setAllSelected(fragment.binding.nameText.text == App.getResString(R.string.tm_label_select_all))
                }
            }

            1 -> {
                fragment.viewModel.deselectFormats()
                // Simulates a tap on descriptionText so that its own listener runs after the
                // formats are cleared.
                fragment.binding.descriptionText.callOnClick()
            }

            2 -> {
                fragment.viewModel.refreshSelections()
            }

            3 -> {
                // This button has no action.
            }

            4 -> {
                // This button has no action.
            }

            5 -> {
                fragment.binding.descriptionText.isSelected = true
                fragment.clearSelection()
                // Both the group and child positions are passed as -1, unlike the real positions
                // the group listener passes.
                fragment.updateSelection(-1, -1)
                fragment.viewModel.loadAsync(null)
                fragment.refreshFilterState()
                fragment.setCategoriesVisible(true)
                fragment.setFormatsVisible(false)
            }

            6 -> {
                fragment.clearSelection()
                fragment.viewModel.mediaType = "still"
                fragment.reset()
            }

            else -> {
                fragment.clearSelection()
                fragment.viewModel.mediaType = "video, image"
                fragment.reset()
            }
        }
    }
}
