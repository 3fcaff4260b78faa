/*
 * Finishes a scene snapshot export started through ScenePlayer's thumbnail generator. Both
 * callbacks first clear the shared ProjectExportUtil fields and detach the generator from the
 * player, so that state is reset whichever way the snapshot ends. Only the success path hides the
 * overlay and reports progress.
 */
package app.background

import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.torletro.cesar.glfxwrapper.GlfxUtils
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.ScenePlayer.SceneThumbnailGenerator
import com.torletro.videoaddesigner.activity.ProducingActivity
import app.log.LogHelper
import app.thumbnail.FixedThumbnailManager
import java.io.File

/**
 * 截圖完成回呼：複製快取輸出檔並觸發媒體庫掃描，更新進度後以結果檔呼叫 onComplete；
 * 失敗時以 null 呼叫 onComplete。
 */
class SceneExportCallback(
    private val scenePlayer: ScenePlayer,
    private val thumbnailGenerator: SceneThumbnailGenerator,
    private val onComplete: (File?) -> Unit,
    private val fixedThumbnail: FixedThumbnailManager,
    private val context: FragmentActivity,
    private val outputFile: File,
    private val exportSettings: ProducingActivity.FileType,
    private val progressOverlay: ViewGroup,
    private val onProgress: (Int) -> Unit
) : SceneThumbnailGenerator.ThumbnailGeneratorCallback {

    /**
     * Logs only the engine error code before reporting failure; the progress overlay and progress
     * value are left unchanged.
     */
    override fun onThumbnailError(errorCode: Int) {
        ProjectExportUtil.snapshotTask = null
        ProjectExportUtil.thumbnailGenerator = null
        scenePlayer.removeThumbnailGenerator(thumbnailGenerator)
        ProjectExportUtil.tempOutputFile = null
        LogHelper.error("MyLibraryProjectExportUtil", "produce | snapshot engine error: $errorCode")
        onComplete(null)
    }

    override fun finishThumbnailGeneration(sceneThumbnailGenerated: ArrayList<*>) {
        val finalOutput = outputFile
        ProjectExportUtil.snapshotTask = null
        ProjectExportUtil.thumbnailGenerator = null
        scenePlayer.removeThumbnailGenerator(thumbnailGenerator)
        // The decoded bitmap serves only to check that the snapshot at fixedThumbnail.path is
        // readable; the exported file is the copied temp file.
        val rawBitmap = BitmapFactory.decodeFile(fixedThumbnail.path)
        if (rawBitmap == null) {
            ProjectExportUtil.tempOutputFile = null
            LogHelper.error("MyLibraryProjectExportUtil", "produce | snapshot bitmap null, export failed")
            onComplete(null)
            return
        }
        // Records whether copyFile returned normally, because finalOutput existing on its own does
        // not show that this copy succeeded.
        var copied = false
        try {
            val temp = ProjectExportUtil.tempOutputFile
            // A failed copy is logged; only a completed copy is reported as a result.
            if (temp != null) {
                FileUtils.copyFile(temp, finalOutput)
                copied = true
            }
        } catch (e: Exception) {
            GlfxUtils.logWithTag("produce | copy cache failed: ", e.message, "MyLibraryProjectExportUtil")
        }
        // Cleared on every path past the decode check, so a later export cannot reuse this temp
        // file.
        ProjectExportUtil.tempOutputFile = null
        // The scan runs even when the copy failed or was skipped, and its MIME type follows the
        // chosen export file type.
        MediaScannerConnection.scanFile(context, arrayOf(finalOutput.absolutePath), arrayOf(ProjectExportUtil.getMimeType(exportSettings)), null)
        // The overlay is hidden and progress is set to 100 before onComplete, whether or not a
        // file is reported.
        progressOverlay.visibility = View.GONE
        onProgress(100)
        // Reports null unless the copy completed and the output file exists, for example when no
        // temp file was set or the copy failed.
        onComplete(if (copied && finalOutput.exists()) finalOutput else null)
    }
}
