/*
 * Shows a blocking export dialog over the project selection screen and starts exporting a
 * template. The dialog's view comes from ActionDialogBinding, and its button closes everything
 * through DismissClickListener. Progress goes to ActivityCallbackFunction, and the end result goes
 * to ActionCallbackHandler, which also receives the dialog and the share target.
 */
package app.launcher

import android.app.Dialog
import app.background.ProjectExportUtil
import app.background.VideoTemplate
import app.binding.ActionDialogBinding
import app.dialogs.ActionCallbackHandler
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.activity.ProducingActivity

class ExportDialogAction(
    private val fragment: ProjectSelectionFragment,
    private val template: VideoTemplate,
    private val config: ProducingActivity.FileType,
    private val callback: ProducingActivity.ShareTarget
) : () -> Unit {
    override fun invoke() {
        val actionBinding = ActionDialogBinding.inflate(fragment.layoutInflater)
        val selectionActivity = fragment.projectSelectionActivity
        val dialog = Dialog(selectionActivity, android.R.style.Theme_Translucent_NoTitleBar)
        dialog.setContentView(actionBinding.root)
        // Back presses and outside taps cannot close it, so the button wired below is the visible
        // way out.
        dialog.setCancelable(false)
        dialog.show()
        val string = fragment.getString(R.string.current_designs_export_no_success_msg, 0)
        actionBinding.message.setText(string)

        val dismissListener = DismissClickListener(fragment, dialog, 1)
        actionBinding.actionButton.setOnClickListener(dismissListener)
        val hostActivity = fragment.requireActivity()
        // The container passed as the export view is the same one that DismissClickListener hides.
        val cardView = fragment.binding.launcherMyProjectsMovieViewContainer
        val progressCallback = ActivityCallbackFunction(fragment, actionBinding, 1)
        val completionHandler = ActionCallbackHandler(fragment, 6, dialog, callback)
        ProjectExportUtil.exportProject(
            hostActivity, cardView, template,
            config,
            true,
            progressCallback,
            completionHandler
        )
    }

}
