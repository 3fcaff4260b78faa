package app.templatesearch

import android.view.View
import com.torletro.videoaddesigner.ui.templateSearch.TemplateFilterFragment2

/**
 * Modes 0 and 1 both cancel, 2 to 4 pick a media type, 5 resets the current page, and any other
 * mode applies.
 */
class FilterClickListener(val fragment: TemplateFilterFragment2, val mode: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> fragment.run {
                dismissFilter()
                dismissListener?.onCancel()
            }
            1 -> fragment.run {
                dismissFilter()
                dismissListener?.onCancel()
            }
            2 -> fragment.run {
                viewModel().mediaType = "video, image, still"
                updateMediaTypeViews()
            }
            3 -> fragment.run {
                viewModel().mediaType = "still"
                updateMediaTypeViews()
            }
            4 -> fragment.run {
                viewModel().mediaType = "video, image"
                updateMediaTypeViews()
            }
            5 -> fragment.run {
                // Reset clears only the current page: 0 restores all media types, 1 clears the
                // format, 2 clears categories.
                when (currentPage) {
                    0 -> {
                        viewModel().mediaType = "video, image, still"
                        updateMediaTypeViews()
                        Unit
                    }
                    1 -> {
                        updateSelectedFormat(null)
                        viewModel().selectFormat(null)
                        Unit
                    }
                    2 -> viewModel().deselectCategories()
                    else -> Unit
                }
            }
            else -> fragment.run {
                // Selections are refreshed only on page 2, before the apply listener runs.
                if (currentPage == 2) {
                    viewModel().refreshSelections()
                }
                dismissListener?.onApply()
            }
        }
    }
}
