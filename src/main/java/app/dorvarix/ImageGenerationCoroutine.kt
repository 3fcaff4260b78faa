/*
 * Waits delayMillis, then creates a background-style task from the constructor values in their
 * declared order and collects it into a GenerationCollector bound to the view model.
 * generateBackground passes 0, so there the task starts without waiting.
 */
package app.dorvarix

import app.background.BackgroundStyleStore
import java.io.File
import kotlinx.coroutines.delay

internal class ImageGenerationCoroutine(
    private val delayMillis: Long,
    private val sourceFile: File,
    private val styleId: String,
    private val prompt: String,
    private val promptNeg: String,
    private val refImages: List<String>,
    private val isAutoGenPrompt: Boolean,
    private val isRefEnable: Boolean,
    private val knobS: Long,
    private val viewModel: BackgroundViewModel
) {
    suspend fun run() {
        delay(delayMillis)
        val task = BackgroundStyleStore.createTask(
            sourceFile, styleId, prompt, promptNeg, refImages, isAutoGenPrompt, isRefEnable, knobS
        )
        task.collect(GenerationCollector(viewModel))
    }
}
