/*
 * Resolves the cache, ETag and last-query files inside one directory and writes the ETag. The ETag
 * and last-query getters create their file on every access if it is missing. They return null when
 * the path is a directory, when creation fails, or when the file is not both readable and
 * writable. httpCacheFile is never created by its getter, while ensureCacheFile creates it only
 * inside an existing directory.
 */
package app.background

import java.io.File

/**
 * Handles [HttpRequestSerializer] caching in files.
 */
class HttpCacheFiles() {

    /**
     * While this is null, the files resolve to bare relative names, because File with a null
     * parent uses only the child name.
     */
    var directory: File? = null

    val httpCacheFile: File get() = File(directory, httpCacheFileName)
    val eTagFile: File? get() {
        val eTag = File(directory, eTagFileName)
        if (eTag.exists() && eTag.isDirectory)  //unlikely
            return null
        try {
            if (!eTag.exists()) eTag.createNewFile()
        } catch (e: Exception) {
            return null
        }
        try {
            if (eTag.canRead() && eTag.canWrite())
                return eTag
        } catch (e: SecurityException) {
        }
        return null
    }
    val lastQueryTimeFile: File? get() {
        val lastQueryTime = File(directory, lastQueryTimeFileName)
        if (lastQueryTime.exists() && lastQueryTime.isDirectory)  //unlikely
            return null
        try {
            if (!lastQueryTime.exists()) lastQueryTime.createNewFile()
        } catch (e: Exception) {
            return null
        }
        try {
            if (lastQueryTime.canRead() && lastQueryTime.canWrite())
                return lastQueryTime
        } catch (e: SecurityException) {
        }
        return null
    }
    val ensureCacheFile: File? get() {
        val dir = directory ?: return null
        if (!dir.exists() || !dir.isDirectory)
            return null
        val file = File(dir, httpCacheFileName)
        val ensured = if (!file.exists()) file.createNewFile() else true
        return if (ensured) file else null
    }

    /**
     * A null ETag leaves the file untouched; writing an empty string is how callers clear it.
     */
    fun writeETag(eTag: String?) {
        if (eTag == null) return
        val eTagFile = eTagFile ?: return
        eTagFile.writeText(eTag)
    }

    companion object {
        const val httpCacheFileName = "httpCacheFile"
        const val eTagFileName = "eTag"
        const val lastQueryTimeFileName = "lastQueryTime"
    }
}
