package app.background

import app.background.BackgroundStyleStore.ProgressResult
import java.io.File
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow

/**
 * STAND-IN: the steps of a product-background generation for one source file and prompt. The
 * generation runs on the maker's server (ai.effect.ProductBackgroundRequest, paid with credits),
 * which can't be had, so this flow reports the request (progress 0, no results) and then fails
 * with an IOException, as the request does when the server is not reached.
 */
class BackgroundRemovalFlow(
    private val file: File,
    private val prompt: String,
    private val badWordPrompt: String,
    private val keywords: List<String>,
    private val enableDigitalArt: Boolean,
    private val enableHighQuality: Boolean,
    private val batchSize: Long,
    private val enableUpscale: Boolean
) : Flow<ProgressResult> {
    private val steps = flow {
        emit(
            ProgressResult(
                progress = 0f,
                userPrompt = prompt,
                keywordsPrompt = keywords,
                needBadWordCheck = badWordPrompt.isNotEmpty(),
                batchSize = batchSize,
                sourceFilename = file.absolutePath
            )
        )
        throw IOException("the product background server is not available")
    }

    override suspend fun collect(collector: FlowCollector<ProgressResult>) = steps.collect(collector)
}
