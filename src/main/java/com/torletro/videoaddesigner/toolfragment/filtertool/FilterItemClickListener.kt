/*
 * Handles a tap on a filter thumbnail. It first moves the category strip to the filter's first
 * category and then marks the filter selected in the fragment. A filter whose folder already
 * exists is applied at once. Otherwise it opens the progress dialog and starts a download, whose
 * outcome FilterDownloadListener handles.
 */
package com.torletro.videoaddesigner.toolfragment.filtertool

import download.DownloadManager
import download.ProgressTracker
import app.filter.ui.LutFilterInfo
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.toolfragment.filtertool.adapter.FilterAdapter
import com.torletro.videoaddesigner.toolfragment.filtertool.adapter.FilterCategoryAdapter
import com.torletro.videoaddesigner.ui.widget.DownloadProgressDialogFragment

class FilterItemClickListener(
    private val fragment: FilterFragment,
    private val adapter: FilterAdapter
): FilterAdapter.ItemClickListener {

    override fun onFilterClicked(filter: LutFilterInfo, selectedPosition: Int) {
        // The category strip is only moved for filters with no custom LUT path and not named with
        // the localized none string.
        if (filter.customLutPath.isNullOrEmpty() && filter.name != App.getResString(R.string.none)) {
            val recyclerView = fragment.binding!!.firstList
            val categoryAdapter = recyclerView.adapter
            if (categoryAdapter is FilterCategoryAdapter) {
                // A filter with no categories looks up an empty guid, which matches no key and so
                // gives -1.
                val index = categoryAdapter.indexOfGuid(filter.categories?.firstOrNull()?.guid ?: "")
                // Unknown categories fall back to the first one
                val position = if (-1 != index) index else 0
                // The old and new rows are notified and the list is scrolled only when the
                // category actually changes, so repeated taps within one category do no extra
                // work.
                if (categoryAdapter.selectedPosition != position) {
                    categoryAdapter.updateSelectedPosition(position)
                    recyclerView.layoutManager?.scrollToPosition(position)
                }
            }
        }

        fragment.selectFilter(filter)

        // Being downloaded means only that a folder named by the filter's guid exists under the
        // filters directory.
        if (FilterAdapter.isFilterDownloaded(filter)) {
            if (fragment.binding!!.checkBox.isChecked) {
                fragment.callback?.onApplyToAll(filter, null, null)
            } else {
                fragment.callback?.onFilterSelected(fragment.selectedIndex, fragment.timelineUnit, filter)
            }
            fragment.onFilterApplied()
        } else {
            fragment.progressDialog.show(fragment.parentFragmentManager, DownloadProgressDialogFragment::class.java.simpleName)
            val downloader = DownloadManager.getInstance()
            // The tracker is assigned before start() so that this download's progress and result
            // reach a fresh listener bound to this filter and fragment.
            downloader.currentTracker = ProgressTracker(
                filter.downloadUrl,
                filter.downloadFileSize,
                1,
                FilterDownloadListener(filter, fragment)
            )
            downloader.start()
        }
    }
}
