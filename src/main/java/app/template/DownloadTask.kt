/*
 * Runs one download as a Runnable. run takes the single permit of a shared semaphore and posts a
 * callback to the main thread with a DownloadTaskListener, which returns the permit when the
 * download is cancelled, fails or finishes, so at most one task holds it at a time. Data is
 * written to tempFile, in a tmp folder beside target, and is renamed to target on finish.
 */
package app.template

import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.credit.CallbackRunnable
import com.torletro.videoaddesigner.templatexml.network.util.DownloadListener
import download.ProgressTracker
import java.io.File
import java.util.concurrent.Semaphore

class DownloadTask(
    val url: String,
    val target: File,
    val size: Long,
    val requestId: Int,
    val listener: DownloadListener?,
    val timeout: Long
): Runnable {
    /**
     * Read at the start of run, where a set flag skips the download, and by
     * DownloadTaskListener.onProgress, which then cancels the tracker.
     */
    var cancelled: Boolean = false
    var tempFile: File? = null
    var progressTracker: ProgressTracker? = null
    /** Queue order, set by whoever queues the task: the highest runs first. */
    var priority: Long = 0L
    init {
        val dir = File(target.parent, "tmp")
        if ( dir.exists() || dir.mkdirs() )
            tempFile = File(dir, target.name )
    }

    override fun run() {
        val semaphore = downloadSemaphore
        if (!cancelled) {
            var acquired = false
            try {
                semaphore.acquire()
                acquired = true
                val listener = DownloadTaskListener(this)
                App.runOnMainThread(CallbackRunnable(27, this, listener))
            } catch (e: Exception) {
                e.printStackTrace()
                // Only a permit this call actually took is returned, so a failed acquire does not
                // add a permit.
                if (acquired) semaphore.release()
            }
        }
    }

    companion object {
        val downloadSemaphore = Semaphore(1)
    }
}
