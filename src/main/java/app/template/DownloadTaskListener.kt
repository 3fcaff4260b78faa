/*
 * Wraps a DownloadTask's own listener. Each end callback (cancel, error or finish) first returns
 * the shared download permit so another task can start, then forwards to the task's listener.
 * onFinished first moves the temp file onto the target and reports a failed rename as an error.
 */
package app.template

import com.torletro.videoaddesigner.templatexml.network.util.DownloadListener

class DownloadTaskListener(private val task: DownloadTask) : DownloadListener {

    override fun onCancel() {
        DownloadTask.downloadSemaphore.release()
        task.listener?.onCancel()
    }

    override fun onError(e: Exception) {
        DownloadTask.downloadSemaphore.release()
        task.listener?.onError(e)
    }

    override fun onFinished() {
        DownloadTask.downloadSemaphore.release()
        task.tempFile?.let {
            if (it.renameTo(task.target))
                task.listener?.onFinished()
            else
                task.listener?.onError(Exception("File rename error"))
        }
    }

    override fun onProgress(progress: Float) {
        // A task cancelled meanwhile stops its tracker; progress is passed on either way.
        if (task.cancelled) {
            task.progressTracker?.cancel()
        }
        task.listener?.onProgress(progress)
    }
}
