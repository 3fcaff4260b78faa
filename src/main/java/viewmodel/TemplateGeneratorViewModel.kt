package viewmodel

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torletro.videoaddesigner.editing.project.ProjectItem
import eltetia.model.ElteTiaResultData
import kotlinx.coroutines.Job

/**
 * The generation state of the image-to-template result page, shared by its activity: the finished
 * designs the result grid shows, the batch of templates being made, the title and body texts the
 * server wrote for it, the design images picked for it and the job that makes the designs.
 */
class TemplateGeneratorViewModel : ViewModel() {

    val results = MutableLiveData<List<ElteTiaResultData>>(emptyList())
    val pendingTemplates = ArrayList<Any>()
    val cachedTemplates = ArrayList<String>()
    val selectedPaths = ArrayList<String>()
    val designImages = ArrayList<String>()
    var job: Job? = null
    /** The projects made for the designs, keyed by template path. */
    val projectItems = HashMap<String, ProjectItem>()
    /** The finished designs, as the detail page names them. */
    val templates get() = results

    private val mainHandler = Handler(Looper.getMainLooper())

    fun getProjectItem(templatePath: String): ProjectItem? = projectItems[templatePath]

    /** The image of the design at [position], empty when there is none. */
    fun imagePathAt(position: Int): String = results.value?.getOrNull(position)?.imagePath ?: ""

    /** The design images, as the image-to-template page names them. */
    val imagePaths: List<String> get() = designImages

    /** Gives the design at [index] its rendered thumbnail [path]. */
    fun updateTemplatePath(index: Int, path: String) {
        mainHandler.post {
            val list = results.value.orEmpty().toMutableList()
            if (index !in list.indices) return@post
            list[index] = list[index].copy(imagePath = path)
            results.value = list
        }
    }

    fun clearResults() {
        results.value = emptyList()
    }

    fun submit(batch: List<Any>) {
        pendingTemplates.clear()
        pendingTemplates.addAll(batch)
    }

    fun updateTitles(titles: List<String>) {
        cachedTemplates.clear()
        cachedTemplates.addAll(titles)
    }

    fun updateBody(body: List<String>) {
        selectedPaths.clear()
        selectedPaths.addAll(body)
    }

    fun setItems(paths: List<String>) {
        designImages.clear()
        designImages.addAll(paths)
    }

    /** The finished design made from the template at [templatePath], if there is one. */
    fun findTemplate(templatePath: String): ElteTiaResultData? =
        results.value?.firstOrNull { it.templatePath == templatePath }

    /** Stops the running batch and forgets its texts and images; finished designs stay. */
    fun reset() {
        job?.cancel()
        job = null
        pendingTemplates.clear()
        cachedTemplates.clear()
        selectedPaths.clear()
        designImages.clear()
    }

    /** Ends the page's generation: the batch stops and the finished designs are dropped. */
    fun release() {
        reset()
        results.value = emptyList()
    }
}
