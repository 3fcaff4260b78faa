/*
 * Drives a template search page with a one-row horizontal strip of categories over a pager that
 * holds one template list per category. onViewCreated connects the binding, the adapters, the
 * activity-scoped view models and their observers, then resets the search view model. Category
 * data lands in templateList and categoryIdMap. rebuildTemplateList then orders it and fills the
 * strip and the pager with the same list, each behind an "All" entry, so a strip index matches a
 * page index. selectCategory keeps the strip, its scroll position and the neighbouring pages in
 * step, while pendingKeyword holds a requested category until the categories exist.
 */
package app.launcher

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.analytics2.AnalyticsHelper
import app.analytics2.AnalyticsTracker.EntryCategory
import app.analytics2.AnalyticsTracker.EntryData
import app.activity.contract.StartActivityForResultContract
import app.background.CrashReporter
import app.binding.SearchPageBinding
import app.feature.RemoteConfigHolder
import app.quaverio.QuaveRioActionFunction
import app.quaverio.MiscFunctionLambda
import app.quaverio.TouchDispatcher
import app.settings.SettingsPrefs
import app.shareable.ShareableCategoryMetaData
import app.shareable.ShareableTemplateInfo
import app.shareable.SortComparator
import app.templatesearch.SelectionMediaType
import app.templatesearch.TemplateFilterFormat
import app.templatesearch.TemplateSearchViewModel
import app.ui.scroll.SmoothScroller
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.activity.ProjectSelectionActivity
import com.torletro.videoaddesigner.activity.ProjectSelectionCallback
import com.torletro.videoaddesigner.activity.ShareableLikeHandler
import com.torletro.videoaddesigner.shareable.FavoriteTemplateStore
import com.torletro.videoaddesigner.shareable.ResponseUtils
import com.torletro.videoaddesigner.shareable.ShareableCategoryViewModel
import com.torletro.videoaddesigner.shareable.ShareableManager
import com.torletro.videoaddesigner.shareable.ShareableManager.ShareableCallBack
import com.torletro.videoaddesigner.shareable.ShareableTemplateAdapter
import com.torletro.videoaddesigner.shareable.ShareableTemplateViewModel
import com.torletro.videoaddesigner.ui.ClipSelection.UiUpdateRunnable
import com.torletro.videoaddesigner.ui.ProjectSelection.adapter.ShareableTemplatePagerAdapter
import com.torletro.videoaddesigner.ui.ProjectSelection.widget.FixedStaggeredGridLayoutManager
import com.torletro.videoaddesigner.ui.templateSearch.TemplateCategoryAdapter
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment
import coroutines.CoroutineLauncher
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.math.abs
import kotlinx.coroutines.CoroutineExceptionHandler
import util.PathUtils

class LauncherHomeTemplateFragment : ViewDestroyingFragment() {

    var pendingRefresh: Boolean = false
    lateinit var binding: SearchPageBinding
    val logTag: String = "LauncherHomeTemplateFragment"
    /**
     * Turns true only as the last step of onViewCreated, after every lateinit view field below has
     * been assigned.
     */
    var initialized: Boolean = false
    /**
     * Assigned in onViewCreated from getActivity(). Inside this class, `activity` means this field
     * and not the Fragment property.
     */
    lateinit var activity: ProjectSelectionActivity
    var selectedTemplate: ShareableTemplateInfo? = null
    /**
     * Analytics entry for the search category with empty extra fields, built fresh in
     * onViewCreated.
     */
    lateinit var searchParams: EntryData

    /**
     * Parent filter for rebuildTemplateList, which keeps categories whose parentId equals this
     * value or is -1. With the default -1, only top-level categories pass.
     */
    var lastCategoryId: Long = -1
    /**
     * Category guid to id. Favourite reloads read the "special_Favorite" key, and
     * readThemesPacksIfAny uses a key lookup to decide whether a keyword names a category.
     */
    val categoryIdMap: LinkedHashMap<String, Long> = LinkedHashMap()
    /** Id of the "special_set_general" category, and the guids of categories tagged IndustryPreferences; ProjectDataObserver fills both. */
    var generalSetCategoryId: Long = -1
    val industryCategoryKeys = ArrayList<String>()
    /**
     * Both view models are scoped to the host activity, so other fragments of that activity share
     * their state.
     */
    private val _shareableManager: ShareableCategoryViewModel by activityViewModels()
    private val _shareableTemplates: ShareableTemplateViewModel by activityViewModels()
    lateinit var templateAdapter: ShareableTemplateAdapter
    /**
     * Raw category list as it arrives. While it is empty, readThemesPacksIfAny treats the
     * categories as not yet loaded.
     */
    val templateList = ArrayList<ShareableCategoryMetaData>()
    val templateCache = HashMap<Any, Any>()
    /**
     * Compared with lastSearchKeyword in clearPagerIfChanged; a change empties the pager's page
     * cache.
     */
    var searchKeyword = ""
    
    var selectedPosition = -1
    var selectedGuid = ""

    /**
     * Category guid waiting for the category list. It starts as the activity's initialCategory, or
     * "" when that is null.
     */
    var pendingKeyword = ""

    /**
     * Categories after filtering and ordering in rebuildTemplateList, without the "All" entry.
     */
    val selectedTemplates = ArrayList<ShareableCategoryMetaData>()
    val pendingTemplates = ArrayList<Any>()
    lateinit var categoryAdapter: TemplateCategoryAdapter
    lateinit var templateViewPagerAdapter: ShareableTemplatePagerAdapter
    lateinit var viewModel: TemplateSearchViewModel
    /**
     * Passed to ShareableManager.queryFavorites by refreshFavorites. Success and failure both
     * reload the favourites category, but only when its id is already in categoryIdMap.
     */
    val shareableCallback = object : ShareableCallBack {
        override fun onQuery(response: String) {
            ResponseUtils.validateResponse(response)
        }

        override fun onComplete(content: Any?) {
            categoryIdMap["special_Favorite"]?.let(_shareableTemplates::loadTemplates)
        }

        override fun onInit() {
        }

        override fun onFailure(error: Exception?) {
            categoryIdMap["special_Favorite"]?.let(_shareableTemplates::loadTemplates)
        }
    }
    /**
     * Registered as a property initializer because registerForActivityResult has to run before the
     * fragment is created. The second argument to ActivityResultHandler is the only difference
     * from resultLauncher.
     */
    val pickerLauncher =
        registerForActivityResult(StartActivityForResultContract(), ActivityResultHandler(this, 0))
    /**
     * Snapshot of the filter state from the last pager reset, read and updated only by
     * clearPagerIfChanged.
     */
    var lastCategories: List<Any?> = emptyList()
    var lastSearchKeyword: String = ""
    var lastFilter: String = ""
    /**
     * Clears the cached per-category adapters only when the format ratios, the keyword or the
     * media type label differ from the snapshot. The snapshot is then updated, so a second call
     * with the same state does nothing. For example, when the label changes from one value to
     * another, every page adapter is dropped and rebuilt on its next bind.
     */
    fun clearPagerIfChanged() {
        val categoriesChanged = lastCategories != viewModel.selectedFormatRatios
        val searchChanged = lastSearchKeyword != searchKeyword
        val filterChanged = lastFilter != viewModel.mediaTypeLabel

        if (categoriesChanged || searchChanged || filterChanged) {
            lastCategories = viewModel.selectedFormatRatios
            lastSearchKeyword = searchKeyword
            lastFilter = viewModel.mediaTypeLabel

            // Clear adapter data
            templateViewPagerAdapter.adapterCache.clear()
            templateViewPagerAdapter.notifyDataSetChanged()
        }
    }

    fun getShareableTemplateViewModel() = _shareableTemplates
    /**
     * Coroutine context element that reports uncaught coroutine exceptions through
     * CoroutineErrorHandler.
     */
    val errorHandler = CoroutineErrorHandler(CoroutineExceptionHandler)
    val resultLauncher =
        registerForActivityResult(StartActivityForResultContract(), ActivityResultHandler(this, 1))

    /**
     * Asks the pager adapter for the pages on each side of the selected strip position, passing
     * true, and checks the bounds before each request. With selection 0 in a strip of 5, only
     * index 1 is requested. A selection of -1 requests index 0, the "All" entry.
     */
    fun selectAdjacentCategory() {

        if (categoryAdapter.selectedPosition - 1 >= 0) {
            templateViewPagerAdapter.getOrCreateAdapter(
                categoryAdapter.categories[categoryAdapter.selectedPosition - 1].id,
                true
            )
        }

        if (categoryAdapter.selectedPosition + 1 < categoryAdapter.categories.size) {
            templateViewPagerAdapter.getOrCreateAdapter(
                categoryAdapter.categories[categoryAdapter.selectedPosition + 1].id,
                true
            )
        }
    }

    /**
     * Jumps the pager to the page of a guid with no animation. An unknown guid (-1) leaves the
     * page as it is.
     */
    fun scrollToCategoryTab(categoryGuid: String) {
        val index = templateViewPagerAdapter.findCategoryPageIndexByGuid(categoryGuid)
        if (index != -1) {
            binding.pager.setCurrentItem(index, false)
        }
    }

    /**
     * The new position is stored on the adapter before the redraw is posted, so the posted
     * UiUpdateRunnable sees the new selection. When the guid is not in the strip, the position
     * becomes -1 and no scroll happens.
     */
    fun selectCategory(categoryGuid: String, scroll: Boolean) {
        selectedGuid = categoryGuid
        val oldPosition = categoryAdapter.selectedPosition
        val newPosition = categoryAdapter.indexOfCategoryGuid(categoryGuid)

        categoryAdapter.selectedPosition = newPosition

        // Update the old and new selection on the UI thread
        binding.listView.post(UiUpdateRunnable(this, oldPosition, newPosition))

        if (scroll && newPosition != -1) {
            val layoutManager = binding.listView.layoutManager as StaggeredGridLayoutManager?
            layoutManager?.let { lm ->
                val visibleStart = lm.findFirstVisibleItemPositions(null)[0]
                // The strip has one span, so element 0 of each array is the whole visible range.
                val visibleEnd = lm.findLastVisibleItemPositions(null)[0]
                val center = (visibleStart + visibleEnd) / 2
                val distance = abs(center - newPosition)

                // Targets near the visible centre get a larger speed value. With items 2–8
                // visible, the centre is 5: a target of 6 (distance 1) gets 200f, 8 (distance 3)
                // gets 100f, and 12 (distance 7) gets 50f.
                val duration = when {
                    distance in 0..1 -> 200f
                    distance in 2..4 -> 100f
                    else -> 50f
                }

                val scroller = SmoothScroller(requireContext())
                scroller.setTargetPosition(newPosition)
                scroller.speed = duration
                lm.startSmoothScroll(scroller)
            }
        }

        // Preload the neighbouring categories
        selectAdjacentCategory()

        // Adjust separator + search input
        binding.separator.setVisibility(if (categoryGuid != "special_Favorite") View.GONE else View.VISIBLE)
        // The search box and its clear icon are disabled only while the favourites category is
        // selected. The separator is shown only then.
        binding.searchInput.setEnabled(categoryGuid != "special_Favorite")
        binding.clearIcon.setEnabled(categoryGuid != "special_Favorite")
    }

    /**
     * Builds a new guid-to-id map that always starts with "special_All" → -1. A category without
     * metadata is stored under "". A repeated guid keeps the id of the later category. The same
     * map instance goes to both the pager adapter and the view model.
     */
    fun buildCategoryIndex() {
        val index = LinkedHashMap<String, Long>()
        index["special_All"] = -1L
        templateList.forEach { cat ->
            val guid = cat.metadata?.guid ?: ""
            index[guid] = cat.id
        }

        templateViewPagerAdapter.specialItems = index
        getShareableTemplateViewModel().specialCategories = index
    }

    /**
     * Ordering works in passes. For guids [a, special_Favorite, theme_search_x, b] with preference
     * [b], the special and theme passes give [special_Favorite, theme_search_x, a, b]. The
     * preferred pass gives [b, special_Favorite, theme_search_x, a], and moving favourites to the
     * front gives [special_Favorite, b, theme_search_x, a].
     */
    fun rebuildTemplateList() {
        val filtered = templateList.toList().filter {
            it.metadata?.guid != "shareable_youtube_thumbnail"
        }.filter {
            (it.metadata?.parentId == lastCategoryId) ||
                    (it.metadata?.parentId == -1L)
        }

        val filterType1 = filtered.filter {
            val g = it.metadata?.guid
            g?.startsWith("theme_search_") == true || g?.startsWith("special_") == true
        }

        // The `!in` test uses equality, so every category equal to one in filterType1 moves with
        // it.
        val rest = filtered.filter { it !in filterType1 }
        var newList = filterType1 + rest

        val preferred = SettingsPrefs.getUserPreferenceCategories()!!

        if (!preferred.isEmpty()) {

            // Preferred categories are ordered by SortComparator over the preference list; the
            // rest keep their relative order.
            val preferredOrdered = newList
                .filter { c -> preferred.contains(c.metadata?.guid) }
                .sortedWith(
                    SortComparator(
                        QuaveRioActionFunction(preferred, 7),
                        3
                    )
                )

            val nonPreferred = newList.filter { it !in preferredOrdered }

            newList = preferredOrdered + nonPreferred
        }

        // Favorites always come first
        newList = newList.filter { it.metadata?.guid == "special_Favorite" } +
                newList.filter { it.metadata?.guid != "special_Favorite" }

        // --- Assign to category ---
        selectedTemplates.clear()
        selectedTemplates.addAll(newList)

        // An "All" entry with id -1 goes first in both the strip and the pager, so index 0 is
        // "All" and later indices match. Each adapter gets its own instance.
        val allCategory = ShareableCategoryMetaData(
            null, -1L,
            App.getResString(2131757429), 0, "", null, 0
        )
        categoryAdapter.categories.clear()
        categoryAdapter.categories.add(allCategory)
        categoryAdapter.categories.addAll(selectedTemplates)

        // Refilled from preferences on every rebuild, so the strip reflects the current saved
        // preference list.
        categoryAdapter.visibleIsoCodes.clear()
        val preferredCodes = SettingsPrefs.getUserPreferenceCategories()
        categoryAdapter.visibleIsoCodes.addAll(preferredCodes)

        categoryAdapter.notifyDataSetChanged()

        // --- Assign to CategoryMetaData for pager ---
        val allCategoryMeta = ShareableCategoryMetaData(
            null, -1L,
            App.getResString(2131757429), 0, "", null, 0
        )
        templateViewPagerAdapter.items.clear()
        templateViewPagerAdapter.items.add(allCategoryMeta)
        templateViewPagerAdapter.items.addAll(selectedTemplates)

        templateViewPagerAdapter.notifyDataSetChanged()
    }

    /**
     * First drops a selected format that does not fit the mode: "still" needs a graphic format,
     * and "video, image" needs a video or image format. It then picks the empty-state text. The
     * mode "video, image, still", set in onViewCreated, matches neither check and keeps any
     * format.
     */
    fun updateTitleText() {
        val m = viewModel.mediaType
        val selectedFilter = viewModel.selectedFilter as TemplateFilterFormat?

        if (selectedFilter != null) {

            // Still mode needs a graphic format
            if (m == "still" && !selectedFilter.templateFormat.contains(
                    SelectionMediaType.SMB_GRAPHIC
                )
            ) {
                viewModel.selectFormat(null)
            }
            // Video and image mode needs a video or image format
            else if (m == "video, image" &&
                !selectedFilter.templateFormat.contains(SelectionMediaType.SMB_VIDEO) &&
                !selectedFilter.templateFormat.contains(SelectionMediaType.SMB_IMAGE)
            ) {
                viewModel.selectFormat(null)
            }
        }

        // Read again because the checks above may have called selectFormat(null).
        val f = viewModel.selectedFilter

        if (f != null) {
            val t = f.name

            // Maps the filter's display name to its own empty-state string by comparing string
            // resources. A name with no match falls back to the same default text the no-filter
            // branch uses for other modes.
            binding.emptyText.setText(
                when (t) {
                    App.getResString(2131757440) -> App.getResString(2131757441)
                    App.getResString(2131757442) -> App.getResString(2131757443)
                    App.getResString(2131757454) -> App.getResString(2131757455)
                    App.getResString(2131757434) -> App.getResString(2131757435)
                    App.getResString(2131757465) -> App.getResString(2131757466)
                    App.getResString(2131757467) -> App.getResString(2131757468)
                    App.getResString(2131757457) -> App.getResString(2131757458)
                    App.getResString(2131757436) -> App.getResString(2131757437)
                    App.getResString(2131757461) -> App.getResString(2131757462)
                    App.getResString(2131757459) -> App.getResString(2131757460)
                    App.getResString(2131757463) -> App.getResString(2131757464)
                    App.getResString(2131757446) -> App.getResString(2131757447)
                    App.getResString(2131757450) -> App.getResString(2131757451)
                    App.getResString(2131757452) -> App.getResString(2131757453)
                    App.getResString(2131757438) -> App.getResString(2131757439)
                    App.getResString(2131757448) -> App.getResString(2131757449)
                    else -> App.getResString(2131757432)     // default
                }
            )

            // The selected state of the empty layout shows whether a format filter is active.
            binding.emptyLayout.setSelected(true)

        } else {
            when (viewModel.mediaType) {
                "still" ->
                    binding.emptyText.setText(App.getResString(2131757431))

                "video, image" ->
                    binding.emptyText.setText(App.getResString(2131757433))

                else ->
                    binding.emptyText.setText(App.getResString(2131757432))
            }
            binding.emptyLayout.setSelected(false)
        }
    }


    /**
     * Logs the exception message with the fragment's name as a prefix, then records the exception
     * itself with the crash reporter.
     */
    class CoroutineErrorHandler(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(
            context: CoroutineContext,
            exception: Throwable
        ) {
            CrashReporter.logMessage("LauncherHomeTemplateFragment: " + exception.localizedMessage)
            CrashReporter.recordException(exception)
        }
    }


    /**
     * Only onQuery acts: it starts a TemplateApplyTask for the response and this fragment on a new
     * main-thread scope. The other callbacks do nothing.
     */
    class ResponseCallback(private val fragment: LauncherHomeTemplateFragment) : ShareableCallBack {
        override fun onQuery(response: String) {
            CoroutineLauncher.launch(
                kotlinx.coroutines.MainScope(), null, null,
                { TemplateApplyTask(response, fragment)() }, 3
            )
        }

        override fun onComplete(content: Any?) {
        }

        override fun onInit() {
        }

        override fun onFailure(error: Exception?) {
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Must finish before onViewCreated, which reads binding throughout.
        binding = SearchPageBinding.inflate(layoutInflater, container)
        return binding.getRoot()
    }

    override fun onStart() {
        super.onStart()
        // Analytics start and stop follow the fragment's onStart and onStop.
        AnalyticsHelper.onStart()
    }

    override fun onStop() {
        super.onStop()
        AnalyticsHelper.onStop()
    }

    /**
     * The order below matters: viewModel is assigned before the pager adapter, updateSearchHint,
     * updateTitleText and clearPagerIfChanged read it. The category observer registered early
     * still fires only once the view lifecycle reaches STARTED. By then categoryAdapter and
     * templateViewPagerAdapter are assigned.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity = getActivity() as ProjectSelectionActivity

        searchParams = EntryData(EntryCategory.SEARCH.value, "", "", "")

        binding.searchInput.addTextChangedListener(SearchTextWatcher(this))
        binding.searchInput.setOnClickListener(ToolbarClickListener(this, 0))
        binding.clearIcon.setOnClickListener(ToolbarClickListener(this, 1))
        binding.searchLayout.setOnClickListener(ToolbarClickListener(this, 2))
        binding.emptyLayout.setOnClickListener(ToolbarClickListener(this, 3))

        templateAdapter = ShareableTemplateAdapter()
        templateAdapter.loadingState = getShareableTemplateViewModel()
        templateAdapter.onItemClick = ShareableSelectionHandler(this, 1)
        templateAdapter.onItemsSelected = MiscFunctionLambda(12)
        templateAdapter.onLikeChanged = ShareableLikeHandler(this, 1)
        templateAdapter.onSelectionToggled = ProjectSelectionCallback(this, 4)

        // The debug tab is shown only when the debug-recommendation preference is on or a test
        // server config exists.
        binding.tabLayout.visibility =
            if (PathUtils.getBoolean(
                    App.instance, "key_enable_debug_recommendations", false
                ) || SettingsPrefs.isTestServerConfigPresent()
            ) View.VISIBLE else View.GONE

        val recommendationText = binding.tabTitle
        RemoteConfigHolder.getInstance()
        // Debug label showing whether the remote value "cldataExp_recomm" equals "1".
        recommendationText.setText("recommendations value = " + (RemoteConfigHolder.getString2("cldataExp_recomm") == "1"))

        _shareableManager.categoryListLiveData.observe(
            viewLifecycleOwner,
            Observer(ProjectDataObserver(this, 1))
        )
        // The page's categories: loaded here when no other page asked for them yet; once they are
        // in, the page turns to the category a See all opened it on.
        _shareableManager.refresh()
        pendingKeyword = activity.initialCategory.orEmpty()

        categoryAdapter = TemplateCategoryAdapter()
        // A single horizontal row. selectCategory relies on this when it reads only span 0.
        binding.listView.setLayoutManager(
            FixedStaggeredGridLayoutManager(
                1,
                StaggeredGridLayoutManager.HORIZONTAL
            )
        )
        binding.listView.setAdapter(categoryAdapter)
        categoryAdapter.visibleIsoCodes.addAll(SettingsPrefs.getUserPreferenceCategories())
        categoryAdapter.listener = CategoryClickListener(this)

        binding.listView.setOnTouchListener(
            TouchDispatcher(
                this,
                14
            )
        )
        viewModel = ViewModelProvider(requireActivity()).get(
            TemplateSearchViewModel::class.java
        )
        // Every new view starts from a reset search state in the broadest mode, with no current
        // template and no formats.
        viewModel.reset()
        viewModel.mediaType = "video, image, still"
        viewModel.currentTemplate = null
        viewModel.deselectFormats()
        viewModel.loadAsync(null)

        templateViewPagerAdapter = ShareableTemplatePagerAdapter()
        templateViewPagerAdapter.templateAdapter = templateAdapter
        // Category pages without a filter list the templates the shared view model has loaded for
        // them; two pages posted at once arrive as one post, so every such page is brought up to date.
        getShareableTemplateViewModel().templatesLiveData.observe(viewLifecycleOwner) {
            templateViewPagerAdapter.adapterCache.forEach { (categoryId, adapter) ->
                if (templateViewPagerAdapter.isAllTemplates(categoryId)) {
                    getShareableTemplateViewModel().templatesByCategory[categoryId]?.let { adapter?.setTemplates(it, false) }
                }
            }
        }
        templateViewPagerAdapter.searchParams = viewModel
        templateViewPagerAdapter.pageLoadListener = ShareableSelectionHandler(this, 0)
        templateViewPagerAdapter.listener = FindTemplateClickListener(this)
        buildCategoryIndex()

        binding.pager.setAdapter(templateViewPagerAdapter)
        // Pages up to two positions from the current one stay created, in addition to the
        // neighbours that selectAdjacentCategory preloads.
        binding.pager.setOffscreenPageLimit(2)
        binding.pager.registerOnPageChangeCallback(
            TemplatePageChangeListener(
                this
            )
        )

        // Reacts to changes in the favourite template ids through ProjectDataObserver.
        FavoriteTemplateStore.favoriteIdsLiveData.observe(
            viewLifecycleOwner,
            Observer(ProjectDataObserver(this, 2))
        )

        // These run after the view model reset, so the hint, the empty text and the first pager
        // snapshot all reflect the reset state.
        updateSearchHint()
        updateTitleText()
        clearPagerIfChanged()
        initialized = true
    }

    /**
     * The hint follows the media type, and the search layout is marked selected only for the two
     * narrowed modes.
     */
    fun updateSearchHint() {
        when (viewModel.mediaType) {
            "still" ->
                binding.hintText.setText(App.getResString(2131757469))

            "video, image" ->
                binding.hintText.setText(App.getResString(2131757472))

            else ->
                binding.hintText.setText(App.getResString(2131757426))
        }

        binding.searchLayout.setSelected(
            viewModel.mediaType == "still" ||
                    viewModel.mediaType == "video, image"
        )
    }

    /**
     * Nothing needs releasing here; the view binding is replaced on the next onCreateView.
     */
    override fun releaseResources() {}

    /**
     * A signed-in user triggers a favourites query whose callback then reloads the favourites
     * page. Otherwise the existing favourites page is refreshed directly. If the favourites id is
     * unknown, nothing happens in either branch after the query.
     */
    fun refreshFavorites() {
        if (App.isLoggedIn()) {
            ShareableManager.queryFavorites(shareableCallback)
        } else {
            categoryIdMap["special_Favorite"]
                ?.let(templateViewPagerAdapter::refreshItem)
        }
    }

    /**
     * After a search from the home search box: a [keyword] that is a category's guid (a theme
     * pack) selects that category's tab, scrolled to when [scroll]. Before the categories have
     * loaded it waits in pendingKeyword, which the category observer applies.
     */
    fun readThemesPacksIfAny(keyword: String, scroll: Boolean) {
        if (templateList.isEmpty()) {
            pendingKeyword = keyword
            return
        }
        // A keyword that is not a category guid changes nothing. A known guid updates the strip
        // first, then the pager, so both show the same category.
        if (categoryIdMap.containsKey(keyword)) {
            selectCategory(keyword, scroll)
            scrollToCategoryTab(keyword)
        }
    }
}
