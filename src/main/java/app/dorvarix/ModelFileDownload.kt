package app.dorvarix

import aimodel.AIModelContent
import app.background.BitmapUtils
import app.log.LogHelper
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Downloads the model file the AIModel listing names (InpaintModelDownloader) to [modelPath]. The
 * file is written beside it first, so a failed download leaves no partial model behind.
 */
class ModelFileDownload(private val model: AIModelContent, private val modelPath: String) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            val partial = File("$modelPath.download")
            try {
                BitmapUtils.downloadFile(partial, model.getDownloadUrl())
                partial.renameTo(File(modelPath))
            } catch (e: IOException) {
                LogHelper.debug("CloudLibraryFragment", "model download failed: ${e.message}")
                partial.delete()
            }
        }
    }
}
