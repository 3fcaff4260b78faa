/*
 * Handles a click on one of the project dialog's buttons: every mode sets flags[0], hides the
 * owner's card view, calls ProjectExportUtil.release and dismisses the dialog before moving on to
 * a project.
 */
package app.launcher

import android.app.Dialog
import android.view.View
import app.background.ProjectExportUtil

/**
 * Click handler shared by the dialog's buttons; [mode] selects the button.
 */
internal class ProjectDialogButtonClickListener(
    private val flags: BooleanArray,
    private val owner: ProjectSelectionFragment,
    private val holder: Dialog,
    private val mode: Int,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                flags[0] = true
                owner.binding.cardView.visibility = View.GONE
                ProjectExportUtil.release()
                holder.dismiss()
                // Modes 0 and 1 behave the same: a new project starts when the owner is creating
                // one, otherwise the selected project opens.
                if (owner.isCreatingNew) owner.startNewProject() else owner.openSelectedProject()
            }
            1 -> {
                flags[0] = true
                owner.binding.cardView.visibility = View.GONE
                ProjectExportUtil.release()
                holder.dismiss()
                if (owner.isCreatingNew) owner.startNewProject() else owner.openSelectedProject()
            }
            else -> {
                flags[0] = true
                owner.binding.cardView.visibility = View.GONE
                ProjectExportUtil.release()
                holder.dismiss()
                // Any other mode starts a new project regardless of isCreatingNew.
                owner.startNewProject()
            }
        }
    }
}
