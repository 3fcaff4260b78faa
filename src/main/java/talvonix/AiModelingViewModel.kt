package talvonix

import android.app.Application
import android.content.Context
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import ai.effect.ImageSession
import ai.effect.ImgNsfwCheckerTask
import ai.effect.ServerQueryFile
import app.quaverio.MiscFunctionLambda
import java.io.File
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * The TalvoNix (product on model) screens' shared view model: the model images the user added,
 * the model the next run uses, and the run's result slots with its busy flag.
 */
open class AiModelingViewModel(application: Application) : AndroidViewModel(application) {

    val context: Context
        get() = getApplication()

    /** Paths of the model images the user added. */
    val modelsData = MutableLiveData<List<String>>()

    /** The model the next run is made with. */
    val currentData = MutableLiveData<ModelSource?>()

    /** One slot per requested result, in request order. */
    val results = MutableLiveData<List<ImageSlot>>()

    /** True while a run is in progress; editing a result waits for it. */
    val resultsState = MutableLiveData<Boolean>()

    /**
     * Replaces the slot whose index is [index] by what [transform] makes of it. Runs of several
     * slots call this from worker threads, so each update is made in turn on the main thread, on
     * the list the one before left.
     */
    fun updateItem(index: Int, transform: (ImageSlot) -> Any?) {
        ContextCompat.getMainExecutor(context).execute {
            results.value = results.value?.map { if (it.index == index) transform(it) as ImageSlot else it }
        }
    }

    /** What the NSFW probe of an image found: whether the server flagged it (null when unknown). */
    data class ProbeResult(val nsfw: Boolean?)

    /**
     * The NSFW probe of [file]: a checker session is opened for it on the edit server, the file
     * uploaded, the check applied and polled until the server answers. A failed probe is unknown.
     */
    suspend fun processFile(file: File): ProbeResult = withContext(Dispatchers.IO) {
        val task = ImgNsfwCheckerTask()
        try {
            task.createSession(mapOf("sources" to listOf(file.name to file.length()).joinToString(prefix = "[", postfix = "]") { MiscFunctionLambda(15).invoke(it) as String }))
            ImageSession.upload(file, task.session.mediaInfo!!.first().url!!)
            task.start()
            var response = task.queryNsfwResult()
            while (response != null && !"done".equals(response.status, true) && !"error".equals(response.status, true)) {
                delay(1000)
                response = task.queryNsfwResult()
            }
            ProbeResult(response?.isNsfw)
        } catch (e: Exception) {
            ProbeResult(null)
        } finally {
            task.release()
        }
    }

    /**
     * Downloads the result [files] into the app's cache; the copies carry their local path as
     * their url.
     */
    suspend fun copyResults(files: List<ServerQueryFile>): List<ServerQueryFile> = withContext(Dispatchers.IO) {
        val dir = File(context.cacheDir, "talvonix_results").apply { mkdirs() }
        files.map { file ->
            val target = File(dir, System.currentTimeMillis().toString() + "_" + file.name)
            URL(file.url).openStream().use { input -> target.outputStream().use { input.copyTo(it) } }
            ServerQueryFile(file.mediaId, file.name, file.nsfw, file.size, target.path)
        }
    }

    companion object {
        @JvmStatic
        fun updateItem(owner: AiModelingViewModel, index: Int, transform: (ImageSlot) -> Any?) =
            owner.updateItem(index, transform)
    }
}
