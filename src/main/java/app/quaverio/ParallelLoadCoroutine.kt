/*
 * Starts the model, prompt and translation loads concurrently in the caller's scope and waits for
 * all three. Their results then go to ListsLoaderCoroutine on the main dispatcher. finishLoading
 * sits in finally, so it runs after success, failure or cancellation.
 */
package app.quaverio

import com.torletro.videoaddesigner.quaverio.QuaveRioViewModel
import com.torletro.videoaddesigner.quaverio.ListsLoaderCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.ParallelLoadCoroutine(viewModel: QuaveRioViewModel) {
    try {
        val aiModelsDeferred = async { viewModel.fetchModelsCoroutine() }
        val inspirationsDeferred = async { viewModel.fetchPromptsCoroutine() }
        val translationsDeferred = async { ImageLoadCoroutine(viewModel) }

        // awaitAll throws as soon as any load fails; on success, the individual awaits below just
        // read results that are already complete.
        listOf(aiModelsDeferred, inspirationsDeferred, translationsDeferred).awaitAll()

        val aiModels = aiModelsDeferred.await()
        val inspirations = inspirationsDeferred.await()
        val translations = translationsDeferred.await()

        @Suppress("UNCHECKED_CAST")
        withContext(Dispatchers.Main, ListsLoaderCoroutine(viewModel, aiModels, inspirations, translations, null) as suspend CoroutineScope.() -> Any?)
    } finally {
        viewModel.finishLoading()
    }
}
