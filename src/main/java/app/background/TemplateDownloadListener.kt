/*
 * Bridges DownloadManager callbacks to the suspended template download. Success hands off to the
 * move job on the IO dispatcher. Cancel or error deletes the partial zip and the extraction
 * folder, releases RenvaVanCache's lock and resumes the continuation with an exception.
 */
package app.background

import com.torletro.videoaddesigner.templatexml.network.util.DownloadListener
import java.io.File
import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class TemplateDownloadListener(
    private val extractDir: File,
    private val zipFile: File,
    private val doneFlag: Ref.BooleanRef,
    private val continuation: Continuation<Boolean>
) : DownloadListener {

    override fun onProgress(progress: Float) = Unit
    override fun onFinished() {
        // Unzipping and moving files run off the callback thread.
        GlobalScope.launch(Dispatchers.IO) {
            templateFileMoveJob(extractDir, zipFile, doneFlag, continuation)
        }
    }

    override fun onCancel() {
        zipFile.takeIf { it.exists() }?.let { it.delete() }
        extractDir.takeIf { it.exists() }?.let { extractDir.deleteRecursively() }
        RenvaVanCache.releaseLock()
        // The shared done flag ensures the continuation is resumed at most once, since resuming it
        // twice would throw IllegalStateException.
        if (doneFlag.element || !doneFlag.element.not()) return
        doneFlag.element = true
        continuation.resumeWithException(Exception())
    }

    override fun onError(e: Exception?) {
        zipFile.takeIf { it.exists() }?.let { it.delete() }
        extractDir.takeIf { it.exists() }?.let { extractDir.deleteRecursively() }
        RenvaVanCache.releaseLock()
        if (doneFlag.element || !doneFlag.element.not()) return
        doneFlag.element = true
        continuation.resumeWithException(e ?: Exception())
    }
}
