package app.dorvarix

import ai.effect.ServerQueryFile
import app.background.TelreNorTtiSession.ProgressResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * Collects one text-to-image task of [AIImageResultViewModel]: when the task is done (progress 1)
 * its downloaded files join the view model's results under the task's key.
 */
class ResultCollector(private val viewModel: AIImageResultViewModel) : FlowCollector<ProgressResult> {
    override suspend fun emit(value: ProgressResult) {
        if (value.progress < 1f) return
        val key = value.taskKey ?: return
        // Set on the main thread, so results of tasks finishing together are not merged away.
        withContext(Dispatchers.Main) {
            val results = LinkedHashMap<String, Any>(viewModel.resultsMutable.value ?: emptyMap())
            results[key] = value.results ?: emptyList<ServerQueryFile>()
            viewModel.resultsMutable.value = results
        }
    }
}
