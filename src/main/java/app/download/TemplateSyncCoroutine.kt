/*
 * Blocks the calling thread until no template download is in progress, then runs the template
 * download pass on the main dispatcher.
 */
package app.download

import app.background.RenvaVanCache

import kotlin.coroutines.Continuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun syncTemplates(resultContinuation: Continuation<Boolean>) {
    synchronized(RenvaVanCache.lock) {
        // The loop re-checks the flag after every wake-up.
        while (RenvaVanCache.downloading) RenvaVanCache.lock.wait()
    }

    withContext(Dispatchers.Main) {
        downloadTemplates(resultContinuation)
    }
}
