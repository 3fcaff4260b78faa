/*
 * Runs a search page for shareable templates, made of a search box, a dropdown of recent and
 * suggested searches, and a staggered grid of template results. onViewCreated loads the saved
 * search history and sets up the lists. When not embedded it also builds the grid and the
 * activity-scoped TemplateSearchViewModel, and an entry format narrows the search and starts it at
 * once. performSearch moves the query to the front of a five-entry history and skips the request
 * when its inputs match the last request sent. Otherwise it clears the grid and calls
 * ShareableManager.query with saveCallback, which parses the JSON reply and posts the results to
 * the main thread. In embedded mode a submitted query is handed to onSearchListener instead of
 * being searched here.
 */
package com.torletro.videoaddesigner.activity

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.shareable.ShareableManager
import com.torletro.videoaddesigner.shareable.ShareableTemplateAdapter
import com.torletro.videoaddesigner.templatexml.APPTemplateParser
import com.torletro.videoaddesigner.ui.ProjectSelection.widget.FixedStaggeredGridLayoutManager
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment
import com.torletro.videoaddesigner.util.NewIconSharedPreferenceUtil
import com.google.gson.Gson
import app.analytics2.AnalyticsHelper
import app.analytics2.AnalyticsTracker
import app.binding.HomeScreenBinding
import app.activity.contract.StartActivityForResultContract
import core.SubscriptionManager
import core.SubscriptionTier
import app.background.TipKeys
import app.decor.UniformSpacingDecoration
import app.analytics.events.AnalyticsEventBase
import app.analytics.events.KeywordEvent
import app.feature.RemoteConfigHolder
import handlers.ActivityResultHandler
import handlers.ItemClickHandler
import app.launcher.ProjectDataObserver
import listeners.ActivityResultListener
import app.dialogs.ScrollChangeListener
import app.settings.SettingsPrefs
import app.shareable.ShareableTemplateInfo
import app.shareable.ShareableTemplateResponse
import app.shareable.SuggestedKeywordViewModel
import app.telrenor.DispatchTask
import app.telrenor.DelegateInvoker
import app.telrenor.SoftKeyboardListener
import app.template.FormatAdapter
import app.template.SearchListAdapter
import app.templatesearch.SelectionMediaType
import app.templatesearch.TemplateFilterFormat
import app.templatesearch.TemplateSearchViewModel
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import util.PathUtils
import java.util.EnumSet

class ShareableSearchFragment : ViewDestroyingFragment() {
    /**
     * Set in onCreateView, so every helper that touches the views needs onCreateView to have run;
     * activity, the adapters and viewModel are only set later, in onViewCreated.
     */
    lateinit var binding : HomeScreenBinding
    /**
     * Read from the "entryFormat" argument. When present, onViewCreated switches to chips mode,
     * applies the format's ratio and searches at once; without an entryCategory it also decides
     * getCategoryFilter's result.
     */
    var entryFormat: FormatAdapter.FormatData? = null
    @Suppress("PropertyName")
    val TAG = "ShareableSearchFragment"

    /**
     * Must be set before onViewCreated, which picks its branch from it; closeSearch and
     * startSearch read it again to choose between searching here and submitting.
     */
    var isEmbedded: Boolean = false

    lateinit var activity: ProjectSelectionActivity
    lateinit var recentSearchAdapter: SearchListAdapter
    lateinit var suggestedSearchAdapter: SearchListAdapter
    lateinit var templateAdapter: ShareableTemplateAdapter
    /**
     * Null until onViewCreated opens the file named by activityName; saveRecentSearches goes
     * through safe calls, so before that it writes nothing.
     */
    private var preferences: SharedPreferences? = null
    /**
     * Kept most recent first; performSearch and submitSearch move a repeated query to the front
     * and trim the list to five entries.
     */
    var recentSearches: MutableList<String> = mutableListOf()
    /**
     * The query that performSearch sends and records; an empty query still runs the search but
     * leaves the history untouched.
     */
    var query: String = ""
    /**
     * Non-null only when the arguments hold a Pair under "entryCategory"; getCategoryFilter then
     * returns the view model's media type label.
     */
    private var entryCategory: Pair<String, String>? = null
    var selectedIndex: Int = -1
    var isReelAdEnabled: Boolean = false
    /** Told of a submitted search: its query, the activity's search view model and whether to search. */
    var onSearchListener: ((String, TemplateSearchViewModel, Boolean) -> Unit)? = null
    var entryLogData: AnalyticsTracker.EntryData? = null

    lateinit var viewModel : TemplateSearchViewModel
    /**
     * Starts as MODE_SUGGESTED and becomes MODE_CHIPS once an entry format is applied;
     * setResultsVisible shows actionLayout only in chips mode.
     */
    var searchMode = MODE_SUGGESTED

    var isYoutubeThumbnail = false

    /**
     * Snapshot of the inputs of the last request sent. lastQuery starts null while query is never
     * null, so the first performSearch always sends a request.
     */
    private var lastFilterList: ArrayList<String>? = null
    private var lastQuery: String? = null
    private var lastEntryFilter: String? = ""
    private var lastCategories: List<Long> = listOf()

    /**
     * False by default; an entry format turns it on unless its logName is one of the four excluded
     * in onViewCreated.
     */
    private var isSuggestionsEnabled = false

    private var pageIndex = 0

    private val activityName = "com.torletro.videoaddesigner.activity.ShareableSearchActivity"

    /**
     * Specifies whether the keyboard should be hidden after searching
     */
    @JvmField var shouldHideKeyboard = false
    /**
     * The raw stored history, one comma-joined string, split into recentSearches on load.
     */
    private var recentSearchText = ""
    /**
     * Both launchers are property initializers because registerForActivityResult has to be called
     * while the fragment is being constructed, before it is created.
     */
    val searchLauncher = registerForActivityResult(StartActivityForResultContract(), ActivityResultHandler(this, 23))
    val formatLauncher = registerForActivityResult(StartActivityForResultContract(), ActivityResultListener(14))

    var resultHolder: ShareableTemplateInfo? = null
    /**
     * Callback for a new search query
     */
    var saveCallback = object : ShareableManager.ShareableCallBack{
        override fun onInit() {
        }

        override fun onQuery(response: String) {
            // Gson throws on malformed JSON, and the exception leaves onQuery without posting
            // anything or touching nextToken.
            val templateResponse = Gson().fromJson(response, ShareableTemplateResponse::class.java)
            val results = templateResponse.templateList
            if(results != null){
                App.runOnMainThread(DispatchTask(18, this@ShareableSearchFragment, results))
                // Holds the reply's page token for a later page request; performSearch clears it
                // before each new query.
                ShareableManager.nextToken = templateResponse.nextToken
            }
        }

        override fun onFailure(exception: Exception?) {
            lastFilterList = null
            App.runOnMainThread(ProjectSelectionRunnable(this@ShareableSearchFragment,this))
        }

        override fun onComplete(value: Any?) {
        }
    }

    /**
     * Parses the reply the same way as saveCallback but posts the whole response object, and
     * ignores failures.
     */
    var queryCallback = object : ShareableManager.ShareableCallBack{
        override fun onInit() {
        }

        override fun onQuery(response: String) {
            val templateResponse = Gson().fromJson(response, ShareableTemplateResponse::class.java)
            if(templateResponse.templateList != null){
                App.runOnMainThread(DispatchTask(17, templateResponse, this@ShareableSearchFragment))
                ShareableManager.nextToken = templateResponse.nextToken
            }
        }

        override fun onFailure(exception: Exception?) {
        }

        override fun onComplete(value: Any?) {
        }
    }


    override fun releaseResources() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            // The as? cast only checks for a Pair, because the element types are erased; a missing
            // or non-Pair value gives null instead of throwing.
            entryCategory = it.getSerializable("entryCategory") as? Pair<String, String>
            entryFormat = it.getParcelable<FormatAdapter.FormatData>("entryFormat")
            entryLogData = it.getParcelable<AnalyticsTracker.EntryData>("entryLogData")
            it.getBoolean("isFromDeepLink")
        }

        // The debug filter bar appears only when the debug preference is on or a test-server
        // config is present.
        binding.filterLayout.visibility =
            if (PathUtils.getBoolean(App.instance, "key_enable_debug_recommendations", false) || SettingsPrefs.isTestServerConfigPresent()) VISIBLE else GONE
        RemoteConfigHolder.getInstance()
        // Shows whether the remote value equals "1", for example "recommendations value = true".
        binding.filterText.text =
            "recommendations value = " + (RemoteConfigHolder.getString2("cldataExp_recomm") == "1")


        // Embedded mode builds no template adapter or view model here. Paths that reach
        // performSearch would fail on the uninitialised lateinit fields, which is why closeSearch
        // skips the search and startSearch submits the word when embedded.
        if (isEmbedded) {
            activity = getActivity() as ProjectSelectionActivity
            preferences =
                activity.getSharedPreferences(
                    activityName,
                    0
                )
            recentSearchText = preferences?.getString("ShareableRecentSearch", "").toString()
            setupSearchUi()
            // An empty stored string splits to [""], which remove("") turns into an empty list;
            // "cat,dog" gives [cat, dog].
            recentSearches = recentSearchText.split(",").toMutableList().apply { remove("") }
            setupRecentSearches()
            setupSuggestedSearches()

            ViewModelProvider(
                requireActivity()
            ).get(SuggestedKeywordViewModel::class.java)
                .fetchSuggestions()
                .observe(viewLifecycleOwner, KeywordObserver(this, 0))


            binding.root.post(ProjectSelectionRunnable(this, 0))

            binding.emptyText.text = App.getResString(R.string.tip_search_no_results)
            showEmptyView(false)

            binding.iconRight.visibility = GONE
            binding.profileButton.visibility = VISIBLE

            binding.profileButton.setOnClickListener(ClickHandler(this, 4))

            // The avatar replaces the profile icon only when both a name and a picture URL are
            // stored.
            val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(App.instance.applicationContext)
            val userName = sharedPrefs.getString("user_profile_name", null)
            val userPicUrl = sharedPrefs.getString("user_profile_avatar", null)

            if (userName != null && userPicUrl != null) {
                binding.profileIcon.visibility = GONE
                binding.avatarLayout.visibility = View.VISIBLE
                // 60 * 1000 = 60000 ms load timeout; the current drawable is the placeholder, so
                // the old picture stays up while the new one loads.
                val requestOptions = RequestOptions().timeout(60 * 1000)
                Glide.with(App.instance.applicationContext)
                    .load(userPicUrl)
                    .dontAnimate()
                    .apply(requestOptions)
                    .placeholder(binding.avatarImage.drawable)
                    .listener(AvatarLoadListener(this, userName))
                    .into(binding.avatarImage)
            }

            val marginLayoutParams = binding.toolLayout.layoutParams as ViewGroup.MarginLayoutParams
            marginLayoutParams.leftMargin = resources.getDimensionPixelSize(R.dimen.sheet_leftMargin)
            // The margin takes effect only once the changed params are assigned back to the view.
            binding.toolLayout.layoutParams = marginLayoutParams

            binding.searchInput.setText(query)
            binding.searchInput.post(ProjectSelectionRunnable(this, 1))

            WindowInsetsControllerCompat(
                activity.window,
                activity.window.decorView
            ).setAppearanceLightStatusBars(true)
        } else {
            activity = getActivity() as ProjectSelectionActivity
            preferences =
                activity.getSharedPreferences(
                    activityName,
                    0
                )
            recentSearchText = preferences?.getString("ShareableRecentSearch", "").toString()

            setupSearchUi()
            recentSearches = recentSearchText.split(",").toMutableList().apply { remove("") }
            setupRecentSearches()
            setupSuggestedSearches()
            templateAdapter = ShareableTemplateAdapter()
            // The span count comes from resources, so it can differ by screen configuration.
            val spanCount = resources.getInteger(R.integer.shareable_template_span_count)
            val temp = FixedStaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
            binding.templateList.layoutManager = temp
            binding.templateList.setHasFixedSize(true)
            binding.templateList.addItemDecoration(UniformSpacingDecoration())
            binding.templateList.adapter = templateAdapter
            binding.templateList.addOnScrollListener(TextToolCallback(temp,this))

            templateAdapter.onItemClick = ItemClickHandler(this, 3)
            templateAdapter.onSearchSelected = SearchKeywordHandler(this,3)
            templateAdapter.onLikeChanged = ShareableLikeHandler(this,0)
            templateAdapter.onSelectionToggled = ProjectSelectionCallback(this,1)

            // Taken from the activity's store, so the same instance outlives this fragment and is
            // shared with the activity; it is reset and given the entry format before loadAsync
            // starts.
            viewModel =
                ViewModelProvider(requireActivity())
                    .get(TemplateSearchViewModel::class.java)
            viewModel.reset()
            viewModel.mediaType = null
            viewModel.currentTemplate = entryFormat
            viewModel.getFormatLiveData()
            viewModel.loadAsync(DelegateInvoker(this, 6))

            ViewModelProvider(requireActivity())
                .get(SuggestedKeywordViewModel::class.java)
                .fetchSuggestions()
                .observe(viewLifecycleOwner, KeywordObserver(this, 1))
            entryFormat?.run {
                when (logName) {
                    "format_magazine" -> NewIconSharedPreferenceUtil.markSeen(NewIconSharedPreferenceUtil.NewIconFeature.MAGAZINE)
                    "format_instagram_reel_ad" -> isReelAdEnabled =
                        PreferenceManager.getDefaultSharedPreferences(App.instance.applicationContext)
                            .getBoolean(TipKeys.tipSearchReelsAds, true)
                    else -> { }
                }
                // For example logName "format_whatsapp" gives false, which hides both iconRight
                // and actionLayout.
                isSuggestionsEnabled = logName != "format_collage"
                        && logName != "format_profile_pic"
                        && logName != "format_instagram_reel_ad"
                        && logName != "format_whatsapp"
                binding.iconRight.visibility = if (isSuggestionsEnabled) VISIBLE else GONE
                binding.actionLayout.visibility = if (isSuggestionsEnabled) VISIBLE else GONE

                searchMode = MODE_CHIPS
                isYoutubeThumbnail = logName == "format_youtube_thumbnail"
                // Takes the format name up to its "(": each format's name ends with its ratio in
                // parentheses.
                binding.emptyText.text = name.substring(0,name.indexOf("("))
                // performSearch reads its filters from the view model, so the format is applied
                // before the search below.
                viewModel.updateFormat(
                    TemplateFilterFormat(
                        name,
                        true,
                        false,
                        EnumSet.noneOf(SelectionMediaType::class.java),
                        APPTemplateParser.AspectRatio.toRatioString(aspectRatio),
                        logName,
                        guid,
                        icon
                    )
                )
                val ratio = APPTemplateParser.AspectRatio.toRatioString(aspectRatio)
                templateAdapter.aspectRatio = ratio
                // performSearch hides the grid items when it sends a request; showTemplates is set
                // back on and the adapter refreshed only after it returns.
                performSearch()
                templateAdapter.showTemplates = true
                templateAdapter.refresh()
            }

            binding.root.post(ProjectSelectionRunnable(this, 4))

            if(isEmbedded){
                binding.searchInput.post(ProjectSelectionRunnable(this, 5))
            }
            WindowInsetsControllerCompat(
                activity.window,
                activity.window.decorView
            ).setAppearanceLightStatusBars(true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with the fragment's own layoutInflater rather than the inflater parameter.
        binding = HomeScreenBinding.inflate(layoutInflater, container)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        AnalyticsHelper.onStart()
        // Added in onStart and removed in onStop, so each visible period registers layoutListener
        // exactly once.
        binding.searchInput.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    override fun onStop() {
        super.onStop()
        AnalyticsHelper.onStop()
        binding.searchInput.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }

    companion object{
        private const val MODE_SUGGESTED = 1
        private const val MODE_CHIPS = 2
    }

    fun showKeyboard() {
        // Focus is requested first because the input method shows for the focused view.
        binding.searchInput.requestFocus()
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(binding.searchInput, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideKeyboard() {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides the keyboard through the search box's window token, with no flags.
        imm.hideSoftInputFromWindow(binding.searchInput.windowToken, 0)
    }

    private fun setupSearchUi() {
        binding.searchInput.setOnEditorActionListener(EditorActionSwitchListener(this,1))
        binding.searchInput.addTextChangedListener(SearchTextWatcher(this))
        bindClickListeners()
    }

    private fun setupRecentSearches() {
        recentSearchAdapter = SearchListAdapter()
        recentSearchAdapter.setSearchList(recentSearches)
        // The history section starts hidden when empty; performSearch shows it again after the
        // first non-empty query.
        if (recentSearches.isNullOrEmpty()) {
            binding.historyList.visibility = GONE
        }

        recentSearchAdapter.onSearchSelected = SearchKeywordHandler(this,0)
        recentSearchAdapter.callback = SearchKeywordHandler(this,1)

        // itemList lists recent searches and gridList, set up below, lists suggestions; the
        // suggestion adapter gets no list here.
        with(binding.itemList) {
            layoutManager = LinearLayoutManager(this@ShareableSearchFragment.context).apply {
                orientation = RecyclerView.VERTICAL
            }
            setHasFixedSize(true)
            adapter = recentSearchAdapter
        }
    }

    private fun setupSuggestedSearches() {
        suggestedSearchAdapter = SearchListAdapter()

        suggestedSearchAdapter.onSearchSelected = SearchKeywordHandler(this,2)

        with(binding.gridList) {
            layoutManager = LinearLayoutManager(this@ShareableSearchFragment.context).apply {
                orientation = RecyclerView.VERTICAL
            }
            setHasFixedSize(true)
            adapter = suggestedSearchAdapter
        }
    }

    private fun bindClickListeners() {
        binding.iconLeft.setOnClickListener(ClickHandler(this, 5))

        binding.clearIcon.setOnClickListener(ClickHandler(this, 6))

        binding.toolIcon.setOnClickListener(ClickHandler(this, 0))

        binding.iconRight.setOnClickListener(ClickHandler(this, 1))

        binding.actionLayout.setOnClickListener(ClickHandler(this, 2))

        binding.scrollView.setOnScrollChangeListener(ScrollChangeListener(this,1))

        binding.sortLayout.setOnClickListener(ClickHandler(this, 3))
    }

    fun setSuggestionsVisible(visible: Boolean) {
        binding.templateList.visibility = if (visible) VISIBLE else GONE
    }

    /**
     * Toggles the dropdown in scrollView. actionLayout shows only when the dropdown is hidden,
     * suggestions are on and the mode is chips; with the dropdown open it is always hidden.
     */
    fun setResultsVisible(visible: Boolean) {
        binding.scrollView.visibility = if (visible) VISIBLE else GONE
        binding.actionLayout.visibility =
            if (!visible && isSuggestionsEnabled && searchMode == MODE_CHIPS) {
                VISIBLE
            } else {
                GONE
            }
    }

    /**
     * Restores the activity's toolbar; the premium icon is hidden for tier None or while
     * subscribing. The repeated performSearch sends nothing when its inputs are unchanged.
     */
    fun closeSearch() {
        shouldHideKeyboard = false
        activity.binding.toolbar.visibility = VISIBLE
        activity.binding.premiumIcon.visibility =
            if (SubscriptionManager.getTier() == SubscriptionTier.None || activity.checkSubscribing()) GONE else VISIBLE
        binding.searchInput.clearFocus()
        if (!isEmbedded) {
            performSearch()
        }
    }

    fun performSearch(){
        if (!TextUtils.isEmpty(query)) {
            // Moves a repeat to the front: "cat" searched with [dog, cat, fox] gives [cat, dog,
            // fox].
            if (recentSearches.contains(query)) {
                recentSearches.remove(query)
            }
            recentSearches.add(0, query)
            // A sixth entry drops the oldest, the last one, keeping five.
            if (recentSearches.size > 5) {
                recentSearches.removeAt(recentSearches.lastIndex)
            }
            recentSearchAdapter.setSearchList(recentSearches)
            saveRecentSearches()
            binding.historyList.visibility = VISIBLE
            entryLogData?.let {
                val event: AnalyticsEventBase = KeywordEvent(
                    "shareTempP_search",
                    AnalyticsTracker.EntryType.VIDEO_PHOTO.value,
                    AnalyticsTracker.userType.value,
                    query,
                    it
                )
                // Sent only when an entry log was passed in and the event has a sender.
                if (event.sender != null) {
                    event.send()
                }
            }
            selectedIndex = -1
        }
        // The grid is shown and the dropdown closed before the repeat check, so even an unchanged
        // search closes the dropdown.
        setSuggestionsVisible(true)
        setResultsVisible(false)
        // Lists are compared by content with ==, so an equal new list of ratios still counts as
        // unchanged.
        if (lastFilterList == viewModel.selectedFormatRatios &&
            lastQuery == query &&
            lastEntryFilter == getCategoryFilter() &&
            lastCategories == viewModel.getSelectedCategoryIds()
        ) {
            return
        }

        // The snapshot is stored before the request is sent. A failed request clears it, so the
        // same inputs can be sent again.
        lastFilterList = viewModel.selectedFormatRatios
        lastQuery = query
        lastEntryFilter = getCategoryFilter()
        lastCategories = viewModel.getSelectedCategoryIds()

        // Turning progress on also hides the dropdown and the filter bar.
        setProgressVisible(true)

        // Old results are cleared before the request so they don't stay on screen under the new
        // query.
        templateAdapter.templates.clear()
        templateAdapter.notifyDataSetChanged()
        templateAdapter.showTemplates = false

        // Clearing the page token makes the query start from the first page.
        ShareableManager.nextToken = ""

        ShareableManager.query(
            viewModel.getSelectedCategoryIds(),
            viewModel.selectedFormatRatios,
            query,
            getCategoryFilter(),
            saveCallback
        )
    }

    /**
     * Only showing progress hides the other views; hiding it leaves them as they are.
     */
    fun setProgressVisible(visible: Boolean) {
        if (visible) {
            binding.progressBar.visibility = VISIBLE
            setResultsVisible(false)
            setFilterBarVisible(false)
        } else {
            binding.progressBar.visibility = GONE
        }
    }

    fun setFilterBarVisible(visible: Boolean) {
        binding.filterBar.visibility = if (visible) VISIBLE else GONE
    }

    /**
     * The returned media filter is both sent with the query and kept in the repeat-check snapshot.
     * Without an entryCategory, the entry format's name is matched against string resources: the
     * first group gives "still", the second "video, image", and anything else, including no
     * format, gives "video, image, still".
     */
    fun getCategoryFilter(): String {
        return if (entryCategory != null) {
            when (viewModel.mediaTypeLabel) {
                else -> viewModel.mediaTypeLabel
            }
        } else {
            when (entryFormat?.name) {
                App.getResString(2131757465),
                App.getResString(2131757434),
                App.getResString(2131757446),
                App.getResString(2131757450),
                App.getResString(2131757452),
                App.getResString(2131757444),
                App.getResString(2131757438) -> "still"
                App.getResString(2131757454),
                App.getResString(2131757467),
                App.getResString(2131757457),
                App.getResString(2131757461) -> "video, image"
                else -> "video, image, still"
            }
        }
    }

    /**
     * Builds one comma-joined string through PathUtils.join, the form onViewCreated splits on
     * load; apply writes it in the background.
     */
    fun saveRecentSearches() {
        var searches = ""
        recentSearches.forEach {
            searches = PathUtils.join(searches, it, ",")
        }

        preferences?.edit()?.putString("ShareableRecentSearch", searches)?.apply()
    }

    private var isSearchPending = false

    fun submitSearch(query: String?) {
        // Guards against a second submit, for example IME action plus a click. The flag is
        // cleared on a later main-thread pass, so a later search can be submitted.
        if (isSearchPending) return

        isSearchPending = true
        if(shouldHideKeyboard) hideKeyboard()

        // The history uses the query field while the listener gets the parameter; startSearch
        // passes the same value for both. Unlike performSearch, the history list on screen is not
        // refreshed here.
        if (!TextUtils.isEmpty(this.query)) {
            if (recentSearches.contains(this.query)) {
                recentSearches.remove(this.query)
            }
            recentSearches.add(0, this.query)
            if (recentSearches.size > 5) {
                recentSearches.removeAt(recentSearches.lastIndex)
            }
            saveRecentSearches()
        }
        // The view model comes from the activity's store rather than the viewModel field, which
        // embedded mode never sets.
        onSearchListener?.invoke(query ?: "", ViewModelProvider(requireActivity()).get(TemplateSearchViewModel::class.java), true)

        // Runs iconLeft's click handler as a tap would.
        binding.iconLeft.performClick()
        binding.root.post { isSearchPending = false }
    }

    class SearchResultCallBack(private val fragment: ShareableSearchFragment) : ShareableManager.ShareableCallBack{
        override fun onInit() {
        }

        override fun onQuery(response: String) {
            MainScope().launch {
                val templateResponse = Gson().fromJson(response, ShareableTemplateResponse::class.java)
            }
        }

        override fun onFailure(exception: Exception?) {
        }

        override fun onComplete(value: Any?) {
        }

    }

    /** Height of the root once laid out, recorded by ProjectSelectionRunnable. */
    var layoutHeight = 0

    /** A typed search is shown, or the filter's selections are applied to it. */
    var isSearching = false
    var isFiltering = false

    /** Searches for what the search box holds; the embedded page submits it, as its search key does. */
    fun startSearch() {
        isSearching = true
        // Reads the search box, so typed but unsubmitted text is what gets searched.
        query = binding.searchInput.text.toString()
        if (isEmbedded) submitSearch(query) else performSearch()
    }

    /** Searches again for [keyword]. */
    fun search(keyword: String) {
        query = keyword
        performSearch()
    }

    /** Searches for what the search box holds with the view model's filter. */
    fun searchWithFilter() {
        isFiltering = true
        // Also reads the box, not the stored query, before searching with the current filter.
        query = binding.searchInput.text.toString()
        performSearch()
    }

    /** Leaves the search: the query and the search box are cleared. */
    fun resetSearchUi() {
        isSearching = false
        isFiltering = false
        query = ""
        // Clearing the text also notifies the SearchTextWatcher added in setupSearchUi.
        binding.searchInput.setText("")
    }

    /** Opens the recent and suggested searches under the search box, with the keyboard. */
    fun resumeDropDown() {
        setResultsVisible(true)
        showKeyboard()
    }

    /** The error text in place of the results. */
    fun showErrorView(visible: Boolean) {
        binding.statusText.visibility = if (visible) VISIBLE else GONE
    }

    /** The "no results" text in place of the results. */
    fun showEmptyView(visible: Boolean) {
        binding.emptyText.visibility = if (visible) VISIBLE else GONE
    }

    /**
     * Created with the fragment, so it exists before onStart adds it and onStop removes it.
     */
    private val layoutListener = SoftKeyboardListener(this,2)

    private val requestLimit = 100

}
