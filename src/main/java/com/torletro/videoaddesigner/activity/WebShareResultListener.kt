/*
 * Serves the web sharing screen in two ways: after any returned activity result it tells the page
 * to re-init through the JavaScript bridge, and when the download dialog closes it cancels the
 * download and resets the screen.
 */
package com.torletro.videoaddesigner.activity

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.DialogFragment
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.ui.widget.DownloadProgressDialogFragment

internal class WebShareResultListener(
    private val activity: WebShareableActivity
) : ActivityResultCallback<ActivityResult>,
    DownloadProgressDialogFragment.OnDismissListener {
    /**
     * The result's code and data are not read, so every return triggers the re-init.
     */
    override fun onActivityResult(result: ActivityResult) {
        val binding = activity.binding
        binding.webView.evaluateJavascript(
            activity.buildBridgeScript("re-init"),
            SimpleValueCallback(0)
        )
    }

    override fun onDialogDismiss(dialog: DialogFragment, canceled: Boolean) {
        // Cancels the current downloader, if any, interrupting it if running, then queues the
        // dispatch on the main thread and clears the downloading flag.
        activity.templateDownloader?.cancel(true)

        App.runOnMainThread(
            WebShareableDispatchRunnable(
                0,
                true,
                activity
            )
        )
        activity.isDownloading = false
    }
}
