package sytevo

import app.binding.ActionDialogBinding
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.syteVo.activity.SyteVoViewerActivity

/**
 * The export's progress in percent, shown in the export dialog's message. Progress arrives off the
 * main thread. [kind] 0 is the re-export after a setting change, 1 the export for sharing.
 */
class SyteVoResultCallback(
    private val activity: SyteVoViewerActivity,
    private val binding: ActionDialogBinding,
    private val kind: Int,
) : (Int) -> Unit {

    override fun invoke(progress: Int) {
        activity.runOnUiThread {
            binding.message.text = activity.getString(R.string.current_designs_export_no_success_msg, progress)
        }
    }
}
