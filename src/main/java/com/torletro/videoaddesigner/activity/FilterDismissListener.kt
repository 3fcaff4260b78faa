/*
 * Reacts to the template filter sheet closing: on apply it pops the sheet, reflects the chosen
 * filters in the search screen for the current search mode, reruns the search and logs the
 * selection, while cancel only pops the sheet. All state is read from and written to the owning
 * fragment and its view model, so the filters must already be settled in the view model before
 * onApply runs.
 */
package com.torletro.videoaddesigner.activity

import app.analytics2.AnalyticsTracker
import androidx.core.view.isGone
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.ui.templateSearch.TemplateFilterFragment2
import app.templatesearch.TemplateFilterCategory
import app.templatesearch.TemplateFilterFormat
import app.templatesearch.TemplateSearchViewModel

internal class FilterDismissListener(
    private val fragment: ShareableSearchFragment
) : TemplateFilterFragment2.DismissListener {

    /**
     * The sheet is popped first, then the UI is updated, the search is rerun, the adapter is
     * flagged, and analytics are logged last. A mode other than 1 or 2 skips straight to the
     * search.
     */
    override fun onApply() {
        fragment.activity.onBackPressed()
        when (fragment.searchMode) {
            1 -> {
                // A null filter is allowed, but any other filter type would throw here. Only the
                // three listed ratios pass through, so "4:3" or no filter both give "".
                val format = fragment.viewModel.selectedFilter as TemplateFilterFormat?
                fragment.templateAdapter.aspectRatio = when (format?.aspectRatio) {
                    "1:1" -> "1:1"
                    "16:9" -> "16:9"
                    "9:16" -> "9:16"
                    else -> ""
                }
            }

            2 -> {
                val viewModel = fragment.viewModel
                val formatFilterCount = viewModel.formats
                    .count { it.selected && it.enabled }
                // Every category must be a TemplateFilterCategory or the cast throws. The
                // "special_ForYou" category is never counted as a filter.
                val categoryFilterCount = viewModel.categories
                    .filter {
                        val category = it as TemplateFilterCategory
                        category.selected && category.enabled &&
                                category.guid != "special_ForYou"
                    }
                    .size
                // For example, one enabled format plus two enabled categories gives 3, which shows
                // the badges and selects the buttons. At 0 the badges hide and the collapsing
                // button shows instead.
                val filterCount = formatFilterCount + categoryFilterCount
                val binding = fragment.binding
                binding.filterCountText.text = filterCount.toString()
                binding.filterCountText.isGone = filterCount == 0
                binding.filterButton.isSelected = filterCount > 0
                // Uses the first selected category whatever its enabled state or guid, falling
                // back to the "all" label when none is selected.
                binding.editLogoText.text =
                    viewModel.categories.map { it as TemplateFilterCategory }
                        .filter { it.selected }.map { it.name }
                        .firstOrNull() ?: App.getResString(R.string.all_category)
                binding.editFilterButton.text = filterCount.toString()
                binding.editFilterButton.isGone = filterCount == 0
                binding.editCollapsingButton.isGone = filterCount > 0
                binding.editCanvasLayout.isSelected = filterCount > 0
                // Clears the cached format and visible category lists once the UI has been
                // updated.
                viewModel.formatItems = null
                viewModel.visibleCategories = null
            }
        }

        fragment.performSearch()
        // The adapter is unfiltered only when there is neither a selected filter nor an entry
        // format, and it refreshes only in the filtered case.
        if (fragment.viewModel.selectedFilter == null && fragment.entryFormat == null) {
            fragment.templateAdapter.filtered = false
        } else {
            fragment.templateAdapter.filtered = true
            fragment.templateAdapter.refresh()
        }

        // The filter search is logged only when the fragment was opened with entry log data.
        val entryLogData = fragment.entryLogData
        if (entryLogData != null) {
            val viewModel: TemplateSearchViewModel = fragment.viewModel
            AnalyticsTracker.logFilterSearch(
                AnalyticsTracker.EntryType.VIDEO_PHOTO.value,
                entryLogData,
                AnalyticsTracker.FilterSearchData(
                    viewModel.getSelectedCategoryKeys(),
                    viewModel.getSelectedFormatIcons(),
                    viewModel.selectedFormatRatios
                )
            )
        }
    }

    override fun onCancel() {
        fragment.activity.onBackPressed()
    }

    override fun onFormatChanged(ratioList: List<String>) {
        // no op
    }
}
