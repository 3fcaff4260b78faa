/*
 * Reports shareable-upload events through the preview activity's message display. A query response
 * is shown with a prefix, and a failure names the stage or production server based on the
 * test-domain setting. The init and complete events do nothing.
 */
package com.torletro.videoaddesigner.activity

import com.torletro.videoaddesigner.shareable.ShareableManager
import app.settings.SettingsPrefs

class WebShareableUploadCallback(val activity: WebShareablePreviewActivity) : ShareableManager.ShareableCallBack {

    override fun onQuery(response: String) {
        activity.showMessage("uploadCallback: User $response")
    }

    override fun onFailure(e: Exception?) {
        val server = if (SettingsPrefs.isServiceTestDomainEnabled()) "stage" else "production"
        val msg = "Unauthorized account: Upload failed on $server server."
        activity.showMessage(msg)
    }

    override fun onInit() {
    }

    override fun onComplete(result: Any?) {
    }
}
