package aimodel

import app.telrenor.DispatchTask
import com.torletro.videoaddesigner.toolfragment.styletool.StyleProgressDialog
import kotlinx.coroutines.CoroutineScope

/**
 * Runs on the main dispatcher when the model contents could not be loaded and no model file is
 * installed: the progress dialog shows the failure (as a failed download does).
 */
class AssetsDirs(
    val fragment: ObjectRemovalFragment,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (fragment.context == null) return
        fragment.progressDialog.setToolType(StyleProgressDialog.StyleToolType.Download)
        if (!fragment.progressDialog.isAdded) {
            fragment.progressDialog.show(fragment.parentFragmentManager, StyleProgressDialog::class.java.simpleName)
        }
        DispatchTask(1, null, fragment).run()
    }
}
