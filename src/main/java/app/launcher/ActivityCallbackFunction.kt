package app.launcher

import app.binding.ActionDialogBinding

/**
 * The progress of an export started from the project list: each value is shown in the progress
 * dialog's message on the UI thread ([mode] picks the message, as in SetCountTextRunnable).
 */
class ActivityCallbackFunction(
    private val fragment: ProjectSelectionFragment,
    private val binding: ActionDialogBinding,
    private val mode: Int
) : (Int) -> Unit {
    override fun invoke(progress: Int) {
        fragment.projectSelectionActivity.runOnUiThread(SetCountTextRunnable(binding, fragment, progress, mode))
    }
}
