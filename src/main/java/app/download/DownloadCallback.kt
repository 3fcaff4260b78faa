/*
 * Bridges a download listener to a coroutine suspended on one template archive. Errors and
 * cancellations delete the partial zip and output directory, release the cache lock and resume
 * with an exception. Completion unzips and moves files on the IO dispatcher, then resumes with
 * true. The shared flag lets only the first terminal event resume the continuation.
 */
package app.download

import com.torletro.videoaddesigner.templatexml.network.util.DownloadListener
import app.background.FileUtils
import app.background.RenvaVanCache
import java.io.File
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DownloadCallback(
    val outputDirectory: File,
    val zipFile: File,
    val flag: Ref.BooleanRef,
    val continuation: Continuation<Boolean>
) : DownloadListener {
    /**
     * Progress is ignored; only terminal events matter to the waiting coroutine.
     */
    override fun onProgress(progress: Float) {
    }

    override fun onError(e: Exception?) {
        if (zipFile.exists()) zipFile.delete()
        if (outputDirectory.exists()) FileUtils.delete(outputDirectory)

        RenvaVanCache.releaseLock()

        // The flag is checked after cleanup, so files are removed and the lock is released on
        // every call, but a continuation already resumed is not resumed twice.
        if (flag.element) return

        flag.element = true

        if (e != null) {
            continuation.resumeWithException(e!!)
        } else {
            // A null error is still reported, as a bare Exception.
            continuation.resumeWithException(Exception())
        }
    }

    override fun onFinished() {
        GlobalScope.launch(Dispatchers.IO) {
            // The move returns false when another event already claimed the flag, and then the
            // continuation is left alone.
            if (moveDownloadedFiles(outputDirectory, zipFile, flag)) {
                continuation.resume(true)
            }
        }

    }

    override fun onCancel() {
        if (zipFile.exists()) zipFile.delete()
        if (outputDirectory.exists()) FileUtils.delete(outputDirectory)

        RenvaVanCache.releaseLock()

        if (flag.element) return

        flag.element = true

        continuation.resumeWithException(Exception())
    }
}
