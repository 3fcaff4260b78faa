package renvavan

import kotlinx.coroutines.Job
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torletro.videoaddesigner.editing.project.ProjectItem
import kotlin.math.ceil
import eltetia.model.ElteTiaResultData

class TemplateRepository : ViewModel() {
    internal val sections = mutableListOf<Section>()
    internal val unusedSections = mutableListOf<Section>()
    /** Content images for use in each item.  */
    internal val images = mutableListOf<String>()
    /** Number of items between images. */
    internal val interval = ceil(3f).toInt()
    internal var templates: Job? = null
    val liveData: MutableLiveData<Transition> = MutableLiveData()
    /** Project items keyed by template path. */
    val projectItems = mutableMapOf<String, ProjectItem>()
    /** Generated invitation titles and body texts, filled from the server's posts. */
    val titles = mutableListOf<String>()
    val body = mutableListOf<String>()

    /** One card per template of the page; its imagePath is set once the thumbnail is made. */
    val thumbnails = MutableLiveData<List<ElteTiaResultData>>(emptyList())

    fun setImages(images: List<String>) {
        this.images.clear()
        this.images.addAll(images)
    }

    fun imageAt(index: Int): String {
        // An empty list yields an empty string instead of throwing.
        if (images.isEmpty()) {
            return ""
        }
        // Each image covers interval consecutive indexes, then wraps: with interval 3 and 2
        // images, indexes 0–2 get image 0, 3–5 image 1, and 6 image 0.
        return images[(index / interval) % images.size]
    }

    fun getProjectItem(templatePath: String): ProjectItem? = projectItems[templatePath]
}

/** A section of the result page's template list; nothing in the tree builds or reads one yet. */
class Section

/** A change of the result page that [TemplateRepository.liveData] carries; nothing posts one yet. */
class Transition
