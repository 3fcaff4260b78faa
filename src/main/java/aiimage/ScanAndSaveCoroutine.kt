package aiimage

import android.net.Uri
import app.background.FileUtils
import app.background.MediaItem
import kotlinx.coroutines.CoroutineScope
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The detail screen's counterpart of CopyResultImagesCoroutine: copies the selected results into
 * [savingPhotoDir] and records the copies as the fragment's selected items, which the fragment then
 * hands to the media scanner and to the caller.
 */
class ScanAndSaveCoroutine(private val fragment: AIImageDetailResultFragment, private val savingPhotoDir: File) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.selectedItems.clear()
        for (item in fragment.resultAdapter.selectedItems().reversed()) {
            val srcFile = File(item.filepath)
            val stamp = SimpleDateFormat("yyMMddHHmmssSSS", Locale.US).format(Date())
            val dstFile = FileUtils.uniqueFile(savingPhotoDir, stamp, ".${srcFile.extension}")
            FileUtils.copyFile(srcFile, dstFile)
            fragment.selectedItems.add(MediaItem(Uri.fromFile(dstFile).toString(), dstFile.absolutePath, true, 1024, 1024, "image/png", "AI Image"))
        }
    }
}
