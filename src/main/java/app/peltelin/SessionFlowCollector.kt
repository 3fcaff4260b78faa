/*
 * Copies each emitted stored prompt list into the view model's prompts until collection stops.
 */
package app.peltelin

import coroutines.CoroutineLauncher
import app.data.QuaveRioPreferences

internal class SessionFlowCollector(
    private val viewModel: QuaveRioMyPromptViewModel
) {
    suspend fun execute() {
        val prefs = QuaveRioPreferences()
        CoroutineLauncher.asFlow(prefs.promptListFlow).collect {
            viewModel.prompts.value = it
        }
    }

}
