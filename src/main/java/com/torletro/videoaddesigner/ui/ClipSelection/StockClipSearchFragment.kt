/*
 * Searches stock media by keyword, with a video tab and a photo tab over a three-column grid.
 * Search state lives in activity-scoped view models, so keyword, query and results survive when
 * the view is rebuilt. The view itself is inflated once and kept in rootView. Each time a view is
 * created, selectTab picks the tab from photoMode and calls loadSearchResults. That attaches the
 * tab's adapter and either observes results already loaded for the same keyword, or resets the
 * view model and queues a token request plus a page-1 search on its executor.
 */
package com.torletro.videoaddesigner.ui.ClipSelection

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import app.zenrofen.MediaSearchViewModel
import app.zenrofen.SearchViewModel
import app.zenrofen.VideoSearchViewModel
import app.binding.ListScreenBinding2
import app.fetch.TokenRequestTask
import app.quaverio.TouchDispatcher
import app.pip.trim.DispatchListener
import stockphoto.CreativePhotoSearchRequest
import app.fetch.SearchTask
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.activity.EditorActionSwitchListener
import com.google.android.material.appbar.AppBarLayout

class StockClipSearchFragment : ClipFragmentBase() {
    lateinit var binding : ListScreenBinding2
    private var rootView : ConstraintLayout? = null
    var searchViewModel: SearchViewModel? = null
    var photoSearch: MediaSearchViewModel? = null
    var videoSearch: VideoSearchViewModel? = null
    /**
     * True while the photo tab is shown; it also tells which adapter is attached.
     */
    var photoMode = false
    private var openVideoOnStart = false
    private var openPhotoOnStart = false
    var videoAdapter: StockClipAdapter? = null
    var photoAdapter: StockClipAdapter? = null
    /**
     * Passed to both adapters only when onCreateView builds them, so setMaxDuration must come
     * before the first view for it to take effect.
     */
    private var minDuration = 0L
    private var scrollListener: ClipScrollListener? = null

    /**
     * Replaces the list with a message; scroll flags 0 and an expanded app bar keep the header and
     * message in view.
     */
    fun showMessage(message: Int) {
        val params = binding.container.getLayoutParams() as AppBarLayout.LayoutParams
        params.setScrollFlags(0)
        binding.container.setLayoutParams(params)
        binding.appBar.setExpanded(true)
        binding.recyclerView.setVisibility(View.GONE)
        binding.title.setText(message)
        binding.title.setVisibility(View.VISIBLE)
        binding.progress.setVisibility(View.INVISIBLE)
    }

    /**
     * Hides the keyboard and clears focus from the search box before switching, then reloads for
     * the chosen tab; firstTab is the video tab and secondTab the photo tab.
     */
    fun selectTab(isVideo: Boolean) {
        val inputService = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputService.hideSoftInputFromWindow(binding.getRoot().getWindowToken(), 0)
        binding.searchInput.clearFocus()
        val list = isVideo
        photoMode = !list
        // The two header tabs always hold opposite selected states, and firstTab follows
        // isVideo.
        binding.headerBinding.secondTab.setSelected(!list)
        binding.headerBinding.firstTab.setSelected(isVideo)
        loadSearchResults(photoMode)
    }

    /** The search keyword, kept in the activity-scoped SearchViewModel. */
    val keyword: String?
        get() = searchViewModel?.keyword

    /** Searches again for keyword (the view model's) on the tab shown. */
    fun applyKeyword(keyword: String?) {
        loadSearchResults(photoMode)
    }

    /**
     * initSearch true loads photos and false loads videos; selectTab passes photoMode. When
     * offline, only the message is shown.
     */
    fun loadSearchResults(initSearch : Boolean) {
        if (!App.hasInternetConnection()) {
            showMessage(R.string.webimage_no_internet)
            return
        }
        val params = binding.container.getLayoutParams() as AppBarLayout.LayoutParams
        // Puts back scroll flags 5, undoing the 0 that showMessage sets.
        params.setScrollFlags(5)
        binding.container.setLayoutParams(params)
        binding.recyclerView.setVisibility(View.VISIBLE)
        binding.progress.setVisibility(View.VISIBLE)
        binding.title.setVisibility(View.GONE)
        if (initSearch) {
            val keyword = searchViewModel?.keyword
            // The adapter is emptied before observing, so the grid is filled only from the
            // observed results.
            photoAdapter?.clips = ArrayList()
            binding.recyclerView.setAdapter(photoAdapter)
            // With no keyword, no search starts and no observer is added, so the grid stays empty.
            if (keyword != null) {
                photoSearch?.let {
                    // start a fresh search when nothing is loaded yet or the keyword changed
                    if (it.results.value == null || keyword != it.query) {
                        it.query = keyword
                        it.results = MutableLiveData()
                        it.items = ArrayList()
                        val query = it.query
                        it.cache.clear()
                        // Paging restarts at page 1 with the cache and end marker reset.
                        it.reachedEnd = false
                        val listener = DispatchListener(7, it, query)
                        val request = CreativePhotoSearchRequest()
                        request.setKeyword(it.query)
                        request.setPage(1)
                        request.callback = listener
                        val executor = it.executor
                        // The token request is queued before the search. A shut-down executor
                        // queues neither, though the state above has already been reset.
                        if (!executor.isShutdown) {
                            TokenRequestTask().executeOnExecutor(executor)
                            request.executeOnExecutor(executor)
                        }
                    }
                    // Removing observers first leaves a single observer when the same LiveData is
                    // observed again on a repeated call.
                    it.results.removeObservers(viewLifecycleOwner)
                    it.results.observe(viewLifecycleOwner, ClipListObserver(this, 0))
                }
            }
        } else {
            val keyword2 = searchViewModel?.keyword
            videoAdapter?.clips = ArrayList()
            binding.recyclerView.setAdapter(videoAdapter)
            if (keyword2 != null) {
                // The video branch mirrors the photo one, using SearchTask, listener code 8 and
                // observer code 1.
                videoSearch?.let {
                    // start a fresh search when nothing is loaded yet or the keyword changed
                    if (it.results.value == null || keyword2 != it.query) {
                        it.query = keyword2
                        it.results = MutableLiveData()
                        it.items = ArrayList()
                        val query = it.query
                        it.reachedEnd = false
                        it.cache.clear()
                        val listener = DispatchListener(8, it, query)
                        val request = SearchTask()
                        request.setPhrase(it.query)
                        request.setPage(1)
                        request.listener = listener
                        val executor = it.executor
                        if (!executor.isShutdown) {
                            TokenRequestTask().executeOnExecutor(executor)
                            request.executeOnExecutor(executor)
                        }
                    }
                    it.results.removeObservers(viewLifecycleOwner)
                    it.results.observe(viewLifecycleOwner, ClipListObserver(this, 1))
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is built once and reused; later calls skip straight to selectTab and return the
        // kept rootView.
        if (rootView == null) {
            binding = ListScreenBinding2.inflate(inflater, container)
            binding.searchInput.setHint(R.string.search)
            rootView = binding.getRoot() as ConstraintLayout
            searchViewModel = ViewModelProvider(requireActivity()).get(SearchViewModel::class.java)
            videoSearch = ViewModelProvider(requireActivity()).get(VideoSearchViewModel::class.java)
            photoSearch = ViewModelProvider(requireActivity()).get(MediaSearchViewModel::class.java)
            videoAdapter = StockClipAdapter(requireActivity(), activity as ClipAdapterCallback, true, minDuration)
            photoAdapter = StockClipAdapter(requireActivity(), activity as ClipAdapterCallback, false, minDuration)
            val gridLayoutManager = GridLayoutManager(requireActivity(), 3)
            binding.recyclerView.setHasFixedSize(true)
            binding.recyclerView.setLayoutManager(gridLayoutManager)
            binding.recyclerView.setAdapter(videoAdapter)
            binding.headerBinding.secondTab.setOnClickListener(ClipActionClickListener(this, 0))
            binding.headerBinding.firstTab.setOnClickListener(ClipActionClickListener(this, 1))

            binding.searchInput.setOnEditorActionListener(EditorActionSwitchListener(this, 2))
            binding.searchInput.addTextChangedListener(SearchTextWatcher(this))

            binding.icon.setOnClickListener(ClipActionClickListener(this, 2))
            binding.recyclerView.setOnTouchListener(TouchDispatcher(this, 11))
            // When either flag is set, the tab header is hidden and that tab is chosen by clicking
            // it in code, so the user can't switch media type.
            if (openVideoOnStart) {
                binding.headerBinding.getRoot().setVisibility(View.GONE)
                binding.headerBinding.firstTab.callOnClick()
            } else if (openPhotoOnStart) {
                binding.headerBinding.getRoot().setVisibility(View.GONE)
                binding.headerBinding.secondTab.callOnClick()
            }
        }
        // Runs on every view creation, including the reuse path, so results are observed on the
        // current viewLifecycleOwner.
        selectTab(!photoMode)
        return rootView
    }

    override fun onPause() {
        super.onPause()
        binding.searchInput.clearFocus()
    }

    override fun onResume() {
        super.onResume()
        // Syncs the box with the view model's keyword when they differ; setText also passes
        // through the SearchTextWatcher added in onCreateView.
        if (binding.searchInput.getText().toString() != (searchViewModel?.keyword)) {
            binding.searchInput.setText(searchViewModel?.keyword)
            binding.appBar.setExpanded(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The RecyclerView survives view recreation, so the old scroll listener is removed first
        // and listeners don't stack.
        scrollListener?.let { binding.recyclerView.removeOnScrollListener(it) }
        val listener = ClipScrollListener(this)
        scrollListener = listener
        binding.recyclerView.addOnScrollListener(listener)
    }

    override fun releaseResources() { }

    override fun refreshDownloadedAlbum() {
        // photoMode says which adapter is attached: loadSearchResults(true) attaches photoAdapter.
        if (photoMode) {
            // notifyDataSetChanged rebinds every cell of the attached grid.
            photoAdapter?.notifyDataSetChanged()
        } else {
            videoAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Stores the value as minDuration; see that field for when it takes effect.
     */
    override fun setMaxDuration(duration: Long) {
        minDuration = duration
    }
}
