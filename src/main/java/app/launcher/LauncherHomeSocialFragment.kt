/*
 * Shows the launcher's social-template page as a vertical list of category rows, each with its own
 * templates, fed by two activity-scoped view models. onViewCreated asks for categories when the
 * shared adapter holds only its first item. Observers then fill rows as categories and
 * per-category templates arrive, and end the host's loading state. The one adapter lives in the
 * companion object, so its data outlives each view, and releaseResources unhooks it from the old
 * RecyclerView. Picking a template records it in ShareableManager, logs it and opens the host's
 * search with that format, while onResume clears any earlier selection.
 */
package app.launcher

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.telrenor.SingleTargetCallbackDispatcher
import app.analytics2.AnalyticsTracker
import app.analytics2.AnalyticsTracker.EntryCategory
import app.analytics2.AnalyticsTracker.EntryData
import app.analytics2.AnalyticsTracker.EntryType
import app.background.CrashReporter
import app.binding.RecyclerBinding
import app.decor.SpaceItemDecoration
import app.format.AspectRatioFormats
import app.quaverio.QuaveRioActionFunction
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader
import app.template.FormatAdapter
import app.template.SocialTemplateCategoryAdapter
import com.bumptech.glide.Glide
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.activity.ProjectSelectionActivity
import com.torletro.videoaddesigner.activity.ProjectSelectionCallback
import com.torletro.videoaddesigner.log.AppLogEvent
import com.torletro.videoaddesigner.log.LogAgentUtils
import com.torletro.videoaddesigner.log.LogKey
import com.torletro.videoaddesigner.shareable.ShareableCategoryViewModel
import com.torletro.videoaddesigner.shareable.ShareableManager
import com.torletro.videoaddesigner.shareable.ShareableTemplateViewModel
import com.torletro.videoaddesigner.templatexml.APPTemplateParser.AspectRatio
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class LauncherHomeSocialFragment : ViewDestroyingFragment() {
    lateinit var binding: RecyclerBinding
    private lateinit var activity: ProjectSelectionActivity
    private val shareableViewModel: ShareableTemplateViewModel by activityViewModels()
    private val categoryViewModel: ShareableCategoryViewModel by activityViewModels()

    /**
     * Needed because templateAdapter is shared and outlives this view: clearing it lets the
     * destroyed RecyclerView go instead of leaving it attached to the adapter.
     */
    override fun releaseResources() {
        binding.recyclerView.adapter = null
    }
    /**
     * Handles failures in coroutines started by loadMore by reporting the message and exception to
     * CrashReporter.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, exception: Throwable ->
        CrashReporter.logMessage("LauncherHomeSocialFragment: " + exception.localizedMessage)
        CrashReporter.recordException(exception)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = RecyclerBinding.inflate(layoutInflater, container)
        activity = getActivity() as ProjectSelectionActivity
        with(binding.recyclerView) {
            setHasFixedSize(true)
            addItemDecoration(SpaceItemDecoration())
            layoutManager = LinearLayoutManager(this@LauncherHomeSocialFragment.context)
            setPadding(0, 0, 0, 0)
        }
        // Points the shared adapter's thumbnail source and callbacks at this instance; repeated on
        // each view creation so they never refer to an earlier fragment.
        with(templateAdapter) {
            thumbnailLoader = shareableViewModel
            callback = QuaveRioActionFunction(this@LauncherHomeSocialFragment, 6)
            activity = ProjectSelectionCallback(this@LauncherHomeSocialFragment, 3)
            clickListener = SingleTargetCallbackDispatcher(this@LauncherHomeSocialFragment, 21)
        }
        binding.recyclerView.adapter = templateAdapter
        // Glide preloads images for up to PRELOAD_DISTANCE items ahead of the scroll, with the
        // adapter serving as both model and size provider; the application context ties these
        // requests to the app's lifecycle rather than this fragment's.
        val scrollListener = RecyclerViewPreloader(Glide.with(App.instance.applicationContext), templateAdapter, templateAdapter, PRELOAD_DISTANCE)
        binding.recyclerView.addOnScrollListener(scrollListener)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Clears any selection left from an earlier visit, so each return to this page starts with
        // no template chosen and the "free" license type.
        ShareableManager.selectedTemplate = null
        ShareableManager.selectedLogName = null
        ShareableManager.selectedGuid = null
        ShareableManager.licenseType = "free"
        ShareableManager.selectedTemplates = ArrayList()
        AspectRatioFormats.selectedNames = ArrayList()
    }

    fun loadMore(position: Int, delayMillis: Long) {
        // binding is set only in onCreateView, so a call before that is ignored rather than
        // throwing.
        if (this::binding.isInitialized) {
            // lifecycleScope cancels the pending scroll if the fragment is destroyed during
            // delayMillis.
            lifecycleScope.launch(exceptionHandler) {
                scrollToPositionCoroutine(this@LauncherHomeSocialFragment, delayMillis, position)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (showListOnResume) {
            binding.recyclerView.visibility = View.VISIBLE
        }
        // A count of 1 means the adapter has no category rows yet, so categories are requested and
        // loading is shown; if the shared adapter already has rows from an earlier view, no
        // refresh happens.
        if (templateAdapter.getItemCount() == 1) {
            categoryViewModel.refresh()
            activity.setLoading(true)
        }
        // The categories fill the page's rows and end the loading; a category's templates, once
        // loaded, go to its row (two categories posted at once arrive as one post, so every row is
        // brought up to date; the row is bound again after the list's layout, where a bind asks).
        categoryViewModel.categoryListLiveData.observe(viewLifecycleOwner) { categories ->
            applyCategories(categories, this, "")
            activity.setLoading(false)
        }
        // With no server and no Realm copy the categories fail ("no server"): the page stays empty, its loading ended.
        categoryViewModel.errorLiveData.observe(viewLifecycleOwner) { activity.setLoading(false) }
        // The identity check (!==) renotifies only rows whose list object changed. Adapter
        // positions are one ahead of the category index, e.g. the category at index 2 is redrawn
        // at position 3.
        shareableViewModel.templatesLiveData.observe(viewLifecycleOwner) {
            templateAdapter.categories.forEachIndexed { row, category ->
                val templates = shareableViewModel.templatesByCategory[category.id]
                if (templates != null && templates !== templateAdapter.templatesByCategory[category.id]) {
                    templateAdapter.templatesByCategory[category.id] = templates
                    binding.recyclerView.post { templateAdapter.notifyItemChanged(row + 1) }
                }
            }
        }
        activity.updateToolbar()
    }

    fun onTemplateSelected(position: Int, format: FormatAdapter.FormatData) {
        val adapter: SocialTemplateCategoryAdapter = templateAdapter
        // Stored on the shared adapter so the list position can be restored when the page is shown
        // again.
        adapter.scrollPosition = position
        ShareableManager.selectedGuid = format.guid
        ShareableManager.selectedLogName = format.logName
        // Ratio label for analytics; this when is exhaustive over AspectRatio, so a new constant
        // will not compile until it gets a branch.
        val aspectRatio = when (format.aspectRatio) {
            AspectRatio.TAR_1_1 -> "1:1"
            AspectRatio.TAR_16_9 -> "16:9"
            AspectRatio.TAR_9_16 -> "9:16"
            AspectRatio.TAR_4_3 -> "4:3"
            AspectRatio.TAR_3_4 -> "3:4"
            AspectRatio.TAR_5_4 -> "5:4"
            AspectRatio.TAR_4_5 -> "4:5"
            AspectRatio.TAR_3_2 -> "3:2"
            AspectRatio.TAR_2_3 -> "2:3"
            AspectRatio.TAR_10_9 -> "10:9"
            AspectRatio.TAR_A4 -> "2480:3508"
            AspectRatio.TAR_B5 -> "2079:2953"
            AspectRatio.TAR_Event_Invitation -> "2160:3040"
            AspectRatio.TAR_CUSTOM -> "Custom"
        }
        val entryData = EntryData(EntryCategory.FORMAT.value, "", format.logName, aspectRatio)
        AnalyticsTracker.trackEntry(EntryType.VIDEO_PHOTO, entryData)
        // Opens search for the chosen format, starting from an empty query.
        activity.showShareableSearch(null, format, entryData)
        activity.setSearchQuery("")
        val logName = format.logName
        val hashMap = HashMap<LogKey, String>()
        hashMap.put(LogKey.FormatName, logName)
        // Logs a DesignSearch event that carries the format's log name.
        LogAgentUtils.logEvent(AppLogEvent.DesignSearch, hashMap)
    }

    companion object {
        /**
         * One adapter for all instances, kept across view recreation so that rows already loaded
         * persist.
         */
        val templateAdapter: SocialTemplateCategoryAdapter = SocialTemplateCategoryAdapter()
        const val PRELOAD_DISTANCE = 4
        /**
         * When true, onViewCreated makes the list visible; starts false.
         */
        var showListOnResume = false
    }
}
