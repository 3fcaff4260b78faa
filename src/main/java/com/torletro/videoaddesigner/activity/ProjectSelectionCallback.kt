/*
 * Adapts three-argument lambdas from the project selection screens into one class, where caseId
 * picks how the untyped arguments are cast and which screen target is. Case 0 does nothing for the
 * selection activity. Cases 1 and 4 toggle favorites on the search and template fragments. Cases 2
 * and 3 open a template from the popular list or the social feed. The last case launches a viewer
 * positioned on the clicked result. Case 0 returns null cast to R, and every other branch returns
 * Unit cast to R.
 */
package com.torletro.videoaddesigner.activity

import app.sytevo.SyteVoHelper
import sytevo.data.SyteVoType
import sytevo.data.ResultItem
import app.analytics2.AnalyticsTracker
import app.background.ClickThrottle
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.syteVo.activity.SyteVoViewerActivity
import com.torletro.videoaddesigner.log.LogAgentUtils
import com.torletro.videoaddesigner.shareable.ShareableManager
import com.torletro.videoaddesigner.shareable.ShareableTemplateAdapter
import com.torletro.videoaddesigner.ui.ProjectSelection.adapter.LauncherHomePopularAdapter
import kotlin.Pair
import kotlin.Unit
import kotlin.jvm.functions.Function3
import app.launcher.LauncherHomeSocialFragment
import app.launcher.LauncherHomeTemplateFragment
import app.launcher.ProjectSelectionFragment
import app.shareable.ShareableTemplateInfo

/** [Function3] callbacks for the project selection screens, dispatching by caseId. */
class ProjectSelectionCallback<P1, P2, P3, R>(
    val target: Any,
    val caseId: Int
) : Function3<P1, P2, P3, R> {

    /**
     * The casts are unchecked, so pairing a caseId with the wrong argument types fails at a cast
     * when the callback is invoked, not when it is constructed.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: P1, p2: P2, p3: P3): R = when (caseId) {
        0 -> {
            val hasWatermark = p1 as Boolean
            val hasAds = p2 as Boolean
            val usedFeatures = p3 as HashSet<Int>
            target as ProjectSelectionActivity
            // No action is taken for this callback.
            null as R
        }
        1 -> {
            val shareableId = p1 as Long?
            val added = p2 as Boolean
            val favoriteListener = p3 as ShareableTemplateAdapter.ShareableTemplateFavoriteListener
            val f = target as ShareableSearchFragment
            // A logged-out user is sent to the format picker. The listener is told the toggle did
            // not succeed, and the adapter is asked to update that id's favorite state.
            if (!App.isLoggedIn()) {
                ShareableManager.openFormatPicker(f.requireActivity(), f.formatLauncher)
                favoriteListener.onResponse(false)
                shareableId?.let { f.templateAdapter.updateFavorite(it) }
            } else if (added) {
                // When logged in the id must be non-null, or the bare !! throws
                // NullPointerException. Unlike case 4, no result callback is passed.
                shareableId!!
                ShareableManager.addFavorite(shareableId, f.requireActivity(), (f.requireActivity() as ProjectSelectionActivity).pickerConfig.favoriteState, null)
            } else {
                shareableId!!
                ShareableManager.removeFavorite(shareableId, f.requireActivity(), (f.requireActivity() as ProjectSelectionActivity).pickerConfig.favoriteState, null)
            }
            Unit as R
        }
        2 -> {
            val metaData = p1 as ShareableTemplateInfo
            val ratio = p2 as String
            val category = p3 as Pair<Long?, String>
            (target as LauncherHomePopularAdapter).listener.onTemplateClicked(metaData, ratio)
            Unit as R
        }
        3 -> {
            val templateMetadata = p1 as ShareableTemplateInfo
            val aspectRatio = p2 as String
            val entryCategory = p3 as Pair<Long?, String>
            // A tap that falls inside the debounce window returns at once, without logging or
            // opening anything.
            if (ClickThrottle.isDebounced()) {
                Unit as R
            } else {
                // The launch is logged only when the cl flag is set. It uses the name of the first
                // category, so at least one category is needed.
                if (templateMetadata.cl) {
                    LogAgentUtils.logLaunchSelectTemplate(
                        templateMetadata.guid,
                        ShareableManager.categoryNames[templateMetadata.category[0]].toString()
                    )
                }
                val f = target as LauncherHomeSocialFragment
                // Offline, the template opens with no analytics. Online, an entry record is built
                // from the second element of the category pair, tracked, and the resulting
                // template event is handed to openTemplate.
                if (!App.hasInternetConnection()) {
                    (f.requireActivity() as ProjectSelectionActivity).openTemplate(templateMetadata, aspectRatio)
                } else {
                    val cd = AnalyticsTracker.EntryData(AnalyticsTracker.EntryCategory.CATEGORY.value, entryCategory.second, "", "")
                    AnalyticsTracker.trackEntry(AnalyticsTracker.EntryType.VIDEO_PHOTO, cd)
                    val event = AnalyticsTracker.createTemplateEvent(AnalyticsTracker.EntryType.VIDEO_PHOTO, templateMetadata.id.toString(), ShareableManager.joinCategories(templateMetadata.category), aspectRatio, cd)
                    (f.requireActivity() as ProjectSelectionActivity).openTemplate(templateMetadata, aspectRatio, event)
                }
                Unit as R
            }
        }
        4 -> {
            val shareableId = p1 as Long?
            val added = p2 as Boolean
            val favoriteListener = p3 as ShareableTemplateAdapter.ShareableTemplateFavoriteListener
            val f = target as LauncherHomeTemplateFragment
            if (!App.isLoggedIn()) {
                ShareableManager.openFormatPicker(f.requireActivity(), f.resultLauncher)
                favoriteListener.onResponse(false)
                shareableId?.let { f.templateAdapter.updateFavorite(it) }
            } else {
                // Before the favorite call, the id is mapped in templateCache to the category of
                // the selected guid, or to -1 when that guid has no entry in categoryIdMap.
                shareableId?.let { f.templateCache[it] = f.categoryIdMap[f.selectedGuid] ?: -1L }
                if (added) {
                    shareableId!!
                    ShareableManager.addFavorite(shareableId, f.requireActivity(), (f.requireActivity() as ProjectSelectionActivity).pickerConfig.favoriteState, f.shareableCallback)
                } else {
                    shareableId!!
                    ShareableManager.removeFavorite(shareableId, f.requireActivity(), (f.requireActivity() as ProjectSelectionActivity).pickerConfig.favoriteState, f.shareableCallback)
                }
            }
            Unit as R
        }
        else -> {
            val type = p1 as SyteVoType
            val position = p2 as Int
            val items = p3 as List<ResultItem>
            val visibleItems = SyteVoHelper.filterVisibleItems(items)
            // The clicked item is found among the visible items by itemId, and the index falls
            // back to 0 if it is not there. Example: items [a, b, c] with b filtered out and
            // position 2 gives c. The visible list is [a, c], so groupPos is 1.
            val groupPos = visibleItems.indexOfFirst { it.itemId == items[position].itemId }.takeIf { it >= 0 } ?: 0
            // Nothing is launched when no item is visible.
            if (visibleItems.isNotEmpty()) {
                val f = target as ProjectSelectionFragment
                SyteVoViewerActivity.Launcher.start(f.requireContext(), type, groupPos, false, f.launcher)
            }
            Unit as R
        }
    }
}
