/*
 * Receives the callbacks of one filter download started from the filter list and drives the
 * fragment's progress dialog through them. Progress fractions are shown as percentages. When the
 * download finishes, the zip in the external cache is unpacked into a folder named after the
 * filter's guid. If that folder then exists, the filter is applied the same way a tap on an
 * already downloaded filter applies it. Cancel and error dismiss the dialog, while finish marks it
 * finished.
 */
package com.torletro.videoaddesigner.toolfragment.filtertool

import app.background.ActivityWindowHelper
import com.torletro.videoaddesigner.util.ZipUtils
import app.filter.ui.FragmentRunnable
import app.filter.ui.LutFilterInfo
import app.launcher.UiActionRunnable
import kotlin.math.roundToInt
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.templatexml.network.util.DownloadListener
import com.torletro.videoaddesigner.toolfragment.filtertool.adapter.FilterAdapter
import java.io.File

class FilterDownloadListener(
    private val filter: LutFilterInfo,
    private val fragment: FilterFragment
): DownloadListener {

    override fun onCancel() {
        fragment.progressDialog.dismissAllowingStateLoss()
    }

    override fun onError(exception: Exception?) {
        ActivityWindowHelper.showMessageRes(fragment.activity, R.string.cannot_access_network)
        fragment.timelineUnit?.let { App.runOnMainThread(UiActionRunnable(19, fragment, it)) }

        fragment.progressDialog.dismissAllowingStateLoss()
    }

    override fun onFinished() {
        // The folder path matches the one FilterAdapter.isFilterDownloaded checks, so once
        // unzipping creates it the filter counts as downloaded in the list.
        val output = File(App.getFiltersDir() + File.separator + filter.guid)
        val tmp = File(App.instance.applicationContext.externalCacheDir, "cms_download_tmp.zip")
        ZipUtils.unzip(tmp, output)
        // The temporary zip is deleted whether or not unzipping produced the folder.
        tmp.delete()

        // If the folder is still missing after unzipping, nothing is applied, but the dialog is
        // still finished below.
        if (output.exists()) {
            // With the apply-to-all box ticked the filter goes to every unit, otherwise only to
            // the selected unit, the same branching as FilterItemClickListener.
            if (fragment.binding!!.checkBox.isChecked) {
                fragment.callback?.onApplyToAll(filter, null, null)
            } else {
                fragment.callback?.onFilterSelected(fragment.selectedIndex, fragment.timelineUnit, filter)
            }
            fragment.onFilterApplied()
            val secondList = fragment.binding!!.secondList
            val adapter = secondList.adapter as FilterAdapter
            // Rebinding the selected row hides its download indicator, because onBindViewHolder
            // now finds the folder.
            adapter.notifyItemChanged(adapter.selectedPosition)
        }

        fragment.progressDialog.finishProgress()
        fragment.binding!!.rootView.postDelayed(FragmentRunnable(fragment, 1), 200)
    }

    override fun onProgress(progress: Float) {
        // The incoming progress is a fraction, so 0.456 becomes 46.
        fragment.progressDialog.setProgress((progress * 100).roundToInt())
    }
}
