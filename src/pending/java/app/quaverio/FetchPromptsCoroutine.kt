package app.quaverio

import com.torletro.videoaddesigner.quaverio.QuaveRioViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Inspiration prompt query runs on the IO dispatcher and returns its untyped result unchanged.
 */
private suspend fun QuaveRioViewModel.fetchPromptsCoroutine(): Any? {

    return withContext(Dispatchers.IO) {
        app.quaverio.remote.QueryInspirationListContinuation()
    }

}
