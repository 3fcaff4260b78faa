/*
 * Keeps a watched folder under a byte limit. When a file is moved into it and the regular files
 * total more than maxSize, it deletes files in FileAgeComparator order until 60 MiB is freed,
 * holding DecodeLimiter's permit while doing so. Files whose names are keys in the shared LruCache
 * are kept, and other events are ignored.
 */
package app.template

import android.os.FileObserver
import android.util.LruCache
import java.io.File
import kotlin.math.pow

class ThumbnailFileObserver(path: String, private val maxSize: Long, private val cache: LruCache<String, Any>) : FileObserver(path) {

    private val dir: File = File(path)

    override fun onEvent(event: Int, path: String?) {
        when (event) {
            MOVED_TO -> {
                // Subfolders and null entries add nothing to the total, and an unreadable folder
                // counts as 0 bytes.
                if ((dir.listFiles()?.fold(0L) { cur: Long, file: File? ->
                        file?.let { if (file.isFile) cur + file.length() else cur } ?: cur } ?: 0L) > maxSize)
                    dir.listFiles()?.let {
                        val trimToSize = 60 * 2.0.pow(20).toLong()
                        var acquired = false
                        try {
                            DecodeLimiter.decodeSemaphore.acquire()
                            acquired = true
                            if (it.size > 1)
                                it.sortWith(FileAgeComparator())
                            // Example: 210 MiB on disk exceeds 200 MiB; once 62,914,560 bytes are
                            // freed, later files are skipped, leaving at most about 150 MiB. A
                            // failed delete adds nothing, so the next file is tried.
                            it.fold(0.toLong()) { trimmed: Long, file: File ->
                                if (!cache.snapshot().containsKey(file.name) && trimmed < trimToSize) {
                                    val size = file.length()
                                    if (file.delete())
                                        trimmed + size
                                    else
                                        trimmed
                                } else
                                    trimmed
                            }
                        } catch (e: Exception) {
                            // do nothing
                        } finally {
                            // Released in finally, so an exception does not leave decoding
                            // blocked; a permit never acquired is not released.
                            if (acquired) DecodeLimiter.decodeSemaphore.release()
                        }
                    }
            }
        }
    }
}
