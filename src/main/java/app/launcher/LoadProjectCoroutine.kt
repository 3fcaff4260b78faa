/*
 * Opens the project editor for path through MediaInfoDialog; a null path throws before anything
 * opens.
 */
package app.launcher

import androidx.fragment.app.FragmentActivity

class LoadProjectCoroutine(
    private val controller: MediaInfoDialog,
    private val activity: FragmentActivity,
    private val path: String?
) {
    suspend fun run() {
        MediaInfoDialog.openProjectEditor(controller, activity, path!!)
    }
}
