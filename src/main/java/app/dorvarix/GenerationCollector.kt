package app.dorvarix

import app.background.BackgroundStyleStore.ProgressResult
import dorvarix.model.ProductBackgroundResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects the steps of a background generation: each image the server finished becomes a
 * [ProductBackgroundResult] of the request (source file, style, prompts) with its server file, posted
 * on the view model's result for the screen to fill its waiting entries. While the view model is
 * paused the results wait.
 */
class GenerationCollector(private val viewModel: BackgroundViewModel) : FlowCollector<ProgressResult> {
    override suspend fun emit(value: ProgressResult) {
        val files = value.results ?: return
        while (viewModel.isGenerationPaused) {
            delay(200L)
        }
        // Set on the main thread one by one: posted values would be merged into the last one.
        withContext(Dispatchers.Main) {
            for (file in files) {
                viewModel.resultMutable.value = ProductBackgroundResult(
                    sourceFilePath = value.sourceFilename ?: "",
                    cutoutFilePath = "",
                    translateX = 0f,
                    translateY = 0f,
                    scaleX = 1f,
                    scaleY = 1f,
                    rotation = 0f,
                    dimensionRatio = "",
                    styleId = value.styleId ?: "",
                    userPrompt = value.userPrompt ?: "",
                    keywordsPrompt = value.keywordsPrompt ?: emptyList(),
                    serverQueryFile = file
                )
            }
        }
    }
}
