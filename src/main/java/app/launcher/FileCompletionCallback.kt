/*
 * Bridges a file-producing step to the UI: invoking it with a File builds a ProducingRunnable from
 * that file plus every captured constructor value and posts it to the owner's activity.
 */
package app.launcher

import android.app.Dialog
import app.binding.ActionDialogBinding
import com.torletro.videoaddesigner.activity.ProducingActivity
import java.io.File

class FileCompletionCallback(
    val requestCode: Int,
    val dialog: Dialog,
    val config: ProducingActivity.FileType,
    val listener: ProducingActivity.ShareTarget,
    val owner: ProjectSelectionFragment,
    val results: ArrayList<Any?>,
    val items: List<Any?>,
    val bindingHolder: ActionDialogBinding,
    val flags: BooleanArray,
) : (File) -> Unit {
    override fun invoke(file: File) {
        // runOnUiThread runs the work at once when already on the main thread, otherwise queues it
        // there.
        owner.projectSelectionActivity.runOnUiThread(
            ProducingRunnable(
                file,
                results,
                requestCode,
                flags,
                items,
                dialog,
                listener,
                owner,
                bindingHolder,
                config
            )
        )
    }
}
