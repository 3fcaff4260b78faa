/*
 * Records a like or unlike of one id in a user's in-memory session, then rewrites that whole
 * session to a per-user JSON file. Everything runs under the store's mutex, so cache changes and
 * file writes happen one at a time.
 */
package app.shareable

import app.background.FileUtils
import com.torletro.videoaddesigner.App
import com.google.gson.Gson
import kotlinx.coroutines.sync.withLock
import java.io.File
import java.io.IOException
import java.io.PrintWriter

suspend fun shareableLikeSessionUpdate(
      store: LikeSessionHelper,
      userId: String,
      isLiked: Boolean,
      id: Long) {
    store.scope.withLock {
        // An unseen user starts with two empty sets, so session is non-null below.
        if (store.sessionCache[userId] == null) {
            store.sessionCache[userId] = ShareableLikeSession(hashSetOf(), hashSetOf())
        }
        val session = store.sessionCache[userId]
        // Moving the id between the sets keeps it in exactly one: liking 42 then unliking it
        // leaves sessionLike empty and sessionUnLike {42}.
        if (isLiked) {
            session?.sessionLike?.add(id)
            session?.sessionUnLike?.remove(id)
        } else {
            session?.sessionUnLike?.add(id)
            session?.sessionLike?.remove(id)
        }

        val sessionPath2 = "${App.getBaseStorageDir()}${File.separator}ShareableUserLike${File.separator}$userId${File.separator}shareableLikeSession.json"
        val file = File(sessionPath2)
        val json = Gson().toJson(session, ShareableLikeSession::class.java)
        if (!file.exists()) {
            // Make sure the parent folder exists
            val parentFile: File? = file.parentFile
            if (parentFile != null && !parentFile.exists()) {
                file.parentFile?.mkdirs()
            }
            // Create the file
            try {
                file.createNewFile()
            } catch (ignored: Exception) {
            }
        }
        var output: PrintWriter? = null
        try {
            // PrintWriter truncates the file, so each call replaces it with the full session
            // rather than appending.
            output = PrintWriter(file)
            output.print(json)
            output.flush()
        } catch (ex: IOException) {
            // A write failure is only printed; the cache keeps the change even though the file
            // does not.
            ex.printStackTrace()
        } finally {
            FileUtils.closeQuietly(output)
        }
    }
}
