/*
 * Hosts a two-tab, searchable grid of online clips in which each tab has its own activity-scoped
 * view model, adapter and Pixabay fetcher. onCreateView builds the view and its listeners only
 * once and reuses rootView afterwards. After that, every call goes through updateTabSelection,
 * which records the tab and calls loadClips. loadClips swaps the tab's adapter into the
 * RecyclerView and starts a page-1 fetch on the view model's executor when the keyword is new or
 * nothing has loaded yet. It then observes the results LiveData with ClipDialogListObserver.
 * GridScrollListener, added once in onViewCreated, reads isFirstTabSelected, the adapters and the
 * view models here to request further pages.
 */
package com.torletro.videoaddesigner.ui.ClipSelection

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import app.zenrofen.FilteredSearchViewModel
import app.zenrofen.SearchListViewModel
import app.zenrofen.SearchViewModel
import app.binding.ListScreenBinding2
import app.quaverio.TouchDispatcher
import app.pip.trim.DispatchListener
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.activity.EditorActionSwitchListener
import com.google.android.material.appbar.AppBarLayout
import pixabay.PixabayClipFetcher
import pixabay.PixabayImageFetcher
import pixabay.PixabayVideoFetcher
import storage.ThreadUtils
import java.util.concurrent.ThreadPoolExecutor

/**
 * binding stays null until the first onCreateView, and most methods dereference it with !!, so
 * they may only run once the view exists.
 */
@StabilityInferred(parameters = 0) class ClipSelectionDialog : ClipFragmentBase() {
    /**
     * Cached root of the first inflation; a non-null value makes onCreateView skip all setup and
     * return the same view.
     */
    var rootView: ConstraintLayout? = null
    var binding: ListScreenBinding2? = null
    /**
     * Adapter for the second tab (created with false); otherClipAdapter, created with true, serves
     * the first tab.
     */
    var clipAdapter: ClipSelectionCallback? = null
    var otherClipAdapter: ClipSelectionCallback? = null
    var secondaryViewModel: FilteredSearchViewModel? = null
    var primaryViewModel: SearchListViewModel? = null
    var searchViewModel: SearchViewModel? = null
    /**
     * True while the first tab is shown; it picks the adapter, view model and fetcher in
     * loadClips, refreshDownloadedAlbum and GridScrollListener.
     */
    var isFirstTabSelected = false
    /**
     * Read only during the first onCreateView, so they must be set before the view is created;
     * either one hides the tab header and clicks that tab.
     */
    var autoClickFirstTab = false
    var autoClickSecondTab = false
    var sourceId = 0L
    val executor: ThreadPoolExecutor = ThreadUtils.createSingleExecutor()
    private var scrollListener: GridScrollListener? = null

    public override fun releaseResources() {}

    /**
     * Redraws only the adapter of the tab on screen; either adapter may still be null before
     * onCreateView.
     */
    public override fun refreshDownloadedAlbum() {
        if (isFirstTabSelected) {
            if (otherClipAdapter != null) otherClipAdapter!!.notifyDataSetChanged()
        } else if (clipAdapter != null) clipAdapter!!.notifyDataSetChanged()
    }

    /**
     * Stored as sourceId, which reaches the two adapters only when onCreateView creates them, so a
     * call after that leaves the existing adapters unchanged.
     */
    public override fun setMaxDuration(maxDuration: Long) {
        sourceId = maxDuration
    }

    /**
     * Replaces the grid with a message: clearing the scroll flags pins the header, and expanding
     * the app bar keeps the header and message in view.
     */
    fun showTitle(stringRes: Int) {
        val params = binding!!.container.layoutParams as AppBarLayout.LayoutParams
        params.scrollFlags = 0
        binding!!.container.layoutParams = params
        binding!!.appBar.setExpanded(true)
        binding!!.recyclerView.visibility = View.GONE
        binding!!.title.setText(stringRes)
        binding!!.title.visibility = View.VISIBLE
        binding!!.progress.visibility = View.INVISIBLE
    }

    /**
     * Hides the keyboard and takes focus off the search box before switching, then marks exactly
     * one tab as selected and reloads the grid for it.
     */
    fun updateTabSelection(firstTabSelected: Boolean) {
        (requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                binding!!.root.windowToken,
                0
        )
        binding!!.searchInput.clearFocus()
        isFirstTabSelected = firstTabSelected
        binding!!.headerBinding.secondTab.setSelected(!firstTabSelected)
        binding!!.headerBinding.firstTab.setSelected(firstTabSelected)
        loadClips(isFirstTabSelected)
    }

    /** The search keyword, kept in the activity-scoped SearchViewModel. */
    val keyword: String?
        get() = searchViewModel?.keyword

    /** Searches again for keyword (the view model's) on the tab shown. */
    fun applyKeyword(keyword: String?) {
        loadClips(isFirstTabSelected)
    }

    fun loadClips(firstTabSelected: Boolean) {
        // Without a connection no fetch is started and the message screen is shown instead.
        if (!App.hasInternetConnection()) {
            showTitle(2131756971)
            return
        }
        val params = binding!!.container.layoutParams as AppBarLayout.LayoutParams
        // Scroll plus enter-always lets the header scroll off with the grid and return on any
        // downward scroll, undoing the pinned state that showTitle sets.
        params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
        binding!!.container.layoutParams = params
        binding!!.recyclerView.visibility = View.VISIBLE
        binding!!.progress.visibility = View.VISIBLE
        binding!!.title.visibility = View.GONE
        if (firstTabSelected) {
            // Emptied before the swap so the grid doesn't keep showing the previous results while
            // new ones load.
            if (otherClipAdapter != null) otherClipAdapter!!.items = ArrayList()
            binding!!.recyclerView.adapter = otherClipAdapter
            val keyword = searchViewModel?.keyword ?: return
            // A null keyword or view model ends the load here with the progress bar still visible.
            // For example, searching "cat" again after a "cat" search that already has a value
            // skips the block below and only reattaches the observer, so LiveData redelivers the
            // stored results. A switch to "dog" resets results, items and cache and fetches page
            // 1.
            val viewModel = primaryViewModel ?: return
            // Start a new search only when nothing was loaded yet or the keyword changed
            if (viewModel.results!!.value == null || keyword != viewModel.query) {
                viewModel.query = keyword
                viewModel.results = MutableLiveData()
                viewModel.items = ArrayList()
                // The query is captured before the fetch starts, so the listener gets the value
                // this search began with.
                val q = viewModel.query
                viewModel.cache.clear()
                viewModel.allowEmptyResult = false
                val listener = DispatchListener(
                        9,
                        viewModel,
                        q
                )
                val fetcher: PixabayVideoFetcher = PixabayClipFetcher()
                fetcher.setQuery(viewModel.query)
                fetcher.setPage(1)
                fetcher.listener = listener
                // With a shut-down executor no fetch runs, and the new results LiveData keeps no
                // value.
                if (!viewModel.executor.isShutdown) {
                    viewModel.executor.execute(fetcher)
                }
            }

            if (viewModel.results != null) {
                // Removing first keeps a single observer per results object, even though loadClips
                // runs on every tab switch and view creation; being tied to the view lifecycle,
                // the observer stops when the view is destroyed.
                viewModel.results!!.removeObservers(this.getViewLifecycleOwner())
                viewModel.results!!.observe(
                        this.getViewLifecycleOwner(),
                        ClipDialogListObserver(this, 0)
                )
            }
        } else {
            // The second tab follows the same steps with secondaryViewModel, PixabayImageFetcher
            // and observer variant 1.
            if (clipAdapter != null) clipAdapter!!.items = ArrayList()
            binding!!.recyclerView.adapter = clipAdapter
            val keyword = searchViewModel?.keyword ?: return
            val viewModel = secondaryViewModel ?: return
            // Start a new search only when nothing was loaded yet or the keyword changed
            if (viewModel.results!!.value == null || keyword != viewModel.query) {
                viewModel.query = keyword
                viewModel.results = MutableLiveData()
                viewModel.items = ArrayList()
                val q = viewModel.query
                viewModel.allowEmptyResult = false
                viewModel.cache.clear()
                val listener = DispatchListener(
                        10,
                        viewModel,
                        q
                )
                val fetcher: PixabayVideoFetcher = PixabayImageFetcher()
                fetcher.setQuery(viewModel.query)
                fetcher.setPage(1)
                fetcher.listener = listener
                if (!viewModel.executor.isShutdown) {
                    viewModel.executor.execute(fetcher)
                }
            }

            if (viewModel.results != null) {
                viewModel.results!!.removeObservers(this.getViewLifecycleOwner())
                viewModel.results!!.observe(
                        this.getViewLifecycleOwner(),
                        ClipDialogListObserver(this, 1)
                )
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Setup runs only on the first call; later calls return the cached rootView with its
        // adapters and listeners intact, while updateTabSelection below runs every time.
        if (rootView == null) {
            binding = ListScreenBinding2.inflate(inflater, container)
            binding!!.searchInput.setHint(2131757081)
            rootView = binding!!.root
            // Scoped to the activity, so these view models and their results survive the
            // recreation of this fragment's view and are shared with anything else in the activity
            // that requests them.
            searchViewModel = ViewModelProvider(requireActivity()).get(
                    SearchViewModel::class.java
            )
            secondaryViewModel = ViewModelProvider(requireActivity()).get(
                    FilteredSearchViewModel::class.java
            )
            primaryViewModel = ViewModelProvider(requireActivity()).get(
                    SearchListViewModel::class.java
            )
            // The activity must implement ClipAdapterCallback, or this cast throws.
            clipAdapter = ClipSelectionCallback(
                    requireActivity(),
                    activity as ClipAdapterCallback,
                    false,
                    sourceId
            )
            otherClipAdapter = ClipSelectionCallback(
                    requireActivity(),
                    activity as ClipAdapterCallback,
                    true,
                    sourceId
            )
            // Three-column grid; GridScrollListener needs a GridLayoutManager and does nothing
            // with any other layout manager.
            val layoutManager = GridLayoutManager(requireActivity(), 3)
            binding!!.recyclerView.setHasFixedSize(true)
            binding!!.recyclerView.setLayoutManager(layoutManager)
            binding!!.recyclerView.setAdapter(clipAdapter)
            binding!!.headerBinding.secondTab.setOnClickListener(
                    ClipDialogHeaderClickListener(
                            this,
                            0
                    )
            )
            binding!!.headerBinding.firstTab.setOnClickListener(
                    ClipDialogHeaderClickListener(
                            this,
                            1
                    )
            )
            binding!!.searchInput.setOnEditorActionListener(
                    EditorActionSwitchListener(
                            this,
                            3
                    )
            )
            binding!!.searchInput.addTextChangedListener(ClearIconTextWatcher(this))
            binding!!.icon.setOnClickListener(
                    ClipDialogHeaderClickListener(
                            this,
                            2
                    )
            )
            binding!!.recyclerView.setOnTouchListener(TouchDispatcher(this, 12))
            // Hiding the header leaves the user on one tab, and callOnClick runs that tab's
            // listener as if it had been tapped.
            if (autoClickFirstTab) {
                binding!!.headerBinding.root.visibility = View.GONE
                binding!!.headerBinding.firstTab.callOnClick()
            } else if (autoClickSecondTab) {
                binding!!.headerBinding.root.visibility = View.GONE
                binding!!.headerBinding.secondTab.callOnClick()
            }
        }
        // Runs on every view creation, reloading the remembered tab and attaching the result
        // observer to the new view lifecycle owner.
        updateTabSelection(isFirstTabSelected)
        return rootView
    }

    override fun onPause() {
        super.onPause()
        binding!!.searchInput.clearFocus()
    }

    override fun onResume() {
        super.onResume()
        // Brings the search box back in line with the view model's keyword when the two differ,
        // and expands the app bar so the box is visible.
        if (binding!!.searchInput.getText().toString() != (if (searchViewModel != null) searchViewModel!!.keyword else null)) {
            // setText also fires ClearIconTextWatcher, so the clear icon follows the new text.
            binding!!.searchInput.setText(if (searchViewModel != null) searchViewModel!!.keyword else null)
            binding!!.appBar.setExpanded(true)
        }
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // rootView is reused across view creations, so without this check each onViewCreated would
        // add another scroll listener and each listener would request pages.
        if (scrollListener == null) {
            scrollListener = GridScrollListener(this)
            binding!!.recyclerView.addOnScrollListener(scrollListener!!)
        }
    }
}
