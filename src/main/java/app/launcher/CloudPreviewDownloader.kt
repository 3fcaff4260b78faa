/*
 * Copies a cloud preview's local file into the device's public Pictures or Movies storage and
 * records where it landed in the library. execute finds the local file through the fragment and
 * stops with an "already saved" message if it is already a media file. Otherwise it calls
 * saveToDevice and passes the returned path to MyLibraryRepository.updateSourcePath. Every message
 * is shown by launching on the main dispatcher of the given scope, and any failure other than
 * cancellation is logged and reported. saveToDevice writes the file directly below Android 10 and
 * inserts it through MediaStore from Android 10 on.
 */
package app.launcher

import android.content.ContentValues
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import app.background.FileUtils
import app.library.MyLibraryRepository
import com.torletro.cesar.glfxwrapper.GlfxUtils
import java.io.File
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CloudPreviewDownloader(private val scope: CoroutineScope, private val fragment: CloudPreviewFragment) {
    suspend fun execute() {
        // If there is no local file, the method ends with no message at all.
        val localFile = fragment.findLocalFile() ?: return
        if (CloudPreviewFragment.isMediaFile(fragment, localFile)) {
            scope.launch(Dispatchers.Main) {
                Utils.showAlreadySavedMessage(fragment.requireContext())
            }
            return
        }
        try {
            // A null here means MediaStore created no row, so the method ends with no message and
            // leaves the library path unchanged.
            val savedPath = saveToDevice(localFile) ?: return
            MyLibraryRepository.updateSourcePath(fragment.item.resourceUuid, savedPath)
            scope.launch(Dispatchers.Main) {
                Utils.showSavedMessage(fragment.requireContext())
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so that a cancelled coroutine is not logged and reported as
            // a failed save.
            if (e is CancellationException) throw e
            GlfxUtils.logWithTag("downloadToDevice | failed: ", e.message.toString(), "LauncherCloudPreviewFragment")
            scope.launch(Dispatchers.Main) {
                Utils.showSaveFailedMessage()
            }
        }
    }

    private fun saveToDevice(file: java.io.File): String? {
        // The MIME type is only written on the MediaStore path below.
        val mimeType = FileUtils.getMimeType(file, "")
        val isImage = fragment.item.isImage
        // Before Android 10 the file is copied into the public directory and indexed by the media scanner.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val dir = if (isImage) Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) else Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
            dir.mkdirs()
            val destFile = java.io.File(dir, file.name)
            // A file with the same name already in the folder is replaced.
            file.copyTo(destFile, overwrite = true)
            MediaScannerConnection.scanFile(fragment.requireContext(), arrayOf(destFile.absolutePath), null, null)
            return destFile.absolutePath
        }
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
            put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            put(MediaStore.MediaColumns.RELATIVE_PATH, if (isImage) Environment.DIRECTORY_PICTURES else Environment.DIRECTORY_MOVIES)
        }
        val collection = if (isImage) MediaStore.Images.Media.EXTERNAL_CONTENT_URI else MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        val destUri = fragment.requireContext().contentResolver.insert(collection, contentValues) ?: return null
        // A copy that fails, or no output stream, deletes the row and fails the save.
        try {
            val stream = fragment.requireContext().contentResolver.openOutputStream(destUri)
                ?: throw IOException("Cannot open output stream for $destUri")
            stream.use { outputStream ->
                file.inputStream().use { inputStream ->
                    inputStream.copyTo(outputStream)
                }
            }
        } catch (e: Exception) {
            fragment.requireContext().contentResolver.delete(destUri, null, null)
            throw e
        }
        // The DATA column of the first row, when it exists, gives the file path. A missing cursor
        // or an empty result yields null.
        val cursor = fragment.requireContext().contentResolver.query(destUri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)
        val destPath = cursor?.use {
            if (it.moveToFirst()) it.getString(0) else null
        }
        // Without a file path the content URI is recorded instead.
        return destPath ?: destUri.toString()
    }
}
