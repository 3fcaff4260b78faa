package com.torletro.videoaddesigner.ui.ClipSelection

import android.net.Uri
import com.torletro.shutterstock.util.DownloadUriTask
import java.io.File

/**
 * Hears the download of a clip preview into its cache file and plays the file in the fragment once
 * it is complete. A failed or cancelled download leaves the partial file out of the cache.
 */
class ClipPreviewDownloadListener(val fragment: ClipSelectionFragment, val file: File) : DownloadUriTask.DownloadListener() {
    override fun complete(file: File) {
        fragment.activity?.runOnUiThread {
            if (fragment.view != null) fragment.playVideo(Uri.fromFile(file))
        }
    }

    override fun error(ex: Exception) {
        ex.printStackTrace()
        file.delete()
    }

    override fun cancel() {
        file.delete()
    }
}
