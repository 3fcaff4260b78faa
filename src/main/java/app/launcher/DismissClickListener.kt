/*
 * Closes the export dialog on the project selection screen: it hides the movie view container,
 * releases the exporter held by ProjectExportUtil and dismisses the dialog.
 */
package app.launcher

import android.app.Dialog
import android.view.View
import app.background.ProjectExportUtil

class DismissClickListener(
    private val owner: ProjectSelectionFragment,
    private val dialog: Dialog,
    private val kind: Int
) : View.OnClickListener {
    /**
     * kind does not change the outcome; both branches run the same three steps, and the dialog is
     * dismissed last.
     */
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val binding = owner.binding
                // The container is hidden before the exporter is released.
                binding.launcherMyProjectsMovieViewContainer.visibility = View.GONE
                ProjectExportUtil.release()
                dialog.dismiss()
                return
            }

            else -> {
                val binding = owner.binding
                binding.launcherMyProjectsMovieViewContainer.visibility = View.GONE
                ProjectExportUtil.release()
                dialog.dismiss()
                return
            }
        }
    }
}
