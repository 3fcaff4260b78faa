/*
 * Shows streamed music tracks filtered by genre, mood and tempo, with the filter indices, search
 * strings and results held in activity-scoped view models. onCreateView must run first because it
 * builds the binding, view models and adapter that every other method uses. refreshContent clears
 * the list, writes the filter labels into the header, turns the chosen labels into search strings,
 * and starts an AssetFetcher on the view model's executor when a search is needed. It then
 * observes the results LiveData. onViewCreated loads genres and favorites, and item and preview
 * clicks are passed on to the host activity.
 */
package com.torletro.videoaddesigner.ui.MusicSelection

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ScrollListBinding
import app.fetch2.FavoriteMusicViewModel
import app.fetch2.MusicViewModel
import app.fetch2.LocalMusicViewModel
import app.fetch2.ShutterstockFetchListener
import app.remote.AssetFetcher
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment

/**
 * Keeps the chosen track in selectedItem so that an adapter rebuilt with a new view can show it
 * again as previewItem.
 */
@StabilityInferred(parameters = 0)
class MusicStreamFragment : ViewDestroyingFragment(), MusicListAdapter.MusicClickListener
{
    override fun releaseResources() {}

    lateinit var binding: ScrollListBinding
    lateinit var musicViewModel: MusicViewModel
    lateinit var favoritesViewModel: FavoriteMusicViewModel

    // Set from the host activity in onAttach and onCreateView and cleared in onDestroyView; every
    // call goes through a safe call, so while it is null, clicks reach no host.
    var listener: MusicSelectionListener? = null
    lateinit var musicListAdapter: StreamMusicListAdapter
    var selectedItem: LocalMusicViewModel.AudioTrack2? = null

    // Read at the view model's genreIndex, moodIndex and tempoIndex, including index 0, so each
    // list must hold at least one entry before refreshContent runs.
    var genreLabels: List<String> = ArrayList()
    var moodLabels: List<String> = ArrayList()
    var tempoLabels: List<String> = ArrayList()

    init {
        val screenWidth = App.appResources().displayMetrics.widthPixels
    }

    // The three index values must be non-null. The adapter is emptied before the connectivity
    // check, so when offline the list stays blank and only the message shows.
    fun refreshContent()
    {
        musicListAdapter.resetPlayback()
        musicListAdapter.previewItem = selectedItem
        musicListAdapter.setStreamItems(mutableListOf())
        if (!App.hasInternetConnection()) {
            with(binding) {
                titleText.setText(R.string.music_no_internet)
                titleText.visibility = View.VISIBLE
            }
            return
        }
        binding.titleText.visibility = View.INVISIBLE
        binding.progressBar.visibility = View.VISIBLE
        // Current filter selections
        val genre = musicViewModel.genreIndex.value!!
        val mood = musicViewModel.moodIndex.value!!
        val tempo = musicViewModel.tempoIndex.value!!

        // Index 0 shows the generic label from resources instead of the list entry: genre 0 shows
        // the genre label string, while genre 2 shows genreLabels[2].
        if (genre == 0) {
            binding.textView.text = App.getResString(R.string.music_genre_label)
        } else {
            binding.textView.text = genreLabels[genre]
        }
        if (mood == 0) {
            binding.counterText.text = App.getResString(R.string.music_mood_label)
        } else {
            binding.counterText.text = moodLabels[mood]
        }
        if (tempo == 0) {
            binding.footerText.text = App.getResString(R.string.music_tempo_label)
        } else {
            binding.footerText.text = tempoLabels[tempo]
        }
        // Get paramters for search
        val genreParam = genreLabels[genre]
        val genreString = musicViewModel.selectedGenres[musicViewModel.genreNames.indexOf(genreParam)]
        val moodParam = moodLabels[mood]
        val moodString = musicViewModel.selectedMoods[musicViewModel.moodNames.indexOf(moodParam)]
        val tempoParam = tempoLabels[tempo]
        val tempoString = musicViewModel.selectedTempos[musicViewModel.tempoNames.indexOf(tempoParam)]
        // Call for list of tracks
        if (musicViewModel.genre != genreString
            || musicViewModel.mood != moodString
            || musicViewModel.tempo != tempoString) {
            // A changed filter swaps in a new LiveData that has no value and no observers, so the
            // check below starts a fresh search; observers of the old object stay on it.
            musicViewModel.results = MutableLiveData()
        }
        // A search runs only when there are no tracks for the current filter and none is under way
        // (this view observes it); otherwise the tracks are shown through the observer below.
        if (musicViewModel.results.value.isNullOrEmpty() && !musicViewModel.results.hasObservers()) {
            // Paging restarts from scratch here: tracks are emptied, afterCursor is reset and
            // pending requests are dropped before the first fetch.
            musicViewModel.tracks = ArrayList()
            // Get filtered list.
            musicViewModel.genre = genreString
            musicViewModel.mood = moodString
            musicViewModel.tempo = tempoString

            val listener = ShutterstockFetchListener(musicViewModel,
                genreString, moodString, tempoString)
            musicViewModel.run {
                afterCursor = ""
                pendingRequests.clear()
                val fetcher = AssetFetcher()
                fetcher.genre = this.genre
                fetcher.mood = this.mood
                fetcher.tempo = this.tempo
                fetcher.listener = listener
                // Run fetcher on the view model's executor unless it is shut down.
                if (!executor.isShutdown) {
                    executor.execute(fetcher)
                }
            }
        }
        // Once this observer is attached, hasObservers is true. A later refresh with unchanged
        // filters and no results yet therefore skips the fetch and waits on this LiveData. The
        // observer is tied to viewLifecycleOwner and ends with the view.
        musicViewModel.results.observe(viewLifecycleOwner,
            Observer(MusicSelectionCallback(this, 0)))
    }

    override fun onAttach(context: Context)
    {
        super.onAttach(context)
        // The cast throws ClassCastException if the host activity does not implement
        // MusicSelectionListener.
        listener = context as MusicSelectionListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View
    {
        // Initialize View references and attach listeners if necessary
        binding = ScrollListBinding.inflate(inflater)
        // Taken again with each view, since onDestroyView drops it and onAttach may not run again.
        listener = requireActivity() as MusicSelectionListener
        // Both view models are scoped to the activity, so filters, results and favorites outlive
        // this fragment's view.
        musicViewModel = ViewModelProvider(requireActivity())[MusicViewModel::class.java]
        favoritesViewModel = ViewModelProvider(requireActivity())[FavoriteMusicViewModel::class.java]
        musicListAdapter = StreamMusicListAdapter(requireActivity(),this)
        // Setup RecyclerView
        val linearLayout = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        binding.recyclerView.layoutManager = linearLayout
        // Lets RecyclerView skip re-measuring itself when adapter contents change.
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.adapter = musicListAdapter
        musicListAdapter.previewItem = selectedItem
        musicListAdapter.setStreamItems(mutableListOf())

        // Load more items
        binding.recyclerView.addOnScrollListener(MusicSelectionScrollListener(this))

        // binding onClickListeners here
        binding.firstPanel.setOnClickListener(TabClickListener(this, 0))
        binding.secondPanel.setOnClickListener(TabClickListener(this, 1))
        binding.thirdPanel.setOnClickListener(TabClickListener(this, 2))

        binding.thirdPanel.visibility = View.VISIBLE
        return binding.root
    }

    override fun onDestroyView()
    {
        // Playback is stopped both through the host and in the adapter before the view goes away.
        listener?.onStopMusic()
        listener = null
        musicListAdapter.resetPlayback()
        super.onDestroyView()
    }

    override fun onItemClicked(position: Int)
    {
        // Ignores a click that arrives after the adapter has been detached.
        if (binding.recyclerView.adapter == null) return
        musicListAdapter.selectPosition(position)
        // Copied out of the adapter so the selection survives the next view's new adapter.
        selectedItem = musicListAdapter.selectedItem
        listener?.onSelectedItemUpdate(musicListAdapter.selectedItem, false)
    }

    override fun onPreviewClicked(uri: Uri?, track: LocalMusicViewModel.AudioTrack2?)
    {
        // A local uri is played first, then a track with a stream asset, and with neither,
        // playback stops. In every case the host then gets onSelectedItemUpdate(null, true).
        listener?.run {
            if (uri != null) {
                onItemPlay(uri)
            } else if (track?.audioAsset != null) {
                onItemStreamPlay(track)
            } else {
                onStopMusic()
            }
            onSelectedItemUpdate(null, true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        // Panel stays hidden when offline.
        binding.panel.visibility = View.INVISIBLE
        // When offline, this returns before genres and favorites are requested, so neither is
        // observed for this view.
        if(!App.hasInternetConnection()){
            binding.titleText.setText(R.string.music_no_internet)
            binding.titleText.visibility = View.VISIBLE
            return
        }
        binding.progressBar.visibility = View.VISIBLE
        binding.titleText.visibility = View.INVISIBLE
        binding.panel.visibility = View.VISIBLE
        // Genres are observed with callback number 1 and favorites with number 2, while
        // refreshContent observes results with number 0.
        musicViewModel.loadGenres().observe(viewLifecycleOwner,
            Observer(MusicSelectionCallback(this, 1)))
        // Favorites are initialized only while favoriteIdsLive is null, so later views reuse the
        // existing LiveData.
        if(favoritesViewModel.favoriteIdsLive == null) {
            favoritesViewModel.initFavorites()
        }
        favoritesViewModel.favoriteIdsLive.observe(viewLifecycleOwner,
            Observer(MusicSelectionCallback(this, 2)))
    }

    companion object
}
