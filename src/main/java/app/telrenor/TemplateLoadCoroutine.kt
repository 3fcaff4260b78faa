package app.telrenor

import ai.effect.ElteTiaRequest
import androidx.lifecycle.lifecycleScope
import app.alderix.result.ThumbnailLoopCoroutine
import app.background.RenvaVanCache
import app.thumbnail.SceneThumbnailSource
import android.view.ViewGroup
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.ScenePlayer.SceneThumbnailGenerator
import com.torletro.videoaddesigner.editing.project.ProjectItem
import com.torletro.videoaddesigner.toolfragment.styletool.StyleProgressDialog
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Syncs the template list, has the designs' texts written, then shows its first page and makes
 * each card's project and picture.
 */
internal class TemplateLoadCoroutine(
    private val host: ElteTiaTemplateFragment,
) {

    suspend fun load() = with(host) {
        // The player renders the designs' thumbnails in the screen's helper view.
        val helper = requireActivity().findViewById<ViewGroup>(R.id.thumbnailHelperView)
        ScenePlayer.getInstance().attachMovieView(helper)
        progressController.setToolType(StyleProgressDialog.StyleToolType.ElteTiaDownload)
        // The sync is started and then awaited, so resolving below sees the updated list.
        RenvaVanCache.syncTemplateList()
        RenvaVanCache.awaitSync()
        progressController.setToolType(StyleProgressDialog.StyleToolType.ElteTia)
        // The titles and body texts are asked of the magic designer's text session with the user's
        // information, keywords and language, as the image-to-template slots ask theirs; a refused
        // session ends in the page's error handler.
        val request = ElteTiaRequest().apply { settings = resultInfo }
        withContext(Dispatchers.IO) { request.run(emptyMap(), emptyList()) { request.setParams() } }
        adIdeaContent().titles.apply { clear(); addAll(request.latestResponse.resultTexts.map { it.title }) }
        adIdeaContent().body.apply { clear(); addAll(request.latestResponse.resultTexts.map { it.bodyText }) }
        // The user's photo is the designs' image, as the invitation's photo is its designs'.
        if (resultInfo.image.isNotEmpty()) adIdeaContent().setImages(listOf(resultInfo.image))

        templateList = styleController().resolve(currentParams())

        // The first pageSize items are shown now; the rest stay in templateList for later pages.
        // With 25 items and pageSize 10, 10 are shown and 15 remain.
        val firstBatch = templateList.take(pageSize)
        templateList = templateList.takeLast(maxOf(templateList.size - pageSize, 0)).toMutableList()
        loadedCount += firstBatch.size
        appendTemplates(firstBatch, false)
        // Each card's project is made from its template with those texts and kept for its detail page.
        firstBatch.forEachIndexed { index, template ->
            val item = Ref.ObjectRef<ProjectItem>()
            withContext(Dispatchers.IO) { TemplateApplyCoroutine(this@with, template, item, index, ScenePlayer.getInstance()).run(this) }
            // Its card's picture: the thumbnail of the project's first scene, made as image to
            // template makes its own (ThumbnailCallback gives it to the card).
            suspendCancellableCoroutine<Boolean> { continuation ->
                val player = ScenePlayer.getInstance()
                java.io.File(App.getMagicDesignerDir(), "thumbnails").mkdirs()
                val generator = SceneThumbnailGenerator(SceneThumbnailSource(), player, helper, activity)
                lifecycleScope.launch(Dispatchers.IO) {
                    ThumbnailLoopCoroutine(templateRepository(), generator, continuation, player, itemCount - firstBatch.size + index).invoke(this)
                }
            }
            templateRepository().projectItems[template] = item.element
        }
    }
}
