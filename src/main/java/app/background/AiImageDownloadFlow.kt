/*
 * Runs one AI image job through the helper's store and reports progress to a flow collector. It
 * fills the store's form fields from the constructor values, starts the job, then polls
 * ImageSession.queryStatus until the job is done or no status comes back. After that it downloads
 * each file listed in the store's latest response into the helper's cache directory. Progress
 * rises from 0.06 while polling, to 0.9, then 0.93 per downloaded file and 1 at the end. The later
 * emissions also carry the tag, prompt, batch size and the files downloaded so far.
 */
package app.background

import ai.effect.ImageSession
import ai.effect.ServerQueryFile
import app.background.TelreNorTtiSession.ProgressResult
import app.log.LogHelper
import com.torletro.videoaddesigner.App
import java.io.File
import java.io.IOException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import okhttp3.OkHttpClient
import okhttp3.Request

class AiImageDownloadFlow(
    private val helper: TelreNorTtiSession,
    private val styleId: String,
    private val userPrompt: String,
    private val needTranslate: Boolean,
    private val needBadWordCheck: Boolean,
    private val aspectRatio: String,
    private val batchSize: Long,
    private val fileTag: String,
) {
    suspend fun collect(collector: FlowCollector<ProgressResult>) {
        val store = helper.store

        // Clears the form fields before filling them, so fields left on the same store by an
        // earlier call are dropped.
        store.resetFormFields(LinkedHashMap())
        var currentProgress = 0.06f
        collector.emit(ProgressResult(currentProgress))

        PreferenceReader().getSetting(App.instance.applicationContext, "AIImageHelper_styles_etag")

        val formFieldStore = store.formFields
        // All values go in as strings, and they are filled before store.start() is called;
        // booleans become "true" or "false", and a batchSize of 4 becomes "4".
        formFieldStore["style_id"] = styleId
        formFieldStore["user_prompt"] = userPrompt
        formFieldStore["version"] = "3"
        formFieldStore["need_bad_word_check"] = needBadWordCheck.toString()
        formFieldStore["need_translate"] = needTranslate.toString()
        formFieldStore["aspect_ratio"] = aspectRatio
        formFieldStore["batch_size"] = batchSize.toString()

        store.start()

        // Read after start(); the frequency defaults to 1 when there is no apply result and is
        // multiplied by 1000 for delay(), so a freq of 1.5 waits 1500 ms between polls.
        val pollingInterval =
            ((store.applyResult?.polling?.freq ?: 1f) * 1000f).toLong()

        // Poll until the job is done or no status is returned
        while (true) {
            val status = ImageSession.queryStatus(store, true)
            if (status != null) {
                if (status.isDone()) {
                    collector.emit(ProgressResult(0.9f))
                    LogHelper.debug(helper.tag, "[TTI][AIImageResultHelper] success")
                } else if (!status.isError()) {
                    // Each pending poll adds 0.15, capped at 0.9: 0.06, 0.21, 0.36, 0.51, 0.66,
                    // 0.81, then 0.9 on every later poll.
                    currentProgress = (currentProgress + 0.15f).coerceAtMost(0.9f)
                    collector.emit(ProgressResult(currentProgress))
                    delay(pollingInterval)
                } else {
                    throw Exception("Error in BackgroundRemovalSessionHelper")
                }
            }
            // Exits on a done status or on null; a null status emits nothing and goes straight to
            // downloading whatever latestResponse holds.
            if (status?.isDone() != false) break
        }

        val finalStatus = store.latestResponse

        val finishedFiles = mutableListOf<ServerQueryFile>()

        finalStatus.files.forEach { file ->
            val ext =
                File(file.name).extension.ifEmpty { "jpg" }
            // attempts is incremented per file, so each download gets its own name: with attempts
            // at 2, session s gives s_2.png and then s_3.jpg, and a name with no extension falls
            // back to jpg.
            val fileName = "${helper.sessionId}_${helper.attempts++}.$ext"
            val targetFile = File(helper.cacheDir, fileName)
            val httpClient = OkHttpClient()
            val request = Request.Builder().url(file.url).build()

            // Blocks the calling thread; a non-2xx response or a missing body throws IOException,
            // which ends collect before the final emission.
            httpClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw IOException("Failed to download file: ${response.message}")
                val body = response.body ?: throw IOException("Response body is null")
                targetFile.outputStream().use { output ->
                    body.source().use { source ->
                        val buffer = ByteArray(8192)
                        var bytesRead: Int
                        // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                        while (source.read(buffer).also { bytesRead = it } != -1) {
                            output.write(buffer, 0, bytesRead)
                        }
                    }
                }
            }

            // Keeps the server's id, name, nsfw flag and size, and passes the local absolute path
            // as the last argument.
            finishedFiles.add(
                ServerQueryFile(
                    file.mediaId,
                    file.name,
                    file.nsfw,
                    file.size,
                    targetFile.absolutePath,
                )
            )
            // Passes the same growing list each time, so collectors see 0.93 once per file, with
            // one more entry each time.
            collector.emit(
                ProgressResult(
                    0.93f,
                    fileTag,
                    userPrompt,
                    batchSize,
                    finishedFiles,
                )
            )
        }

        val result =
            ProgressResult(1f, fileTag, userPrompt, batchSize, finishedFiles)
        collector.emit(result)
    }
}
