/*
 * Loads prompt styles, hands them to SubmitMappingCoroutine on the main dispatcher, and then ends
 * the sync through finishSync.
 */
package app.quaverio

import com.torletro.videoaddesigner.quaverio.QuaveRioViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun QuaveRioViewModel.quaveRioSyncCoroutine(){
    // finishSync sits in finally, so it also runs when the fetch or the submit throws, or when the
    // coroutine is cancelled.
    try {
        val vmappingResult = mappingSource.fetchPromptStyles()
        withContext(Dispatchers.Main, SubmitMappingCoroutine(this, vmappingResult, null) as suspend CoroutineScope.() -> Any?)
    } finally {
        finishSync()
    }
}
