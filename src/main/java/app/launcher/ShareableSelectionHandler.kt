/*
 * Handles two template list events for the home template fragment, chosen by kind. Kind 0 takes a
 * category id and a scroll position, and returns whether it started loading more templates for
 * that category. Any other kind takes a category index and a template, checks debouncing and
 * login, and records the selection on the fragment. It then logs analytics, sets shared state on
 * ShareableManager and AspectRatioFormats, and launches WebShareableActivity through
 * pickerLauncher, returning Unit.
 */
package app.launcher

import android.content.Intent
import app.analytics2.AnalyticsTracker
import app.background.ClickThrottle
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.activity.WebShareableActivity
import com.torletro.videoaddesigner.log.LogAgentUtils
import com.torletro.videoaddesigner.shareable.ShareableManager
import app.format.AspectRatioFormats
import app.shareable.ShareableTemplateInfo

class ShareableSelectionHandler(
    private val fragment: LauncherHomeTemplateFragment,
    private val kind: Int
) : (Any?, Any?) -> Any {

    override fun invoke(
        first: Any?,
        second: Any?
    ): Any {
        when (kind) {
            0 -> {
                val categoryId = first as Long
                val position = second as Int
                with(fragment.getShareableTemplateViewModel()) {
                    // Loads the next page once the last loaded item of the category is reached
                    val shouldLoad = !loadingCategoryIds.contains(categoryId) &&
                        templatesByCategory[categoryId]?.let { items ->
                            categoryMarkers[categoryId]?.let { position >= items.size - 1 }
                        } == true
                    // Example: with 20 loaded items, position 19 loads more (19 >= 19), but only
                    // if the category is not already loading and has a marker. A missing list or
                    // marker yields null, which is not true, so nothing loads.
                    if (shouldLoad) {
                        loadCategory(categoryId, ShareableQueryCallback())
                        return true
                    }
                    return false
                }
            }

            else -> {
                val categoryIndex = first as Int
                val template = second as ShareableTemplateInfo
                // A debounced or logged-out click returns before any selection state on the
                // fragment changes.
                if (ClickThrottle.isDebounced()) {
                    return Unit
                }
                if (!App.isLoggedIn()) {
                    // A logged-out user only gets a message anchored to the activity's snackbar
                    // anchor.
                    App.setViewTextAnchored(
                        fragment.binding.rootLayout,
                        fragment.activity.binding.snackbarAnchor,
                        2131756971
                    )
                    return Unit
                }
                fragment.selectedPosition = categoryIndex
                // selectedTemplate is the template that ActivityResultHandler kind 0 refetches.
                fragment.selectedTemplate = template
                if (template.cl) {
                    // Indexing category[0] requires a cl template to carry at least one category.
                    LogAgentUtils.logLaunchSelectTemplate(
                        template.guid,
                        ShareableManager.categoryNames[template.category[0]].toString()
                    )
                }

                val templateId = template.id.toString()
                val categories = ShareableManager.joinCategories(template.category)
                val entryLogData = fragment.searchParams
                val analyticsEvent = AnalyticsTracker.createTemplateEvent(
                    AnalyticsTracker.EntryType.VIDEO_PHOTO,
                    templateId,
                    categories,
                    template.metadata.defaultAspectRatio.orEmpty(),
                    entryLogData
                )

                // These are set before the intent is built, because the two format extras below
                // read selectedFormats back from ShareableManager.
                ShareableManager.selectedFormats = fragment.viewModel.getSelectedFormatIcons()
                ShareableManager.templateName = template.name

                Intent(fragment.activity, WebShareableActivity::class.java).apply {
                    putExtra("aspectRatio", template.metadata.defaultAspectRatio)
                    putExtra("templateId", template.id)
                    putExtra("com.torletro.vad.FROM_CL", template.cl)
                    // The template counts as premium when either its own usageType or its
                    // metadata's usageType is purchase.
                    putExtra("com.torletro.vad.IS_PREMIUM_TEMPLATE", template.usageType == "purchase" || template.metadata.usageType == "purchase")
                    putExtra(
                        "com.torletro.vad.FROM_YOUTUBE_THUMBNAIL",
                        ShareableManager.selectedFormats.contains("format_youtube_thumbnail")
                    )
                    putExtra(
                        "com.torletro.vad.FROM_REELS_ADS",
                        ShareableManager.selectedFormats.contains("format_instagram_reel_ad")
                    )
                    // This is not an intent extra: it updates shared state on AspectRatioFormats
                    // before the launch.
                    AspectRatioFormats.selectedNames =
                        fragment.viewModel.getSelectedFormatKeys()

                    putExtra("umaEventObj", analyticsEvent)
                    fragment.pickerLauncher.launch(this)
                }
                return Unit
            }
        }
    }
}
