package app.quaverio

import com.torletro.videoaddesigner.quaverio.QuaveRioViewModel
import app.data.QuaveRioAIModelAdapterItemData
import app.quaverio.remote.queryAiModelList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Model list query runs on the IO dispatcher; its list is returned to the caller.
 */
suspend fun QuaveRioViewModel.fetchModelsCoroutine(): List<QuaveRioAIModelAdapterItemData> {

    return withContext(Dispatchers.IO) {
        repository.queryAiModelList()
    }

}
