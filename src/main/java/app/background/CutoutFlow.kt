/*
 * Produces a cold flow of CutoutResult values that report progress from 0 to 1 and end with a
 * cropped cutout bitmap and its cache files. The remote path resizes the input, uploads it through
 * BitmapUtils.session, polls until the session is done, downloads the first returned file and
 * applies it as a mask to the resized bitmap. Any failure other than cancellation or a downstream
 * error restarts the work with on-device SalientObjectMask segmentation. Every emission on both
 * paths goes through one wrapping collector.
 */
package app.background

import android.graphics.BitmapFactory
import app.background.BitmapUtils.CutoutResult
import ai.effect.QueryStatusResponse
import conversion.FileUtil
import java.io.File
import kotlin.coroutines.cancellation.CancellationException
import kotlin.math.min
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow

object CutoutFlow {
    /**
     * Each collection runs the whole pipeline again; the flow either emits a final result with
     * progress 1f or throws.
     */
    fun cutoutFlow(inputFile: File): Flow<CutoutResult> =
        flow<CutoutResult> {
            val downstream = this
            var downstreamError: Throwable? = null
            // Wraps emit so an exception thrown by the downstream collector is recorded; the catch
            // below then rethrows it instead of running the fallback, because emitting again after
            // a downstream failure breaks the flow's exception-transparency rule.
            val collector = FlowCollector<CutoutResult> { value ->
                try {
                    downstream.emit(value)
                } catch (t: Throwable) {
                    downstreamError = t
                    throw t
                }
            }

            // ---------- LOCAL FALLBACK ----------
            suspend fun runLocalFallback() {
                val tmpResized = File(
                    BitmapUtils.cutoutDir,
                    "resized_${inputFile.name}"
                )

                val (resizedBmp, _) =
                    BitmapUtils.resizeAndSave(inputFile, tmpResized)

                val salient = SalientObjectMask

                val mask =
                    salient.segmentSalientObject(resizedBmp).bitmap

                val cutout =
                    salient.applyMask(resizedBmp, mask)

                // cropToContour returns the cropped bitmap and the crop rectangle that go into the
                // result.
                val (finalCutout, finalCrop) =
                    BitmapUtils.cropToContour(cutout)

                val cutoutFile =
                    BitmapUtils.saveToCache(cutout, "cutout.png")

                val maskFile =
                    BitmapUtils.saveToCache(mask, "mask.png")

                // Recycled only after the saves above have read them.
                cutout.recycle()
                mask.recycle()
                resizedBmp.recycle()

                collector.emit(
                    CutoutResult(
                        progress = 1f,
                        bitmap = finalCutout,
                        cropRect = finalCrop,
                        sourceFile = inputFile,
                        sourceResizeFile = tmpResized,
                        maskFile = maskFile,
                        cutoutFile = cutoutFile
                    )
                )
            }

            // ---------- SESSION FLOW ----------
            try {
                val cacheDir = BitmapUtils.cutoutDir
                FileUtils.ensureDirectory(cacheDir)
                cacheDir.mkdirs()
                val originalName = FileUtil.getFileName(inputFile)

                val tmpResized = File(cacheDir, "resized_${inputFile.name}")
                // byteSize is sent to the session as "filesize", together with the original name,
                // before the session starts.
                val (resizedBmp, byteSize) =
                    BitmapUtils.resizeAndSave(inputFile, tmpResized)

                BitmapUtils.session.setParams(
                    mapOf(
                        "filename" to originalName,
                        "filesize" to byteSize.toString()
                    )
                )

                // Progress milestones are 0.06 after the params are set, 0.11 after the session
                // starts and 0.25 after the upload.
                collector.emit(CutoutResult(progress = 0.06f))

                val sessionId = BitmapUtils.session.startSession()
                collector.emit(CutoutResult(progress = 0.11f))

                BitmapUtils.session.upload(tmpResized, sessionId)
                var progress = 0.25f
                collector.emit(CutoutResult(progress = progress))

                BitmapUtils.session.loadConfig()
                // The configured interval is in seconds; for example, 1.5 seconds becomes 1500 ms.
                val pollInterval =
                    (BitmapUtils.session.config.polling().intervalSeconds() * 1000f).toLong()

                var lastStatus: QueryStatusResponse?

                // Poll the session until it reports done; an error status falls back to local segmentation.
                do {
                    // throwErrors = true lets a failed poll throw into the catch below, which
                    // switches to the local fallback.
                    lastStatus =
                        BitmapUtils.session.pollStatus(throwErrors = true)

                    // In a do-while loop, continue jumps to the loop condition, so a null status
                    // ends polling and the code goes on to read the response.
                    if (lastStatus == null) continue

                    if (lastStatus.isDone()) {
                        collector.emit(CutoutResult(progress = 0.9f))
                    } else {
                        if (lastStatus.isError()) {
                            throw Exception("Error in BackgroundRemovalSessionHelper")
                        }

                        // Each pending poll adds 0.15, capped at 0.9; starting from 0.25 the
                        // values are 0.40, 0.55, 0.70, 0.85, then 0.9.
                        progress = min(0.9f, progress + 0.15f)
                        collector.emit(CutoutResult(progress = progress))
                        delay(pollInterval)
                    }

                } while (lastStatus != null && !lastStatus.isDone())

                val files = BitmapUtils.session.response.files
                // Only the first returned file is used; an empty list throws and triggers the
                // fallback.
                val cutoutItem =
                    files.firstOrNull()
                        ?: throw Exception("No cutout image found in response")

                // The file name comes from the server response, so it is resolved strictly inside
                // the cutout directory.
                val cutoutFile =
                    resolveInCache(BitmapUtils.cutoutDir, cutoutItem.name)

                BitmapUtils.downloadFile(cutoutFile, cutoutItem.url)
                collector.emit(CutoutResult(progress = 0.93f))

                // A failed decode makes !! throw a NullPointerException, which the catch handles
                // like any other failure.
                val aiCutoutBmp =
                    BitmapFactory.decodeFile(cutoutFile.absolutePath)!!

                val scaledAI =
                    BitmapUtils.downscale(aiCutoutBmp)

                // The downloaded image, after downscaling, acts as the mask for the locally
                // resized bitmap.
                val finalCutout =
                    SalientObjectMask.applyMask(
                        resizedBmp,
                        scaledAI
                    )

                val (finalCutout2, finalCrop) =
                    BitmapUtils.cropToContour(finalCutout)

                val cutoutCacheFile =
                    BitmapUtils.saveToCache(finalCutout, "cutout.png")

                scaledAI.recycle()
                aiCutoutBmp.recycle()
                resizedBmp.recycle()

                collector.emit(
                    CutoutResult(
                        progress = 1f,
                        bitmap = finalCutout2,
                        cropRect = finalCrop,
                        sourceFile = inputFile,
                        sourceResizeFile = tmpResized,
                        maskFile = cutoutFile,
                        cutoutFile = cutoutCacheFile
                    )
                )

            } catch (e: Exception) {
                // Cancellation must propagate so the coroutine stops, and a downstream failure is
                // rethrown unchanged. Every other exception runs the local fallback, which
                // rebuilds the resized file from scratch.
                if (e is CancellationException || downstreamError != null) throw e
                runLocalFallback()
            }
        }

    /**
     * Canonical paths resolve ".." segments and links, so a name such as "../x" that escapes base
     * fails the prefix check. Appending the separator stops a sibling directory such as "cutout2"
     * from passing as "cutout".
     */
    private fun resolveInCache(base: File, name: String): File {
        val target = File(base, name)
        val basePath = base.canonicalPath
        val targetPath = target.canonicalPath
        if (!targetPath.startsWith(basePath + File.separator)) {
            throw Exception("Invalid cutout file name in response")
        }
        return target
    }
}
