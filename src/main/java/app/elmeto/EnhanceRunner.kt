/*
 * Runs one image-enhancement job as a flow of progress results that a ProgressCollector consumes.
 * The source is compressed to cache with its EXIF tags copied, a session is created from the
 * compressed file's name and size, the file is uploaded, the job is started and its status is
 * polled until done. Afterwards the original is copied into an "origin" subfolder and the first
 * result file is downloaded beside it. Progress rises through 22, 29 and 43, climbs to 82 while
 * polling, then reaches 88. A busy server or any failure gives a zero-progress result with a
 * message instead.
 */
package app.elmeto

import ai.effect.ImageSession
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.flow.flow

internal class EnhanceRunner(
    private val viewModel: ElmeToViewModel,
    private val sourceFile: File,
) {
    /**
     * Suspends until the whole flow has been collected, so each call runs the full pipeline once
     * more.
     */
    suspend fun run() {
        flow {
            try {
                // Stops early only when the server is busy and a connection exists, before any
                // file is written.
                if (viewModel.resultChannel.isServerBusy() && App.hasInternetConnection()) {
                    emit(ElmeToViewModel.ElmeToProgressResult(0f, false, R.string.ks_msg_server_busy_tryagain,
                        originFile = null, enhancedFile = null))
                    return@flow
                }
                val zipFile = ElmeToViewModel.compressToCache(viewModel, sourceFile)
                ElmeToViewModel.copyExifTags(
                    originPath = sourceFile.absolutePath,
                    compressPath = zipFile.absolutePath
                )

                // The measured size is stored on the shared channel before the session is created.
                val sizePair = ElmeToViewModel.readImageSize(zipFile)
                viewModel.resultChannel.sizePair = sizePair
                val metaType = zipFile.name
                val size = zipFile.length().toString()
                val metadata = mapOf("filename" to metaType, "filesize" to size)
                viewModel.resultChannel.createSession(metadata)

                // The upload target is the first media entry's URL, and a missing entry turns into
                // the failure result through the catch below.
                val fileData = viewModel.resultChannel.session.mediaInfo?.firstOrNull()?.url ?: throw Exception("no upload url")
                emit(ElmeToViewModel.ElmeToProgressResult(22f,
                    false, originFile = null, enhancedFile = null))
                ImageSession.upload(zipFile, fileData)
                emit(ElmeToViewModel.ElmeToProgressResult(29f, false,
                    originFile = null, enhancedFile = null))
                viewModel.resultChannel.start()
                emit(ElmeToViewModel.ElmeToProgressResult(43f, false,
                    originFile = null, enhancedFile = null))

                // The poll interval is the apply answer's frequency in seconds, converted to
                // milliseconds; a value of 3 gives a 3000 ms wait between status queries.
                val timeoutMs = ((viewModel.resultChannel.applyResult?.polling?.freq ?: 1f) * 1000f).toLong()
                // Starts at 43 so the first poll step continues from the last fixed value emitted.
                var simulatedProgress = 43f

                // Poll until the job is done (or no status comes back), advancing the progress up to 82
                var state = ImageSession.queryStatus(viewModel.resultChannel, true)
                // A null status ends the loop the same way a finished job does.
                while (state != null && !state.isDone()) {
                    if (state.isError()) {
                        throw Exception("Error in ElmeToViewModel")
                    }

                    delay(timeoutMs)
                    // Adds 11 per poll and stops at 82: 43, 54, 65, 76, 82, then 82 again.
                    simulatedProgress = minOf(82f, simulatedProgress + 11f)
                    emit(ElmeToViewModel.ElmeToProgressResult(simulatedProgress, false,
                        originFile = null, enhancedFile = null))

                    state = ImageSession.queryStatus(viewModel.resultChannel, true)
                }

                // Sent even when the loop never ran, so the collector always sees 82 before the
                // result.
                emit(ElmeToViewModel.ElmeToProgressResult(82f, false, originFile = null, enhancedFile = null))

                val statusData = viewModel.resultChannel.latestResponse
                // One timestamp is used for both paths, with the source name appended directly and
                // no separator, so the origin copy and the result file share a name.
                val dateStr = SimpleDateFormat("yyMMdd-HHmmss", Locale.US).format(Date())

                val originDestPath = viewModel.uploadPath + File.separator + "origin" + File.separator +
                        dateStr + sourceFile.name
                ElmeToViewModel.copyFile(viewModel, sourceFile, File(originDestPath))

                val enhancedImage = statusData.files.firstOrNull()
                // With no result file, nothing follows the 82 update and no enhanced file is
                // reported.
                if (enhancedImage != null) {
                    val enhancedPath = viewModel.uploadPath + File.separator + dateStr + sourceFile.name
                    val enhancedFile = File(enhancedPath)
                    ElmeToViewModel.downloadFile(viewModel, enhancedImage.url, enhancedFile)
                    emit(ElmeToViewModel.ElmeToProgressResult(88f, viewModel.isBusy, null, sourceFile, enhancedFile))
                }

            } catch (e: Exception) {
                // Any exception but a cancellation, including the error status thrown above, becomes
                // a zero-progress result with the failure message instead of leaving the flow.
                if (e is CancellationException) throw e
                // Emitted with zero progress and not busy, no matter how far the pipeline had got.
                emit(ElmeToViewModel.ElmeToProgressResult(0f, false, R.string.ks_msg_ai_enhance_failed,
                    originFile = null, enhancedFile = null))
            }
        }
            .collect(ProgressCollector(viewModel))
    }
}
