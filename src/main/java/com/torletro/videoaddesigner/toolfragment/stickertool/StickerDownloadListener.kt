/*
 * Receives progress and outcome callbacks for a sticker download and passes them on to
 * StickerFragment. Progress feeds the fragment's download dialog. An error either shows a dialog
 * at once or sets pendingDownloadError when the fragment manager cannot show one. On completion
 * the downloaded archives are unpacked into downloadDir, and then the replace-file case posts a
 * MultiTaskRunnable to the sticker view, while the other case asks APNGUtils for frames by the
 * task's unique id.
 */
package com.torletro.videoaddesigner.toolfragment.stickertool

import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.templatexml.network.util.DownloadListener
import com.torletro.videoaddesigner.util.APNGUtils
import app.background.PipTemplate
import app.background.VideoTemplate
import app.pip.trim.MultiTaskRunnable
import java.io.File

class StickerDownloadListener(
    val fragment: StickerFragment,
    val downloadDir: File,
    val task: VideoTemplate
) : DownloadListener {
    override fun onProgress(progress: Float) {
        // Scales a 0..1 fraction to a percentage, truncating, so 0.42 becomes 42.
        fragment.downloadDialog.setProgress((progress * 100).toInt())
    }

    override fun onCancel() {
    }

    override fun onError(e: Exception?) {
        try {
            // A dialog cannot be shown once the fragment manager is destroyed or has saved its
            // state, so the error is only flagged for later.
            if (fragment.requireActivity().supportFragmentManager.isDestroyed
                || fragment.requireActivity().supportFragmentManager.isStateSaved
            ) {
                fragment.pendingDownloadError = true
            } else {
                fragment.pendingDownloadError = false
                fragment.showDownloadErrorDialog()
            }
        } catch (exception: Exception) {
            fragment.pendingDownloadError = false
        }
    }

    override fun onFinished() {
        // Unzip downloaded zip file
        val isReplaceFileCase = fragment.isReplaceFileCase()
        // Fixed temporary zip in the app's external cache, passed to unzip together with
        // downloadDir and deleted further down if it exists.
        val f = File(App.instance.applicationContext.externalCacheDir, "cms_download_tmp.zip")
        PipTemplate.unzip(downloadDir, f)

        if (!isReplaceFileCase && downloadDir.exists()) {
            downloadDir.listFiles()?.forEach { item ->
                if (item.name.contains(".zip")) {
                    val dir =
                        File(
                            "$downloadDir" + File.separator + item.name.substring(
                                0,
                                (item.name.lastIndexOf("."))
                            )
                        )
                    PipTemplate.unzip(dir, item)
                    // Remove unused zip
                    item.delete()
                }
            }
        }

        // Remove unused zip
        if (f.exists()) {
            f.delete()
        }

        // Convert APNG to PNG
        if (isReplaceFileCase) {
            val runnable = MultiTaskRunnable(this@StickerDownloadListener, 2, task, downloadDir)
            // View.post queues the runnable on the view's main-thread message queue rather than
            // running it inside this callback.
            fragment.binding.viewSticker.post(runnable)
        } else {
            val guid = task.templateUniqueId
            // Wraps this listener as the callback for the APNG lookup keyed by the template's
            // unique id.
            val favoriteCallback = StickerDownloadCallback(this@StickerDownloadListener)

            APNGUtils.getFileFrameListenerFromContent(guid, favoriteCallback)
        }
    }
}
