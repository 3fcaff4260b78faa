/*
 * Builds an AiImageDownloadFlow for the user's prompt, using a fixed style name and fixed
 * arguments and tagged with taskKey. It collects that flow into a ResultCollector bound to the
 * view model.
 */
package app.dorvarix

import app.background.AiImageDownloadFlow
import app.background.TelreNorTtiSession

class GenerateCoroutine(
    private val taskKey: String,
    private val userPrompt: String,
    private val viewModel: AIImageResultViewModel
) {
    internal suspend fun run() {
        val task = AiImageDownloadFlow(
                TelreNorTtiSession(),
                "Style_025_Realistic_dreamshaperXLTurbo", userPrompt,
                true, true, "1:1", 1L, taskKey
            )
        task.collect(ResultCollector(viewModel))
    }
}
