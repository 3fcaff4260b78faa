package aiimage

import android.net.Uri
import app.background.FileUtils
import app.background.MediaItem
import com.torletro.videoaddesigner.aiImage.fragment.AIImageFragment
import kotlinx.coroutines.CoroutineScope
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CopyResultImagesCoroutine(private val fragment: AIImageFragment, private val savingPhotoDir: File) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The shared list is cleared first so only this run's copies are returned.
        fragment.items.clear()
        val mediaItemList = fragment.resultAdapter!!.selectedItems().reversed()
        for (item in mediaItemList) {
            val srcFile = File(item.filepath)
            // Names use a millisecond timestamp; a copy made within the same millisecond as an
            // earlier one gets a numbered suffix instead of overwriting it.
            val stamp = SimpleDateFormat("yyMMddHHmmssSSS", Locale.US).format(Date())
            val dstFile = FileUtils.uniqueFile(savingPhotoDir, stamp, ".${srcFile.extension}")
            FileUtils.copyFile(srcFile, dstFile)
            // Every copy is recorded as a 1024 by 1024 PNG regardless of its actual file.
            val mediaItem: MediaItem = MediaItem(Uri.fromFile(dstFile).toString(), dstFile.getAbsolutePath(), true, 1024, 1024, "image/png", "AI Image")
            fragment.items.add(mediaItem)
        }
    }
}
