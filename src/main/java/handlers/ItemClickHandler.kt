/*
 * Handles a tap on a search result, taking the second argument as the template; the first is
 * unused. Unless the throttle drops the tap, it stores the template on the fragment, and the
 * formats and name in ShareableManager, then starts WebShareableActivity through searchLauncher.
 */
package handlers

import android.content.Intent
import app.analytics2.AnalyticsTracker
import app.background.ClickThrottle
import app.shareable.ShareableTemplateInfo
import com.torletro.videoaddesigner.activity.ShareableSearchFragment
import com.torletro.videoaddesigner.activity.WebShareableActivity
import com.torletro.videoaddesigner.shareable.ShareableManager

/**
 * A tap on a search result (position, template): the template is kept as the fragment's
 * resultHolder and its share page opens; ActivityResultHandler fetches it again when the page
 * closes. Taps that come too fast are dropped.
 */
class ItemClickHandler(
    private val fragment: ShareableSearchFragment,
    private val kind: Int
) : (Any?, Any?) -> Any {

    override fun invoke(first: Any?, second: Any?): Any {
        // The cast runs before the throttle check, so a non-template item throws even on a dropped
        // tap.
        val template = second as ShareableTemplateInfo
        if (ClickThrottle.isDebounced()) {
            return Unit
        }
        // Set before launching, so the result callback knows which template to fetch again.
        fragment.resultHolder = template
        // No analytics event, and so no umaEventObj extra, when the fragment has no entry log
        // data.
        val event = fragment.entryLogData?.let {
            AnalyticsTracker.createTemplateEvent(
                AnalyticsTracker.EntryType.VIDEO_PHOTO,
                template.id.toString(),
                ShareableManager.joinCategories(template.category),
                template.metadata.defaultAspectRatio.orEmpty(),
                it
            )
        }
        // Stored first, because the reels-ad extra below reads it back.
        ShareableManager.selectedFormats = fragment.viewModel.getSelectedFormatKeys()
        ShareableManager.templateName = template.name
        Intent(fragment.activity, WebShareableActivity::class.java).apply {
            putExtra("aspectRatio", template.metadata.defaultAspectRatio)
            putExtra("templateId", template.id)
            putExtra("com.torletro.vad.FROM_CL", template.cl)
            putExtra("com.torletro.vad.FROM_REELS_ADS", ShareableManager.selectedFormats.contains("format_instagram_reel_ad"))
            event?.let { putExtra("umaEventObj", it) }
            fragment.searchLauncher.launch(this)
        }
        return Unit
    }
}
