/*
 * Builds and sends a feedback report from the fragment, then reports the outcome. It waits for the
 * fragment's pending job and resets the attachment list. It then adds, in turn, a recompressed
 * copy of the source image, a zip of the image_to_video cache folder, a diagnostics dump and a
 * zipped log folder. With no feedback source, or attachments over 5 MB in total, nothing is sent
 * and the code is shown. Otherwise the fields and attachments go into a multipart form sent by
 * FeedbackSender, and a failed send shows its mapped code. In both outcomes the frameLayout
 * overlay is hidden on the main looper.
 */
package app.dialogs

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.Pair
import android.view.View
import androidx.core.content.FileProvider
import app.welbelio.DeviceInfoReporter
import app.log.LogArchive
import com.torletro.videoaddesigner.feedback.Feedback
import com.torletro.videoaddesigner.feedback.FeedbackForm
import com.torletro.videoaddesigner.feedback.FeedbackImageExporter
import com.torletro.videoaddesigner.feedback.FeedbackSender
import com.torletro.videoaddesigner.util.ZipUtils
import sytevo.ui.CommonUtils
import java.io.File
import java.io.FileOutputStream
import java.net.SocketTimeoutException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import util.PathUtils

// Result codes: 0 success, 1 socket timeout, 2 attachments too large, 3 other failure
suspend fun FeedbackFragment.submitFeedback() {
    // Runs after any earlier job has completed; a null job skips the wait.
    job?.join()
    var res: Int

    // A missing feedback source gives code 3 and skips all attachment building.
    res = if (feedbackSource == null) {
        3
    } else {
        val oldAttachments = feedbackSource!!.attachments
        // The list is created or emptied so a repeated submit does not keep files from an earlier
        // one.
        if (oldAttachments == null) {
            feedbackSource!!.attachments = ArrayList()
        } else {
            oldAttachments.clear()
        }

        sourceImagePath?.let { originalImagePath ->

            val sourceBitmap = BitmapFactory.decodeFile(originalImagePath) ?: return@let
            val originalFile = File(cacheDir, "compressed_source_image.jpg")
            // Writes a JPEG at quality 50 into a fixed cache file, overwriting any earlier copy;
            // use closes the stream.
            FileOutputStream(originalFile).use { outputStream ->
                sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream)
            }

            // The file is passed to the exporter as a FileProvider URI; a non-null result becomes
            // an attachment.
            FileProvider.getUriForFile(requireContext(), "com.torletro.videoaddesigner.fileprovider", File(originalFile.path))?.let { sourceImageFileUri ->
                val compressedFile = FeedbackImageExporter.saveImageFromUri(sourceImageFileUri)

                compressedFile?.let { file ->
                    feedbackSource!!.attachments.add(file)
                }
            }
        }


        val genericResults = PathUtils.join(cacheDir.path, File.separator, "image_to_video")
        // The zip path is formed from the folder path and ".zip"; the empty lambda given to zip
        // does nothing.
        val genericResultsZip = CommonUtils.concatTwo(genericResults, ".zip")
        ZipUtils.zip(genericResults, genericResultsZip) { }
        val attach1 = Feedback.attachment(genericResultsZip)
        if (attach1 != null) {
            feedbackSource!!.attachments.add(attach1)
        }

        val dumpPath = DeviceInfoReporter.dumpDiagnostics(requireContext().applicationContext)
        if (dumpPath != null) {
            val attach = Feedback.attachment(dumpPath.path)
            if (attach != null) {
                feedbackSource!!.attachments.add(attach)
            }
        }

        val zippedFile = LogArchive.zipLogDir()
        if (zippedFile != null) {
            val attach = Feedback.attachment(zippedFile.path)
            if (attach != null) {
                feedbackSource!!.attachments.add(attach)
            }
        }

        // Sums every attachment's length; e.g. 3145728 and 2621440 bytes give 5767168, over the
        // 5242880-byte limit, so code 2.
        val attachments = feedbackSource!!.attachments
        if (attachments != null) {
            var lengthSum = 0L

            for (attachment in attachments) {
                lengthSum += attachment
                    .length
            }

            // 5 MB limit for all attachments together
            if (lengthSum > 5242880L) {
                2
            } else {
                0
            }
        } else {
            // A null list counts as success, code 0.
            0
        }
    }

    if (res == 0) {
        println(tempPaths)

        val form = FeedbackForm(feedbackSource!!.productInfo.url)
        val productInfo = feedbackSource!!.productInfo

        val editText = feedbackSource!!.emailTxt

        // Each add takes the value first and the form field name second; some fields are sent with
        // fixed values.
        form.add(productInfo.appId, "product")
        form.add(productInfo.productVer, "version")
        form.add(productInfo.verType, "versiontype")
        form.add(feedbackSource!!.timezone, "timezone")
        form.add(feedbackSource!!.os, "platform")
        form.add(feedbackSource!!.osVer, "osversion")
        form.add(productInfo.serial, "sr")
        form.add(feedbackSource!!.language, "lang")
        form.add(feedbackSource!!.model, "model")
        form.add(feedbackSource!!.vendor, "vendor")
        form.add(feedbackSource!!.resolution, "resolution")
        form.add("", "hwid")
        form.add("", "phoneid")
        form.add(productInfo.clientAppVer, "appversion")
        form.add(editText, "email")
        form.add(feedbackSource!!.question, "question")
        form.add("false", "isUpgraded")
        form.add(feedbackSource!!.isSubscribing, "isSubscribing")
        form.add("false", "isSubscribing_CL")

        // i is raised before the null check, so a skipped attachment still uses up a number.
        var i = 0

        val formAttachments = feedbackSource!!.attachments
        if (formAttachments != null) {
            var part = formAttachments.iterator()

            while (part.hasNext()) {
                val attachment = part.next()
                val name = PathUtils.buildMessage(++i, "attachment")
                val value = attachment.value

                if (name == null || value == null) {
                    continue
                }
                // Each part keeps the attachment's type, name and value and is stored under its
                // numbered name.
                val att = form.Part(attachment.type, attachment.name, value)
                form.parts.add(Pair(name, att))
            }
        }

        val sender = FeedbackSender()
        val result = sender.send(form)

        // Timeouts map to 1; the snackbar is shown on Main because this coroutine may be running
        // on another dispatcher.
        if (!result.ok) {
            val thr: Throwable? = result.thr
            // A failed send with no throwable is reported as 3, an other failure.
            res = if (thr != null) {
                if (thr is SocketTimeoutException) 1 else 3
            } else {
                3
            }

            withContext(Dispatchers.Main) {
                FeedbackFragment.showSnackbar(this@submitFeedback, res)
            }
        }

        // Hiding is posted to the main looper because this point may be reached off the main
        // thread.
        Handler(Looper.getMainLooper()).post { binding.frameLayout.visibility = View.GONE }
    }
    else{
        // Codes 2 and 3 from the attachment stage are shown without any send.
        withContext(Dispatchers.Main) {
            FeedbackFragment.showSnackbar(this@submitFeedback, res)
        }
        Handler(Looper.getMainLooper()).post { binding.frameLayout.visibility = View.GONE }
    }
}
