package app.quaverio

import com.torletro.videoaddesigner.quaverio.QuaveRioViewModel
import app.data.QuaveRioInspirationAdapterItemData
import app.quaverio.remote.queryInspirationList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Inspiration prompt query runs on the IO dispatcher and returns its list unchanged.
 */
suspend fun QuaveRioViewModel.fetchPromptsCoroutine(): List<QuaveRioInspirationAdapterItemData> {

    return withContext(Dispatchers.IO) {
        repository.queryInspirationList()
    }

}
