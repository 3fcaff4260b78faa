package aimodel

import com.torletro.videoaddesigner.toolfragment.styletool.StyleProgressDialog
import download.DownloadManager
import download.ProgressTracker
import kotlinx.coroutines.CoroutineScope
import java.io.File

/**
 * Runs on the main dispatcher for a model entry whose version is not installed: shows the
 * fragment's progress dialog and downloads the entry's zip, which [ModelDownloadListener]
 * unpacks and records under the entry's model version.
 */
class PreferenceStore(
    val fragment: ObjectRemovalFragment,
    val item: AIModelContent,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val context = fragment.context ?: return
        fragment.progressDialog.setToolType(StyleProgressDialog.StyleToolType.Download)
        if (!fragment.progressDialog.isAdded) {
            fragment.progressDialog.show(fragment.parentFragmentManager, StyleProgressDialog::class.java.simpleName)
        }
        val zipFile = File(context.cacheDir, item.guid + ".zip")
        val tracker = ProgressTracker(item.getDownloadUrl(), zipFile, item.getDownloadFileSize(), 0,
            ModelDownloadListener(fragment, zipFile, item.getModelVersion()))
        DownloadManager.getInstance().currentTracker = tracker
        tracker.start()
    }
}
