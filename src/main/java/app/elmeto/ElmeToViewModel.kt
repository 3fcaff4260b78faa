package app.elmeto

import ai.effect.BusyCheckRequest
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torletro.videoaddesigner.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream

/**
 * Runs one AI Enhance of a picked image on the edit server (EnhanceRunner, through the enhance
 * session resultChannel) and publishes the id of the enhanced file in [result]: the file is
 * enhanceResult_<id>.png (or .jpg) in [enhanceFolder].
 */
class ElmeToViewModel : ViewModel() {

    /** One step of an enhance run: its progress (0 to 100), a failure message, and at the end the files. */
    data class ElmeToProgressResult(
        val progress: Float,
        val isBusy: Boolean,
        val messageRes: Int? = null,
        val originFile: File?,
        val enhancedFile: File?,
    )

    val resultChannel = BusyCheckRequest()

    /** Set for an image cutout run; carried in the final progress result. */
    var isBusy = false

    /** The folder the origin copy and the enhanced file are written to. */
    var uploadPath = ""

    val result = MutableLiveData<String>()

    /** The run's progress (0 to 100) while it has no result yet. */
    val progress = MutableLiveData<Int>()

    /** The message of a failed run (busy server, failed enhance). */
    val failure = MutableLiveData<Int>()
    private var job: Job? = null

    fun enhanceFolder(): String = uploadPath

    fun callEnhanceApi(file: File) {
        job = viewModelScope.launch(Dispatchers.IO) {
            EnhanceRunner(this@ElmeToViewModel, file).run()
        }
    }

    fun cancel() {
        job?.cancel()
        job = null
    }

    companion object {
        /** Writes the source as a JPEG (quality 95) into the app's cache, the copy that is uploaded. */
        fun compressToCache(viewModel: ElmeToViewModel, source: File): File {
            val bitmap = BitmapFactory.decodeFile(source.absolutePath) ?: throw Exception("unreadable image")
            val output = File(App.instance.cacheDir, "enhance_" + source.nameWithoutExtension + ".jpg")
            FileOutputStream(output).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
            bitmap.recycle()
            return output
        }

        /** Copies the source's orientation, date and camera tags onto the compressed copy. */
        fun copyExifTags(originPath: String, compressPath: String) {
            val origin = ExifInterface(originPath)
            val compressed = ExifInterface(compressPath)
            for (tag in arrayOf(ExifInterface.TAG_ORIENTATION, ExifInterface.TAG_DATETIME,
                    ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL)) {
                origin.getAttribute(tag)?.let { compressed.setAttribute(tag, it) }
            }
            compressed.saveAttributes()
        }

        /** Width and height of an image file, read without decoding it. */
        fun readImageSize(file: File): Pair<Int, Int> {
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(file.absolutePath, options)
            return Pair(options.outWidth, options.outHeight)
        }

        fun copyFile(viewModel: ElmeToViewModel, source: File, target: File) {
            target.parentFile?.mkdirs()
            source.copyTo(target, true)
        }

        fun downloadFile(viewModel: ElmeToViewModel, url: String, target: File) {
            target.parentFile?.mkdirs()
            OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) throw Exception(response.message)
                val body = response.body ?: throw Exception("empty body")
                FileOutputStream(target).use { body.byteStream().copyTo(it) }
            }
        }
    }
}
