/*
 * Finishes an export. When a share target exists, it receives the copied files. It then shows a
 * saved message anchored to the activity's snackbar anchor and refreshes the list.
 */
package app.launcher

import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.activity.ProducingActivity
import java.io.File

class RefreshProjectListAction(private val callback: ProducingActivity.ShareTarget?, private val files: List<File>, private val fragment: ProjectSelectionFragment) {
    suspend fun execute() {
        if (callback != null && files.isNotEmpty()) {
            fragment.addFilesWithCallback(files, callback)
        }
        // The message appears only when at least one file was copied, while refreshList always
        // runs.
        if (files.isNotEmpty()) {
            val binding = fragment.binding
            val windowWidth = fragment.projectSelectionActivity.binding.snackbarAnchor
            App.setViewTextAnchored(binding.rootLayout, windowWidth, R.string.android_mobile_common_project_saved_successfully)
        }
        fragment.refreshList()
    }
}
