package renrozo

import ai.effect.PageState
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.commit
import app.invitation.model.DescriptionInfo
import app.invitation.model.ResultPair
import com.torletro.videoaddesigner.editing.project.ProjectItem
import com.torletro.videoaddesigner.templatexml.APPTemplateParser
import com.torletro.videoaddesigner.toolfragment.styletool.StyleProgressDialog
import com.torletro.videoaddesigner.toolfragment.textool.adapter.AIZenvinoLanguageAdapter
import androidx.fragment.app.Fragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import renvavan.EventQuotaViewModel
import renvavan.RenvaVanSelector
import renvavan.TemplateRepository

/**
 * The RenroZo (AI invitation) result page. It is added over EventDescriptionFragment, which stays
 * hidden underneath, and works on the form snapshot that page left in PageState.
 */
class AiZenvinoFragment : Fragment() {

    /** Progress dialog shown while invitations are generated or templates are loaded. */
    val styleTool = StyleProgressDialog()

    /** The form as it was when this page was opened. */
    var descriptionInfo: DescriptionInfo = PageState.descriptionInfo

    var languageAdapter: AIZenvinoLanguageAdapter? = null

    /** Whether the language was changed since the last generation. */
    var languageChanged = false

    /** When locked, a generation is checked against credits first. */
    var isLocked = false

    /** Number of templates shown so far. */
    var counter = 0

    /** Templates picked for the next generation and the share of them asked for. */
    var pendingTemplates: List<String> = emptyList()
    var progressFraction = 1f

    /** Server posts (or image paths) the current generation works on. */
    var pendingItems: List<Any> = emptyList()

    /** Outstanding image requests, keyed by task, with the item index each fills. */
    val templateCache = HashMap<String, Int>()

    /** Callback of the thumbnail generation in progress. */
    var tracker: ThumbnailCreationCallback? = null

    /** Name of the JSON file in each template folder that describes its text slots. */
    val infoFileName = "RenvaVanGeneratorInfo.json"

    val templateViewModel: TemplateRepository by activityViewModels()
    val resultViewModel: RenvaVanSelector by activityViewModels()
    val creditViewModel: EventQuotaViewModel by activityViewModels()

    /** Reads the template folder's infoFileName on the IO dispatcher. */
    @Suppress("UNCHECKED_CAST")
    suspend fun loadInBackground(path: String?): ResultPair =
        withContext(Dispatchers.IO, ReadJsonConfig(path, this, null) as suspend CoroutineScope.() -> ResultPair)

    /** Writes [text] into the title clip of scene [timelineIndex] of [projectItem] and fits it. */
    suspend fun processItemAsync(projectItem: ProjectItem, text: String, timelineIndex: Int, textStyleIndex: Int?, autoFit: Boolean): Boolean =
        TitleClipLayoutTask(this, projectItem, timelineIndex, textStyleIndex, text, autoFit).layout()

    /** Puts the image at [filePath] into the PiP clip of scene [position] of [projectItem]. */
    suspend fun replaceMainImage(position: Int, projectItem: ProjectItem, filePath: String, aspectRatio: APPTemplateParser.AspectRatio): Boolean =
        TimelineUpdateTask(position, projectItem, this, filePath, aspectRatio).update()

    /** Removes this page, showing the description page again, if it is still added. */
    fun dismissIfAdded() {
        if (isAdded) {
            parentFragmentManager.commit { remove(this@AiZenvinoFragment) }
        }
    }

    fun close(animate: Boolean) {
        if (animate) {
            parentFragmentManager.popBackStack()
        } else {
            dismissIfAdded()
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0

        @JvmStatic
        suspend fun loadInBackground(owner: AiZenvinoFragment, path: String?): ResultPair =
            owner.loadInBackground(path)
    }
}
