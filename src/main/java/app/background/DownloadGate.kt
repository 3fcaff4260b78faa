/*
 * Blocks the calling thread until no template download is running, then runs the download job on
 * the main dispatcher.
 */
package app.background

import kotlin.coroutines.Continuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun RenvaVanCache.downloadGate(continuation: Continuation<Boolean>) {
    synchronized(lock) {
        while (downloading) {
            lock.wait()
        }
    }
    withContext(Dispatchers.Main) {
        templateDownloadJob(continuation)
    }
}
