/*
 * Shows the home screen's popular feature shortcuts and the All category's templates in one grid,
 * and turns each tap into an action on the hosting ProjectSelectionActivity. The adapter is built
 * lazily with the item listener and shares the activity-scoped template view model. onViewCreated
 * links the adapter to that model, observes its templates and sets up the list once. onResume
 * clears ShareableManager's selection state each time the page shows. Each tap handler first asks
 * ClickThrottle.Gate and returns early when the tap is debounced.
 */
package app.launcher

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import app.analytics2.AnalyticsTracker
import app.background.ClickThrottle
import app.background.CrashReporter
import app.binding.ListBinding4
import app.decor.SpaceItemDecoration
import app.log.LogHelper
import app.shareable.ShareableTemplateInfo
import app.template.AiFeatureType
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.activity.ProjectSelectionActivity
import com.torletro.videoaddesigner.alderix.AldeRixActivity
import com.torletro.videoaddesigner.quaverio.QuaveRioActivity
import com.torletro.videoaddesigner.log.LogAgentUtils
import com.torletro.videoaddesigner.shareable.ShareableManager
import com.torletro.videoaddesigner.shareable.ShareableTemplateViewModel
import com.torletro.videoaddesigner.ui.ProjectSelection.adapter.LauncherHomePopularAdapter
import com.torletro.videoaddesigner.ui.ProjectSelection.widget.FixedStaggeredGridLayoutManager
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class ClipSelectionHolder : ViewDestroyingFragment() {
    override fun releaseResources() {
        // Nothing to release.
    }

    companion object {
        /**
         * Log tag for every LogHelper call in this class.
         */
        const val TAG = "LauncherHomePopularFragment"
    }

    /**
     * Sends an uncaught coroutine exception to CrashReporter twice: first its localized message
     * with a screen-name prefix, then the throwable itself.
     */
    private val exceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            CrashReporter.logMessage("LauncherHomeFragment: " + exception.localizedMessage)
            CrashReporter.recordException(exception)
        }
    }

    /**
     * Set in onCreateView; reading it before then, or from a callback that outlives the view,
     * throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ListBinding4
    /**
     * Cast in onCreateView, so this fragment may only be hosted by ProjectSelectionActivity; any
     * other host throws ClassCastException there.
     */
    private lateinit var activity: ProjectSelectionActivity
    /**
     * Lazy, so itemListener (declared further down) is already initialized when the adapter is
     * first built. Building it also reads viewModel, which needs the fragment attached to an
     * activity.
     */
    val popularAdapter: LauncherHomePopularAdapter? by lazy { LauncherHomePopularAdapter(itemListener).apply {
        viewModel = this@ClipSelectionHolder.viewModel
    } }

    /**
     * Scoped to the activity, so every fragment of that activity reads the same template data and
     * survives this view being rebuilt.
     */
    private val viewModel: ShareableTemplateViewModel by activityViewModels()

    ///////////////////////////////////////////////////////////////////////
    /////                                                           //////
    /////                 region: Android Lifecycle                 //////
    /////                                                           //////
    ///////////////////////////////////////////////////////////////////////

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflates with the fragment's own layoutInflater rather than the inflater parameter.
        binding = ListBinding4.inflate(layoutInflater, container)
        activity = getActivity() as ProjectSelectionActivity

        return binding.rootLayout
    }

    override fun onResume() {
        super.onResume()
        // Resets the shared selection each time the page shows, so a template, guid, log name or
        // non-free license chosen on an earlier visit is not carried into the next open.
        ShareableManager.selectedTemplate = null
        ShareableManager.selectedLogName = null
        ShareableManager.selectedGuid = null
        ShareableManager.licenseType = "free"
        // A fresh empty list rather than clearing the old one, so any holder of the previous list
        // keeps its contents.
        ShareableManager.selectedTemplates = ArrayList()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The lazy initializer already assigned this; setting it again keeps the adapter tied to
        // the current view model on every new view.
        popularAdapter?.viewModel = viewModel

        // Tied to the view lifecycle, so the observer is removed with the view and is not added
        // twice when the view is rebuilt. The panel takes the All category's templates only, handed
        // on after the list's layout: the panel's bind asks for them, and the cache answers at once.
        viewModel
            .templatesLiveData
            .observe(viewLifecycleOwner) { templates ->
                if (templates.first == -1L) binding.recyclerView.post { popularAdapter?.setTemplates(templates.second) }
            }

        binding.recyclerView.apply {
            setAdapter(popularAdapter)
            // Setup runs only while the list has no layout manager, so the spacing decoration and
            // the manager are added once per RecyclerView instead of stacking on repeat calls.
            if (layoutManager == null) {
                setHasFixedSize(true)
                setPadding(0, 0, 0, 0)
                addItemDecoration(SpaceItemDecoration())
                layoutManager = FixedStaggeredGridLayoutManager(1, 1)
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////
    /////                                                           //////
    /////                 endregion: Android Lifecycle              //////
    /////                                                           //////
    ///////////////////////////////////////////////////////////////////////


    ///////////////////////////////////////////////////////////////////////
    /////                                                           //////
    /////                    region: Callbacks                      //////
    /////                                                           //////
    ///////////////////////////////////////////////////////////////////////

    private val itemListener = object : LauncherHomePopularAdapter.PopularItemListener {
        // featureId is a string resource id; it is logged with its text before the throttle check,
        // so debounced taps are still logged. Ids outside the eight cases below do nothing.
        override fun onFeatureClicked(featureId: Int) {
            LogHelper.info(TAG, "onFeatureClicked: $featureId (${resources.getString(featureId)})")

            if (ClickThrottle.Gate.isDebounced()) return

            // Cases 1 and 3 share the activity's elteTiaLauncher and differ only in the key
            // passed. Cases 2, 4, 5 and 6 call activity helpers with the "launcher" source. Cases
            // 7 and 8 start their activities directly.
            when (featureId) {
                R.string.desktop_pop_addesigner_1 -> {
                    LogAgentUtils.logElteTiaAppear("launcher")
                    activity.elteTiaLauncher.launch("ai_magic_designer")
                }

                R.string.desktop_pop_addesigner_2 -> {
                    LogHelper.debug(TAG, "onFeatureClicked: home_ai_edit_object_removal")
                    activity.showObjectRemovalFeature("launcher")
                }

                R.string.desktop_pop_addesigner_3 -> {
                    LogHelper.debug(TAG, "onFeatureClicked: home_event_invitation")
                    activity.elteTiaLauncher.launch("event_invitation")
                }

                R.string.desktop_pop_addesigner_4 -> {
                    LogHelper.debug(TAG, "onFeatureClicked: home_popular_ai_product_background")
                    activity.launchBackgroundGenerator("launcher", AiFeatureType.AI_PRODUCT_BACKGROUND)
                }

                R.string.desktop_pop_addesigner_5 -> {
                    LogHelper.debug(TAG, "onFeatureClicked: home_popular_ai_product_modeling")
                    activity.showTalvoNixFeature("launcher")
                }

                R.string.desktop_pop_addesigner_6 -> {
                    LogHelper.debug(TAG, "onFeatureClicked: home_popular_ai_try_on")
                    activity.showBrateVexFeature("launcher")
                }

                R.string.desktop_pop_addesigner_7 -> {
                    LogHelper.debug(TAG, "onFeatureClicked: home_popular_image_to_template")
                    activity.startActivity(Intent(activity, AldeRixActivity::class.java))
                }

                R.string.desktop_pop_addesigner_8 -> {
                    LogAgentUtils.logQuaveRioAppear("launcher")
                    activity.startActivity(Intent(activity, QuaveRioActivity::class.java))
                }
            }
        }

        // The pair's second value (the category name) is the analytics label. The whole pair goes
        // on to openCategoryTemplates with a null second argument.
        override fun onAllTemplateClicked(category: Pair<Long, String>) {
            LogHelper.info(TAG, "onAllTemplateClicked")
            if (ClickThrottle.Gate.isDebounced()) return

            // The same entryData object is both tracked and passed on, so the opened screen
            // carries the SEE_ALL entry it came from.
            val entryData = AnalyticsTracker.EntryData(
                AnalyticsTracker.EntryCategory.SEE_ALL.value,
                category.second,
                "",
                ""
            )
            AnalyticsTracker.trackEntry(AnalyticsTracker.EntryType.VIDEO_PHOTO, entryData)
            activity.openCategoryTemplates(category, null, entryData)
        }

        override fun onTemplateClicked(template: ShareableTemplateInfo, aspectRatio: String) {
            LogHelper.info(TAG, "onTemplateClicked: $template , $aspectRatio")
            if (ClickThrottle.Gate.isDebounced()) return

            // Only templates whose cl flag is set are logged. The lookup reads
            // template.category[0], so such a template must have at least one category.
            if (template.cl) {
                LogAgentUtils.logLaunchSelectTemplate(
                    template.guid,
                    ShareableManager.categoryNames[template.category[0]].toString()
                )
            }

            // Offline, the template opens without tracking and without a template event. The
            // online path tracks a CATEGORY entry first.
            if (!App.hasInternetConnection()) {
                activity.openTemplate(template, aspectRatio)
                return
            }
            val entryData = AnalyticsTracker.EntryData(AnalyticsTracker.EntryCategory.CATEGORY.value, "", "", "")
            AnalyticsTracker.trackEntry(AnalyticsTracker.EntryType.VIDEO_PHOTO, entryData)
            // The event joins all of the template's categories and carries its id as text, its
            // aspect ratio and the entry data, so the opened template can report where it came
            // from.
            val templateEvent = AnalyticsTracker.createTemplateEvent(
                AnalyticsTracker.EntryType.VIDEO_PHOTO,
                template.id.toString(),
                ShareableManager.joinCategories(template.category),
                aspectRatio,
                entryData
            )
            activity.openTemplate(template, aspectRatio, templateEvent)
        }
    }

    ///////////////////////////////////////////////////////////////////////
    /////                                                           //////
    /////                   endregion: Callbacks                    //////
    /////                                                           //////
    ///////////////////////////////////////////////////////////////////////


}
