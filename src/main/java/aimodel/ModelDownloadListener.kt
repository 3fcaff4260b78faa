/*
 * Reports a model zip download back to the fragment that started it: progress goes to the
 * fragment's progress dialog, and errors are posted to its root view as a DispatchTask. On finish
 * it stores the model version under the fragment's versionKey in default shared preferences. It
 * then unzips the zip into the fragment's modelDir, deletes the current tracker's archive file and
 * dismisses the dialog.
 */
package aimodel

import app.telrenor.DispatchTask
import android.content.Context
import androidx.preference.PreferenceManager
import com.torletro.videoaddesigner.templatexml.network.util.DownloadListener
import com.torletro.videoaddesigner.util.ZipUtils
import java.io.File
import download.DownloadManager

/**
 * A [DownloadListener] for model zip downloading.
 */
class ModelDownloadListener(
    val fragment: ObjectRemovalFragment,
    val zipFile: File,
    private val modelVersion: String
) : DownloadListener {

    override fun onProgress(progress: Float) {
        // A progress fraction such as 0.425 becomes 42, because toInt truncates.
        fragment.progressDialog.setProgress((progress * 100).toInt())
    }

    override fun onError(e: Exception) {
        fragment.binding.root.post(DispatchTask(1, e, fragment))
    }

    override fun onCancel() {
    }

    override fun onFinished() {
        // Record model version
        fragment.context?.run {
            PreferenceManager.getDefaultSharedPreferences(this)
                .edit().putString(fragment.versionKey, modelVersion).apply()
        }

        val tempFile = DownloadManager.getInstance().currentTracker?.archiveFile
        ZipUtils.unzip(zipFile, fragment.modelDir)
        tempFile!!.delete()
        fragment.progressDialog.dismissAllowingStateLoss()
    }
}
