/*
 * Forwards a cloud-info update to the UI thread of the screen that created the callback; kind
 * decides how owner is cast and what gets posted.
 */
package com.torletro.videoaddesigner.activity

import com.torletro.videoaddesigner.util.ProjectManager
import app.launcher.ProjectSelectionFragment
import app.launcher.RefreshRunnable

class CloudInfoCallback(
    private val owner: Any,
    private val kind: Int,
) : ProjectManager.CloudInfoListener {
    override fun onCloudInfoUpdated(cloudInfo: String?) {
        when (kind) {
            0 -> {
                val activity = owner as VADEditActivity
                activity.runOnUiThread(VADEditUiTask(activity, 6))
            }
            else -> {
                // Only this branch drops a null or empty payload; kind 0 posts its task whatever
                // cloudInfo holds.
                if (cloudInfo.isNullOrEmpty()) return
                val fragment = owner as ProjectSelectionFragment
                fragment.projectSelectionActivity.runOnUiThread(RefreshRunnable(cloudInfo, 0))
            }
        }
    }
}
