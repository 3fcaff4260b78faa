package app.download

import kotlin.coroutines.Continuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun syncTemplates(resultContinuation: Continuation<Boolean>) {
    synchronized(DesignerDataSource.lock) {
        // Blocks the calling thread while another download is marked in progress, waiting for a
        // notify on the lock.
        while (DesignerDataSource.isDownloading) DesignerDataSource.lock.wait()
    }

    // Downloads start on the main dispatcher.
    withContext(Dispatchers.Main) {
        downloadTemplates(resultContinuation)
    }
}
