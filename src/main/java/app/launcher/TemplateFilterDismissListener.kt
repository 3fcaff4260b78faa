/*
 * Reacts to the template filter fragment's callbacks. Applying closes the filter through the
 * activity's back press, refreshes the fragment's hint, title, cover text and pager, then logs the
 * chosen filters; cancelling only closes it.
 */
package app.launcher

import app.templatesearch.TemplateFilterFormat
import com.torletro.videoaddesigner.ui.templateSearch.TemplateFilterFragment2
import app.analytics2.AnalyticsTracker

/**
 * Receives filter result callbacks from TemplateFilterFragment2.
 */
class TemplateFilterDismissListener(
    private val fragment: LauncherHomeTemplateFragment,
) : TemplateFilterFragment2.DismissListener {
    /**
     * Format changes are ignored here and only take effect through onApply.
     */
    override fun onFormatChanged(ratioList: List<String>) {}

    override fun onApply() {
        fragment.requireActivity().onBackPressed()
        fragment.updateSearchHint()
        fragment.updateTitleText()
        // A null selected format gives an empty cover text.
        val ar = (fragment.viewModel.selectedFormat as TemplateFilterFormat?)?.`aspectRatio` ?: ""
        fragment.templateAdapter.defaultCoverText = ar
        fragment.clearPagerIfChanged()

        // Analytics: log filter search
        AnalyticsTracker.logFilterSearch(
            AnalyticsTracker.EntryType.VIDEO_PHOTO.value,
            fragment.searchParams,
            AnalyticsTracker.FilterSearchData(
                fragment.viewModel.getSelectedCategoryKeys(),
                fragment.viewModel.getSelectedFormatIcons(),
                fragment.viewModel.selectedFormatRatios,
            ),
        )
    }

    override fun onCancel() {
        fragment.requireActivity().onBackPressed()
    }
}
