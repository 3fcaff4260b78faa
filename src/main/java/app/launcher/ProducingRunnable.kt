package app.launcher

import android.app.Dialog
import androidx.lifecycle.lifecycleScope
import app.background.ProjectExportUtil
import app.background.VideoTemplate
import app.binding.ActionDialogBinding
import com.torletro.videoaddesigner.activity.ProducingActivity
import kotlinx.coroutines.launch
import java.io.File

/**
 * One step of exporting several projects of [items] to files of one type: keeps the file that
 * project [index] produced in [results], then exports the next project (FileCompletionCallback
 * brings its file back here). After the last one the dialog closes and RefreshProjectListAction
 * shares the files and refreshes the list. [flags] 0 turns true when the dialog is closed, which
 * stops the chain.
 */
class ProducingRunnable(
    private val file: File?,
    private val results: ArrayList<Any?>,
    private val index: Int,
    private val flags: BooleanArray,
    private val items: List<Any?>,
    private val dialog: Dialog,
    private val listener: ProducingActivity.ShareTarget,
    private val owner: ProjectSelectionFragment,
    private val binding: ActionDialogBinding,
    private val config: ProducingActivity.FileType
) : Runnable {
    override fun run() {
        if (flags[0] || !owner.isAdded) return
        // A failed export leaves no file and is left out of the shared files.
        if (file != null && file.exists()) {
            results.add(file)
        }
        val next = index + 1
        if (next >= items.size) {
            dialog.dismiss()
            owner.viewLifecycleOwner.lifecycleScope.launch {
                RefreshProjectListAction(listener, results.filterIsInstance<File>(), owner).execute()
            }
            return
        }
        ProjectExportUtil.exportProject(
            owner.requireActivity(),
            owner.binding.launcherMyProjectsMovieViewContainer,
            items[next] as VideoTemplate,
            config,
            false,
            ActivityCallbackFunction(owner, binding, 1)
        ) { result ->
            if (result != null) {
                FileCompletionCallback(next, dialog, config, listener, owner, results, items, binding, flags).invoke(result)
            } else {
                owner.projectSelectionActivity.runOnUiThread(
                    ProducingRunnable(null, results, next, flags, items, dialog, listener, owner, binding, config)
                )
            }
        }
    }
}
