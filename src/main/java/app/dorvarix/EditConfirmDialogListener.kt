package app.dorvarix

import android.content.DialogInterface
import com.torletro.videoaddesigner.dorvarix.DorvaRixActivity

/**
 * A button of the dialogs that paused the generation when they opened ("edit while generating",
 * BgRemovalClickListener action 0, and "change style while generating", DorvaRixStyleListener):
 * [which] 0 keeps generating, 1 stops it, drops the results still waiting and enters edit mode.
 */
class EditConfirmDialogListener(
    private val activity: DorvaRixActivity,
    private val which: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, button: Int) {
        if (which == 0) {
            activity.mainViewModel.resumeGeneration()
        } else {
            activity.mainViewModel.stopGeneration()
            activity.removeUnfinishedResults()
            DorvaRixActivity.animateVisibility(activity.binding.backButton, visible = false)
            DorvaRixActivity.animateVisibility(activity.binding.editBackButton, visible = true)
            activity.updateDescriptionText(true)
        }
    }
}
