/*
 * Handles cutout progress updates, acting only on the final one, whose progress is exactly 1.0. It
 * saves that update's bitmap to the cache, then copies the saved file into a "Cutout" folder under
 * AldeRixManager.cacheDir. Finally it passes the update's cutoutFile and the copy to
 * CutoutFileSaver on the main thread, and CutoutFileSaver sets the shared flagRef.
 */
package app.alderix.result

import android.graphics.Bitmap
import app.background.BitmapUtils
import app.background.FileUtils
import app.background.AldeRixManager
import java.io.File
import java.io.IOException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal class BitmapFlowCollector(private val flagRef: Ref.BooleanRef) : FlowCollector<BitmapUtils.CutoutResult> {

    override suspend fun emit(value: BitmapUtils.CutoutResult) {
        // The float comparison is exact, so intermediate progress values fall through with no
        // effect.
        if (value.progress == 1.0f) {
            var cacheResultFile: File? = null
            val bitmap: Bitmap? = value.bitmap
            if (bitmap != null) {
                // The current time in milliseconds becomes the cache file name, with a .png
                // suffix.
                val timestamp = System.currentTimeMillis()
                cacheResultFile = BitmapUtils.saveToCache(bitmap, timestamp.toString() + ".png")
            }
            var copied: File? = null
            if (cacheResultFile != null) {
                try {
                    val cutoutCacheDir = File(AldeRixManager.cacheDir, "Cutout")
                    if (!cutoutCacheDir.exists()) {
                        cutoutCacheDir.mkdirs()
                    }
                    val target = File(cutoutCacheDir, cacheResultFile.name)
                    FileUtils.copyFile(cacheResultFile, target)
                    copied = target
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            // Without a cutoutFile nothing is saved and flagRef stays unchanged; with one, it is
            // stored as the source file and the copy as the cutout file.
            value.cutoutFile?.let {
                withContext(Dispatchers.Main) { CutoutFileSaver(it, copied, flagRef).save() }
            }
        }
    }
}
