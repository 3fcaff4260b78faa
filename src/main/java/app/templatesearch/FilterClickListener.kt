/*
 * Turns a click in the template filter sheet into a fragment action picked by the mode fixed at
 * construction. Modes 0 and 1 close the sheet and report a cancel, modes 2 to 4 set the view
 * model's media type and refresh block visibility, and modes outside 0 to 5 report an apply.
 */
package app.templatesearch

import android.view.View
import com.torletro.videoaddesigner.ui.templateSearch.TemplateFilterFragment2

class FilterClickListener(val fragment: TemplateFilterFragment2, val mode: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> fragment.run {
                // Dismissal comes first; with a null dismissListener the click only closes the
                // sheet.
                dismiss()
                dismissListener?.onCancel()
            }
            1 -> fragment.run {
                dismiss()
                dismissListener?.onCancel()
            }
            2 -> fragment.run {
                // These three media-type strings are exactly the values FilterObserver compares
                // against when it filters formats, so the text must match character for character.
                viewModel.mediaType = "video, image, still"
                updateBlockVisibility()
            }
            3 -> fragment.run {
                viewModel.mediaType = "still"
                updateBlockVisibility()
            }
            4 -> fragment.run {
                viewModel.mediaType = "video, image"
                updateBlockVisibility()
            }
            5 -> fragment.run {
                when (mode) {
                    0 -> {
                        viewModel.mediaType = "video, image, still"
                        updateBlockVisibility()
                        Unit
                    }
                    1 -> {
                        updateCategorySelection(null)
                        viewModel.selectFormat(null)
                        Unit
                    }
                    2 -> viewModel.deselectCategories()
                    else -> Unit
                }
            }
            else -> fragment.run {
                if (mode == 2) {
                    viewModel.refreshSelections()
                }
                // Unlike the cancel modes, this path does not call dismiss() itself.
                dismissListener?.onApply()
            }
        }
    }
}
