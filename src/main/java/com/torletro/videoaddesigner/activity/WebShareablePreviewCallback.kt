/*
 * Handles two callbacks for the web template preview: when a launched activity returns it sends
 * the re-init JavaScript command to the web view, and during unzipping it forwards progress to the
 * progress fragment.
 */
package com.torletro.videoaddesigner.activity

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.torletro.videoaddesigner.util.ZipUtils

class WebShareablePreviewCallback(val activity: WebShareablePreviewActivity):
    ActivityResultCallback<ActivityResult>, ZipUtils.ZipProgressListener
{
    override fun onActivityResult(result: ActivityResult) {
        activity.binding.webView.evaluateJavascript(WebShareablePreviewActivity.buildJsCommand("re-init"), JsResultCallback(activity, 1))
    }

    override fun onProgress(percent: Int) {
        if (activity.progressFragment.isAdded) {
            // Unzip progress is added on top of the earlier stages, then the sum is scaled by 70.
            var _ExportProgress = WebShareablePreviewActivity.exportProgress
            // For example, percent 50 with both stored progress values at 0 gives 0.625 + 0.2 =
            // 0.825, times 70 is 57.75, and the update shows 57.
            activity.progressFragment.updateProgress(
                ((percent * 0.001 / 0.08 + (WebShareablePreviewActivity.additionalProgress +
                        0.001 + 0.001 +
                        _ExportProgress) * 100) * 70).toInt(), false)
        }
    }
}
