/*
 * Receives the download address for one stock clip and starts its download through the adapter's
 * callback. If no address comes back, it hides the download dialog for the target file and shows
 * an error dialog instead. Otherwise bRemoveFile decides between two paths. A plain download is
 * started with no task. The other path attaches a DownloadTask built from the clip, its row
 * position and the adapter.
 */
package com.torletro.videoaddesigner.ui.ClipSelection

import androidx.fragment.app.FragmentActivity
import com.torletro.shutterstock.fetcher.OnFetchListener
import com.torletro.videoaddesigner.R
import getty.GettyMediaInfo
import java.io.File

class DownloadFetchListener(
    private val adapter: StockClipAdapter,
    private val destinationFile: File,
    removeFile: Boolean,
    modelV2: GettyMediaInfo,
    position: Int
) : OnFetchListener<Any?> {
    val bRemoveFile: Boolean = removeFile
    val previewMedia: GettyMediaInfo = modelV2
    val position: Int = position

    override fun onFetch(`object`: Any?) {
        // The fetcher must hand back a String or null; any other type makes this cast throw.
        val url = `object` as String?
        if (url.isNullOrEmpty()) {
            // A null or empty address closes the download dialog for this file before the error
            // dialog is shown, and nothing is downloaded.
            adapter.callback.isShowDownloadDialog(destinationFile, false) 
            val exception = ClipMessageDialog.newInstance(
                R.string.api_network_error_server_404_not_found_title,
                R.string.api_network_error_server_404_not_found_msg
            )
            exception.dimBias = 0.7f
            // The adapter's activity must be a FragmentActivity for the dialog to be shown.
            exception.show((adapter.activity as FragmentActivity).supportFragmentManager, ClipMessageDialog::class.java.simpleName)
            return
        }
        if (bRemoveFile) {
            val callback = adapter.callback
            // With bRemoveFile set the download starts with no task attached, so no DownloadTask
            // is tied to this row.
            callback.downloadItem(url, destinationFile, previewMedia.getDownloadKey(), null)
        } else {
            val callback = adapter.callback
            val downloadTask = DownloadTask(previewMedia, position, 0, adapter)
            callback.downloadItem(url, destinationFile, previewMedia.getDownloadKey(), downloadTask)
        }
    }
}
