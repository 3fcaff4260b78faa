package com.torletro.videoaddesigner.activity

import android.content.Context
import android.net.ConnectivityManager
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.shareable.ShareableManager
import com.torletro.videoaddesigner.templatexml.network.APPTemplateNetworkCallback
import com.torletro.videoaddesigner.templatexml.network.FontQueryResult
import coroutines.CoroutineLauncher
import kotlin.jvm.internal.Ref
import util.ActivityProgressRunnable

class WebShareableDownloadCallback(val activity: WebShareableActivity,
                                   val downloadFlag: Ref.BooleanRef) : APPTemplateNetworkCallback<Any> {

    /**
     * Unless updateFromDownload has set downloadFlag.element, the template is removed from
     * ShareableManager and the list is refreshed in a coroutine. Otherwise a message is shown, and
     * action 3 dismisses the progress dialog 200 ms later.
     */
    override fun finishDownloading() {
        if (!downloadFlag.element) {
            ShareableManager.removeTemplate(activity.templateId)
            CoroutineLauncher.launch(UpdateListJob(activity))
        } else {
            App.setViewText(2131756971, activity.binding.root)
            activity.binding.root.postDelayed(WebShareableActionRunnable(
                    activity, 0x3), 200L)
        }
    }

    override fun updateFromDownload(result: Any?) {
        // A null result or one carrying an error sets downloadFlag.element instead of finishing.
        val fontResult = result as FontQueryResult?
        if (fontResult != null && fontResult.error == null) {
            finishDownloading()
        } else {
            downloadFlag.element = true
        }
    }

    override fun onProgressUpdate(type: Int, progress: Int) {
        // Type -1 (a failed download: a cancelled task publishes nothing) cancels the download,
        // closes the dialog and finishes with the failure's message; type 2 forwards progress on
        // the UI thread, and other types are ignored.
        if (type == -0x1) {
            activity.apply {
                templateDownloader?.cancel(true)
                progressDialog.setProgress(0)
                progressDialog.dismissAllowingStateLoss()
                isDownloading = false
            }
            downloadFlag.element = true
            finishDownloading()
        } else if (type == 0x2) {
            activity.runOnUiThread(ActivityProgressRunnable(activity, progress, 0x10))
        }
    }

    override fun getConnectivityManager(): ConnectivityManager {
        return activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }
}
