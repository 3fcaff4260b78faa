/*
 * Copies each result item whose source file exists into a subfolder, built from acmesoft and
 * Promeo, under public Pictures or Movies. Each copy is indexed by the media scanner. The list of
 * copies is then handed to RefreshProjectListAction on the main dispatcher. Items whose source
 * file is missing are skipped without error.
 */
package app.launcher

import android.media.MediaScannerConnection
import android.os.Environment
import app.sytevo.SyteVoHelper
import sytevo.data.SyteVoType
import sytevo.data.ResultItem
import sytevo.ui.CommonUtils
import com.torletro.videoaddesigner.activity.ProducingActivity
import java.io.File
import util.PathUtils

class ExportFilesToDeviceAction(private val files: List<ResultItem>, private val fragment: ProjectSelectionFragment, private val callback: ProducingActivity.ShareTarget?) {
    suspend fun execute() {
        val exportedFiles = ArrayList<File>()
        for (item in files) {
            val srcFile = File(item.sourcePath)
            if (srcFile.exists()) {
                // Only AIQuaveRio results count as video; every other type is saved as a .jpg.
                val isImage = item.type !== SyteVoType.AIQuaveRio
                val publicDir = Environment.getExternalStoragePublicDirectory(if (isImage) Environment.DIRECTORY_PICTURES else Environment.DIRECTORY_MOVIES)
                val exportDir = File(publicDir, PathUtils.join("acmesoft", File.separator, "Promeo"))
                exportDir.mkdirs()
                // Only the name changes, not the content. For example, an image source named
                // clip.png is written as clip.jpg.
                val destFile = File(exportDir, CommonUtils.concatTwo(srcFile.nameWithoutExtension, if (isImage) ".jpg" else ".mp4"))
                SyteVoHelper.copyFile(srcFile, destFile)
                MediaScannerConnection.scanFile(fragment.requireContext(), arrayOf(destFile.absolutePath), null, null)
                exportedFiles.add(destFile)
            }
        }
        // The refresh runs even when nothing was copied, so the list still reloads.
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main) {
            RefreshProjectListAction(callback, exportedFiles, fragment).execute()
        }
    }
}
