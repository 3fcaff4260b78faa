/*
 * Turns JSON messages from the template web page into actions on the hosting WebShareableActivity.
 * appBridge parses each message and dispatches on its action. The "edit" path shares state with
 * the activity through templatePath, isDownloading, templateDownloader and progressDialog. A
 * template folder already on disk goes straight to frame extraction; otherwise a
 * DownloadedFileIndex task downloads it on a background thread and WebShareableDownloadCallback
 * carries on.
 */
package com.torletro.videoaddesigner.activity

import android.webkit.JavascriptInterface
import androidx.preference.PreferenceManager
import app.background.VideoTemplate
import app.shareable.ShareableWebViewMetaData
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.shareable.ShareableManager
import com.torletro.videoaddesigner.templatexml.network.DownloadedFileIndex
import com.torletro.videoaddesigner.util.APNGUtils
import util.PathUtils
import java.io.File
import java.util.concurrent.Executors
import kotlin.jvm.internal.Ref

/**
 * The template page's "PDRA" object: like and favourite go to ShareableManager as on the profile
 * page; "edit" downloads the template (WebShareableDownloadCallback) or, once it is there, opens it.
 */
class WebShareableBridge(val activity: WebShareableActivity) {

    private companion object {
        /**
         * One thread shared by every bridge instance, so queued template downloads run one after
         * another.
         */
        val downloadExecutor = Executors.newSingleThreadExecutor()
    }

    @JavascriptInterface
    fun appBridge(param: String?): String {
        val meta = param?.let { PathUtils.fromJson(ShareableWebViewMetaData::class.java, it) }
        // A null param, or a message without detail, ends the call with an empty string and no
        // action.
        val detail = meta?.detail ?: return ""
        // Any other action is ignored.
        when (meta.action) {
            "favorite" -> if (detail.status) ShareableManager.removeFavorite(detail.id, activity, activity.packageName, null)
                else ShareableManager.addFavorite(detail.id, activity, activity.packageName, null)
            "like" -> ShareableManager.like(detail.id,
                PreferenceManager.getDefaultSharedPreferences(activity).getString("user_email", "") ?: "", detail.status)
            "edit" -> {
                // templatePath is set before either branch, so the preview later opens this
                // guid-named folder.
                val folder = File(App.getShareableTemplateDir().toString(), detail.guid)
                activity.templatePath = folder.absolutePath
                if (folder.exists()) {
                    // WebView calls interface methods off the main thread, so the dialog is shown
                    // through runOnMainThread.
                    App.runOnMainThread { activity.progressDialog.show(activity.supportFragmentManager, "shareable progress dialog") }
                    APNGUtils.ApngFrameExtractor.extractApngFrames(detail.guid, activity.aspectRatio, WebShareableParseListener(activity))
                } else if (!activity.isDownloading) {
                    // Blocks repeated edit taps from starting a second download; finishDownload
                    // clears it.
                    activity.isDownloading = true
                    val task = DownloadedFileIndex(WebShareableDownloadCallback(activity, Ref.BooleanRef()))
                    task.videoTemplate = VideoTemplate().apply {
                        name = detail.name
                        filename = detail.metadata.contentId
                        this.folder = folder.absolutePath
                        downloadFileSize = detail.metadata.downloadFileSize
                    }
                    task.metadata = detail.metadata
                    activity.templateDownloader = task
                    App.runOnMainThread { activity.progressDialog.show(activity.supportFragmentManager, "shareable progress dialog") }
                    task.executeOnExecutor(downloadExecutor)
                }
            }
        }
        // The page always receives an empty string, whatever the action.
        return ""
    }
}
