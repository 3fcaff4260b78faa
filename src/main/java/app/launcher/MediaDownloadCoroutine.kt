/*
 * Copies a media item's local file out to shared storage from a coroutine, switching to the main
 * dispatcher only to show messages. The MediaInfoDialog supplies the file, the item flags and the
 * resource UUID, and MyLibraryRepository receives the saved path. Any failure other than
 * cancellation is logged and becomes a failure message instead of propagating to the caller.
 */
package app.launcher

import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import app.background.FileUtils
import app.library.MyLibraryRepository
import java.io.File
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Saves the item's local file into the device's public Pictures or Movies
 * folder, records the saved path, then reports the result on the main thread.
 *
 * Below API 29 the file is copied directly and handed to MediaScannerConnection;
 * from API 29 on it is written through MediaStore.
 * If the item is already saved on the device, only the message is shown.
 */
class MediaDownloadCoroutine(
    private val mediaSaver: MediaInfoDialog,
    private val context: Context,
) {
    suspend operator fun invoke() {
        // A null file ends the call silently, with no message.
        val sourceFile = mediaSaver.loadLocalFile() ?: return

        // Both checks must hold for the early exit, so a non-local item is saved again even if it
        // is already on the device.
        if (mediaSaver.isLocalItem() && mediaSaver.isSavedToDevice(sourceFile)) {
            withContext(Dispatchers.Main) {
                Utils.showAlreadySavedMessage(context)
            }
            return
        }

        try {
            // The mime type is used only by the MediaStore branch.
            val mimeType = FileUtils.getMimeType(sourceFile, "")
            val finalPath: String
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                val dcimDir = if (mediaSaver.item.isImage)
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                else
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
                dcimDir.mkdirs()
                val out = File(dcimDir, sourceFile.name)
                // Overwrite is true, so an existing file with the same name in the target folder
                // is replaced.
                sourceFile.copyTo(out, true)
                // With a null callback the scan runs asynchronously and its result is not awaited.
                MediaScannerConnection.scanFile(
                    context, arrayOf(out.absolutePath), null, null
                )
                finalPath = out.absolutePath
            } else {
                val cv = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, sourceFile.name)
                    put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                    put(
                        MediaStore.MediaColumns.RELATIVE_PATH,
                        if (mediaSaver.item.isImage) Environment.DIRECTORY_PICTURES
                        else Environment.DIRECTORY_MOVIES
                    )
                }
                val contentUri = if (mediaSaver.item.isImage) {
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                } else {
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                }
                // If insert returns null, the call ends silently without recording a path or
                // showing any message.
                val uri = context.contentResolver.insert(contentUri, cv) ?: return
                try {
                    val stream = context.contentResolver.openOutputStream(uri)
                        ?: throw IOException("Cannot open output stream for $uri")
                    stream.use { out ->
                        sourceFile.inputStream().use { `in` -> `in`.copyTo(out, 8192) }
                    }
                } catch (e: Exception) {
                    // Removes the inserted row so a partly written entry is not left behind; a
                    // failing delete is ignored and the original error is rethrown.
                    runCatching { context.contentResolver.delete(uri, null, null) }
                    throw e
                }
                val cursor = context.contentResolver.query(
                    uri, arrayOf(MediaStore.MediaColumns.DATA),
                    null, null, null
                )
                // The DATA column gives a file path; if the cursor is null or has no row, the
                // content URI string is stored instead.
                finalPath = cursor?.use {
                    if (it.moveToFirst()) it.getString(0) else uri.toString()
                } ?: uri.toString()
            }

            MyLibraryRepository.updateSourcePath(mediaSaver.item.resourceUuid, finalPath)

            withContext(Dispatchers.Main) {
                Utils.showSavedMessage(context)
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine still cancels instead of reporting a
            // failed save.
            if (e is CancellationException) throw e
            Log.e("CloudItemMoreBottomSheet", "downloadToDevice | failed: ${e.message}")
            withContext(Dispatchers.Main) {
                Utils.showSaveFailedMessage()
            }
        }
    }
}
