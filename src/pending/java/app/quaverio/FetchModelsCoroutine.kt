package app.quaverio

import com.torletro.videoaddesigner.quaverio.QuaveRioViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Model list query runs on the IO dispatcher; the raw result is returned untyped to the caller.
 */
private suspend fun QuaveRioViewModel.fetchModelsCoroutine(): Any? {

    return withContext(Dispatchers.IO) {
        app.quaverio.remote.QueryAiModelListContinuation()
    }

}
