package app.elmeto

import com.torletro.videoaddesigner.elmeto.ElmeToActivity
import com.torletro.videoaddesigner.elmeto.fragment.ElmeToProgressDialogFragment
import com.torletro.videoaddesigner.ui.widget.TryForFreeConfirmDialogFragment
import java.io.File

/**
 * The AI Enhance confirmation: a confirmed run enhances the picked source (into the screen's cache
 * folder) behind ElmeToProgressDialogFragment, and its result becomes the screen's result, shown
 * and ready to export.
 */
class ElmeToConfirmListener(
    val activity: ElmeToActivity,
    val sourcePath: String,
) : TryForFreeConfirmDialogFragment.TryForFreeConfirmDialogListener,
    ElmeToProgressDialogFragment.ElmeToProgressDialogListener {

    override fun onConfirm() {
        val dialog = ElmeToProgressDialogFragment.newInstance(activity.cacheDir.absolutePath, sourcePath, false)
        dialog.listener = this
        dialog.show(activity.supportFragmentManager, ElmeToProgressDialogFragment::class.java.simpleName)
    }

    override fun onComplete(resultFile: File) {
        activity.resultFile = resultFile
        activity.showPreview(resultFile.path)
        activity.setExportEnabled(true)
    }
}
