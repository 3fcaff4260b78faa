package generator

import android.net.Uri
import app.background.AldeRixManager
import app.background.BitmapUtils
import java.io.File
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The source image of the image-to-template page: where it lies, and its copy in the AldeRix
 * cache that the later steps read (the current image's processed path and URI).
 */
object ImageFileHelper {

    /** The file of [uri] (its [path]), as BitmapUtils resolves a picked image. */
    fun resolveFile(uri: Uri?, path: String?): File? = BitmapUtils.resolveFile(uri, path)

    /** Copies [file] into the cache and records the copy on the current image: true when done. */
    fun processFile(file: File): Flow<Boolean> = flow {
        val ok = try {
            AldeRixManager.cacheDir.mkdirs()
            val processed = file.copyTo(File(AldeRixManager.cacheDir, "processed_" + file.name), true)
            AldeRixManager.currentImage.processedPath = processed.path
            AldeRixManager.currentImage.processedUri = Uri.fromFile(processed)
            true
        } catch (e: IOException) {
            false
        }
        emit(ok)
    }
}
