/*
 * Uploads one image for image-to-text conversion and reports progress to the given collector. The
 * source is compressed into the helper's cache directory, and a session is created with the file
 * name and the size from that compression. The image is then uploaded to the URL of the session's
 * first media entry, and the job is started and polled until it finishes.
 * ImageToTextHelper.imageLock is shared state and must be set: the session is created before its
 * media info is read, and the job is started before it is polled. Every outcome except
 * cancellation ends with a progress of 1f.
 */
package app.background

import app.background.ImageToTextHelper.ImageToTextProgressResult
import kotlinx.coroutines.delay
import kotlin.coroutines.cancellation.CancellationException
import app.background.FileUtils
import conversion.FileUtil
import ai.effect.ImageSession
import ai.effect.ImageToTextQueryStatusResponse
import kotlinx.coroutines.flow.FlowCollector
import java.io.File
import kotlin.math.min

class OcrUploadFlow(private val sourceFile: File) {
    suspend fun run(flowCollector: FlowCollector<ImageToTextProgressResult>) {
        try {
            val cacheDir = ImageToTextHelper.cacheDir
            FileUtils.ensureDirectory(cacheDir)
            cacheDir.mkdirs()

            val fileName = FileUtil.getFileName(sourceFile)
            val resized = File(cacheDir, "resized_1024_${sourceFile.name}")
            // The second element of the returned pair is what the session is told as "filesize".
            var bitmapSize = ImageToTextHelper.compressImageFile(sourceFile, resized)
            val fileSize = bitmapSize.second

            // The session must exist before its media info is read below; if imageLock is null,
            // `!!` throws and the catch reports 1f.
            ImageToTextHelper.imageLock!!.createSession(mapOf("filename" to fileName, "filesize" to fileSize.toString()))

            flowCollector.emit(ImageToTextProgressResult(0.06f))

            val result = ImageToTextHelper.imageLock!!.session.mediaInfo!!.first().url!!

            flowCollector.emit(ImageToTextProgressResult(0.11f))

            ImageSession.upload(
                resized,
                result
            )

            var progress = 0.25f
            flowCollector.emit(ImageToTextProgressResult(progress))

            // The job is started only after the upload has finished, and polling begins after the
            // start.
            ImageToTextHelper.imageLock!!.start()

            var step: ImageToTextQueryStatusResponse? = null

            // The wait between polls is the server's polling frequency converted to milliseconds; for
            // example, 3 seconds gives 3000 ms.
            val ms = (ImageToTextHelper.imageLock!!.applyResult!!.polling.freq * 1000f).toLong()

            var success = false

            do {
                step = ImageToTextHelper.imageLock!!.queryImageToText()

                if(step != null) {
                    if(step.isDone()) {
                        flowCollector.emit(ImageToTextProgressResult(1f, step.result.getPrompt()))

                        success = true
                    } else if(step.isError()) {
                        throw Exception("Error in ImageToTextSessionHelper")
                    } else {
                        // Each pending poll adds 0.15, capped at 0.9: 0.25 becomes 0.40, then
                        // 0.55, 0.70, 0.85, and stays at 0.9 after that.
                        progress = min(0.9f, progress + 0.15f)
                        flowCollector.emit(ImageToTextProgressResult(progress))
                        delay(ms)
                    }
                }
            } while (step != null && success == false)

            // A null status before completion still ends with 1f, but without a prompt.
            if (!success) {
                flowCollector.emit(ImageToTextProgressResult(1f))
            }

        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine stops, instead of being reported as
            // finished progress.
            if (e is CancellationException) throw e
            flowCollector.emit(ImageToTextProgressResult(1f))
        }
    }
}
