/*
 * Holds the in-memory LruCache of up to 50 thumbnail entries and the thumbnail_video folder in the
 * external cache. On first use it removes that folder's tmp subfolder, creates the folder if
 * needed, and starts the observer that trims it.
 */
package app.template

import android.util.LruCache
import com.torletro.videoaddesigner.App
import app.background.FileUtils
import util.PathUtils
import java.io.File
import kotlin.math.pow

object ThumbnailCache {

    val cache =
        LruCache<String, Any>(
            50
        )
    val cacheDir: File =
        File(App.instance.applicationContext.externalCacheDir, "thumbnail_video")

    /**
     * 200 MiB (209,715,200 bytes) is the folder size above which trimming starts.
     */
    val observer = ThumbnailFileObserver(cacheDir.absolutePath, 200 * 2.0.pow(20).toLong(), cache)

    init {
        val path = File(
            App.instance.applicationContext.externalCacheDir,
            PathUtils.join("thumbnail_video", File.separator, "tmp")
        )
        if (cacheDir.exists()) {
            if (path.exists())
                FileUtils.deleteFile(path.absolutePath)
            observer.startWatching()
        } else if (cacheDir.mkdir())
            observer.startWatching()
    }

}
