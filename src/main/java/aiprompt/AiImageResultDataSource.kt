/*
 * Runs a text-to-image request through produceTextToImage, downloads each returned file into a
 * temp cache folder, turns it upright from its EXIF tag, scales it to fit 1024 pixels and saves it
 * as a PNG in a resize folder. Each saved path is sent through a channel flow, and every
 * collection repeats the whole run. Downloads finish one at a time on the IO dispatcher while
 * resizes run side by side, gated by a semaphore shared by all instances. Progress notes travel in
 * the same flow as Results with an empty path and a LogData.
 */
package aiprompt

import kotlinx.coroutines.Dispatchers
import aiimage.server.AIImageManager
import app.analytics2.AnalyticsTracker
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.exifinterface.media.ExifInterface
import app.analytics.events.AnalyticsEventBase
import app.analytics.events.GenerateEvent
import app.background.BitmapUtils2
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.sync.Semaphore
import app.log.LogHelper
import okhttp3.OkHttpClient
import okhttp3.Request
import ai.style.AIImageQueryFile
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.util.concurrent.atomic.AtomicLong

/**
 * Downloads the AI image results, resizes them and emits them through [flow].
 */
class AiImageResultDataSource(resetCache: Boolean = true) {

  /**
   * A Result with an empty filepath and a non-null log is a progress note, not an image.
   */
  data class Result(val filepath: String, val isSensitiveContent: Boolean, val log: LogData? = null)
  /**
   * isTheLast marks the final note; time carries the measured duration in milliseconds.
   */
  data class LogData(val message: String, val isTheLast: Boolean, val time: Long = 0L)

  private val tempDir = File(com.torletro.videoaddesigner.App.instance.applicationContext.externalCacheDir, "ai_image_temp")
  private val resizeDir = File(com.torletro.videoaddesigner.App.instance.applicationContext.externalCacheDir, "ai_image_resize")

  val flow = channelFlow<Result> {

    /**
     * Resizes [file] to at most 1024 pixels, applying its EXIF orientation, and saves it as a new PNG file
     */
    suspend fun resizeAndSave(file: File, raw: AIImageQueryFile, counter: AtomicLong) {
      // A partial download leaves no file, so its image is skipped here without sending anything.
      if (!file.exists() || file.length() == 0L) return

      val MAX_LENGTH = 1024

      var src = BitmapFactory.decodeFile(file.absolutePath)
      val orientation = BitmapUtils2.exifToDegrees(ExifInterface(file).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL))

      if (orientation != 0) {
        // A null rotation result is raised as an out-of-memory error.
        val oriented = BitmapUtils2.rotate(orientation, src) ?: throw OutOfMemoryError()
        if (src != oriented) {
          src.recycle()
          src = oriented
        }
      }

      val output = BitmapUtils2.scaleToFit(MAX_LENGTH, MAX_LENGTH, src)
      // scaleToFit may hand back the same bitmap, so the source is recycled only when a new one
      // was made.
      if (src != output) src.recycle()
      if (output == null) return

      // wait for a free slot of the shared limiter, then give it back right away
      resizeLimiter.acquire()
      // On cancellation the bitmap is freed, the channel is closed and the slot is handed back.
      if (!isActive) {
        output.recycle()
        close(null)
        resizeLimiter.release()
        return
      }
      resizeLimiter.release()
      if (!isActive) {
        output.recycle()
        output.recycle()
        close(null)
        return
      }

      // Save image
      val aid = counter.incrementAndGet()
      val outputFile = File(resizeDir, "$aid.png")
      val outputStream = outputFile.outputStream()
      val ret = output.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
      outputStream.close()

      output.recycle()
      output.recycle()

      if (isActive && ret) send(Result(outputFile.absolutePath, raw.nsfw))
    }

    val startTimeMs = System.currentTimeMillis()
    /**
     * The time measured here covers only this request, not the downloads or resizes that follow.
     */
    val queryFile = async(Dispatchers.IO) { produceTextToImage(this@channelFlow) }.await()
    val totalTimeMs = System.currentTimeMillis() - startTimeMs

    /**
     * Clearing the folder first means a failed download cannot reuse an older file of the same
     * name.
     */
    tempDir.deleteRecursively()
    tempDir.mkdirs()

    with(AnalyticsTracker) {
      val event: AnalyticsEventBase = GenerateEvent("Use_AI_Image")
      if (event.sender != null) event.send()
    }
    send(Result("", false, LogData("Start download images and resize", false)))

    val counter = AtomicLong(System.currentTimeMillis())
    async(Dispatchers.IO) { System.gc() }.await()

    val jobs = queryFile.files.map { file ->

      val dstFile = File(tempDir, file.name)
      // Rejects names that would land outside tempDir, such as "../x.png"; the exception ends the
      // flow.
      if (!dstFile.canonicalPath.startsWith(tempDir.canonicalPath + File.separator)) {
        throw Exception("Invalid file name: ${file.name}")
      }

      // Awaiting inside map makes each download finish before the next one starts.
      val downloaded = async(Dispatchers.IO) {
        val url = URL(file.url)

        val req = Request.Builder().run {
          url(url)
          build()
        }

        val res = OkHttpClient().newCall(req).execute()

        // A non-success status fails the flow with the response message.
        if (!res.isSuccessful) {
          res.close()
          throw Exception(res.message)
        }

        res.body?.let { body ->
          body.byteStream().use { _is ->
            val ba = ByteArrayOutputStream()
            val tempByteArray = ByteArray(4096)
            val contentLength = body.contentLength()
            var totalCount = 0L

            // Reads in 4096-byte chunks, holding the whole image in memory until the stream ends.
            do {
              val count = _is.read(tempByteArray)
              if (count == -1) {
                ba.flush()

                // only a complete download is written
                if (contentLength == -1L || totalCount == contentLength) {
                  val imageData = ba.toByteArray()

                  if (dstFile.exists()) dstFile.delete()

                  val fos = FileOutputStream(dstFile)
                  fos.write(imageData)
                  fos.flush()
                  fos.close()
                }
                break
              }

              totalCount += count

              ba.write(tempByteArray, 0, count)
            } while (true)
          }
        }

        dstFile
      }.await()

      // Resizes are started without awaiting, so they overlap with later downloads.
      async(Dispatchers.IO) { resizeAndSave(downloaded, file, counter) }
    }
    /**
     * The final note is sent only after every resize job has ended.
     */
    jobs.awaitAll()

    send(Result("", false, LogData("Resize finished.", true, totalTimeMs)))
  }

  init {
    if (resetCache) {
      LogHelper.debug("AIImageResultDataSource", "[TTI][AIImageResultDataSource] Reset cache")
      resizeDir.deleteRecursively()
    }
    resizeDir.mkdir()
  }

  companion object {
    /**
     * Half the processor count, clamped to 1..4: 8 cores give 4, 1 core gives 0 and so 1, 16 cores
     * give 4.
     */
    private val resizeLimiter = Semaphore((Runtime.getRuntime().availableProcessors() / 2).coerceIn(1, 4))
  }

}
