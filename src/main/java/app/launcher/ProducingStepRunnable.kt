/*
 * Runs one step of a chain of steps in ProjectSelectionFragment. If the exported file exists, it
 * uploads it through the library view model into the project's folder, marked as a video or image
 * project by its extension. The runnable then starts the next step with index + 1, whether or not
 * an upload happened.
 */
package app.launcher

import android.app.Dialog
import app.binding.ActionDialogBinding
import app.background.VideoTemplate
import com.torletro.videoaddesigner.activity.ProducingActivity
import java.io.File
import java.util.Locale

class ProducingStepRunnable(private val file: File?, private val exporter: ProjectSelectionFragment, private val project: VideoTemplate, private val index: Int, private val states: BooleanArray, private val steps: List<*>, private val dialog: Dialog, private val binding: ActionDialogBinding, private val callback: ProducingActivity.ShareTarget?) : Runnable {
    override fun run() {
        val exportFile = file
        if (exportFile != null && exportFile.exists()) {
            val ext = exportFile.extension.lowercase(Locale.ROOT)
            // The extension is lowercased, so "MP4" also counts as video; every other extension is
            // sent as an image project.
            val projectType = if (ext == "mp4") "project_video" else "project_image"
            exporter.libraryViewModel.uploadFile(exportFile, projectType, "", project.getFolder())
        }
        // This runs even for a null or missing file, so the chain always moves on.
        ProjectSelectionFragment.startStep(states, steps, dialog, exporter, binding, callback, index + 1)
    }
}
