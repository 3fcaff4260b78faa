package app.background

import app.background.BackgroundStyleStore.ProgressResult
import ai.effect.ProductBackgroundRequest
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow

/**
 * The steps of a product-background generation for one source file and prompt, on the AI edit
 * server's product-background effect (ai.effect.ProductBackgroundRequest, paid with credits), as
 * ImageSession.run drives its session: open the session, upload the source, apply the effect with
 * the prompt, poll until done; the last result carries the generated files.
 */
class BackgroundRemovalFlow(
    private val file: File,
    private val styleId: String,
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
                styleId = styleId,
                userPrompt = prompt,
                keywordsPrompt = keywords,
                needBadWordCheck = badWordPrompt.isNotEmpty(),
                batchSize = batchSize,
                sourceFilename = file.absolutePath
            )
        )
        val request = ProductBackgroundRequest()
        request.run(mapOf("filename" to file.name, "filesize" to file.length().toString()), listOf(file)) {
            request.formFields.putAll(
                mapOf(
                    "source" to request.session.mediaId.toString(),
                    "style_id" to styleId,
                    "user_prompt" to prompt,
                    "bad_word_prompt" to badWordPrompt,
                    "keywords_prompt" to keywords.joinToString(","),
                    "digital_art" to enableDigitalArt.toString(),
                    "high_quality" to enableHighQuality.toString(),
                    "batch_size" to batchSize.toString(),
                    "upscale" to enableUpscale.toString()
                )
            )
        }
        emit(
            ProgressResult(
                progress = 100f,
                styleId = styleId,
                userPrompt = prompt,
                keywordsPrompt = keywords,
                batchSize = batchSize,
                results = request.latestResponse.files,
                sourceFilename = file.absolutePath
            )
        )
    }

    override suspend fun collect(collector: FlowCollector<ProgressResult>) = steps.collect(collector)
}
