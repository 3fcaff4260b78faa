/*
 * Shows the mix tapes of the theme chosen in an activity-scoped view model, and reports selection
 * and preview events to the host activity. Once themes load, each selectedTheme value filters
 * allMixTapes into mixTapeDataLive, and that LiveData feeds the adapter. When no mix tapes are
 * shown yet, a request is launched instead. selectedItem lives on the fragment, so the previewed
 * track returns whenever the view and adapter are rebuilt.
 */
package com.torletro.videoaddesigner.ui.MusicSelection

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment
import app.binding.RecyclerListBinding2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.mixtape.MixTapeCategory
import app.mixtape.MixTapeData
import app.fetch2.FavoriteMusicViewModel
import app.fetch2.MixTapeViewModel
import app.fetch2.LocalMusicViewModel.AudioTrack2

class MusicSelectionFragment : ViewDestroyingFragment(), MusicListAdapter.MusicClickListener {

    lateinit var binding: RecyclerListBinding2
    lateinit var musicViewModel: MixTapeViewModel
    lateinit var favoritesViewModel: FavoriteMusicViewModel
    lateinit var musicListAdapter: LocalMusicListAdapter
    var musicSelectionListener: MusicSelectionListener? = null
    /**
     * Survives onDestroyView and is set as previewItem on each new adapter.
     */
    var selectedItem: AudioTrack2? = null

    /**
     * Themes from the last loadThemes emission; selectedTheme values index into it, so they must
     * stay below its size.
     */
    var musicList: List<MixTapeCategory> = ArrayList()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement MusicSelectionListener, or this cast throws
        // ClassCastException.
        musicSelectionListener = context as MusicSelectionListener
    }

    companion object {}

    override fun releaseResources() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = RecyclerListBinding2.inflate(inflater)
        // Taken again with each view, since onDestroyView drops it and onAttach may not run again.
        musicSelectionListener = requireActivity() as MusicSelectionListener
        // Both view models come from the activity's store, so they outlive this fragment's views
        // and are shared with the activity's other fragments.
        musicViewModel = ViewModelProvider(requireActivity()).get(MixTapeViewModel::class.java)
        favoritesViewModel = ViewModelProvider(requireActivity()).get(FavoriteMusicViewModel::class.java)

        musicListAdapter = LocalMusicListAdapter(requireActivity(), this)
        val manager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        binding.listView.layoutManager = manager
        binding.listView.setHasFixedSize(true)
        binding.listView.adapter = musicListAdapter
        musicListAdapter.previewItem = selectedItem
        musicListAdapter.setLocalItems(listOf())
        // The theme's name opens the theme list.
        binding.footerText.setOnClickListener(FragmentClickListener(2, this))

        // An empty listener still makes the loading view clickable, so taps on it do not reach the
        // list beneath.
        binding.loadingView.setOnClickListener {
        }

        binding.loadingView.visibility = View.VISIBLE

        return binding.root
    }

    override fun onDestroyView() {
        // Playback is stopped while the listener is still set; once it is nulled, later preview
        // callbacks do nothing.
        musicSelectionListener?.onStopMusic()
        musicSelectionListener = null
        musicListAdapter.resetPlayback()
        super.onDestroyView()
    }

    override fun onItemClicked(position: Int) {
        if (binding.listView.adapter == null) {
            return
        }
        musicListAdapter.selectPosition(position)
        // Copied so the selection survives onDestroyView and is restored in the next onCreateView.
        selectedItem = musicListAdapter.selectedItem

        musicSelectionListener?.onSelectedItemUpdate(musicListAdapter.selectedItem, false)
    }

    override fun onPreviewClicked(url: Uri?, audioAsset: AudioTrack2?) {
        musicSelectionListener?.let {
            // A local url wins over a stream. A url plus an asset plays the url, an asset alone is
            // streamed, and neither stops the music.
            if (url != null) {
                it.onItemPlay(url)
            } else if (audioAsset?.audioAsset != null) {
                it.onItemStreamPlay(audioAsset)
            } else {
                it.onStopMusic()
            }
            it.onSelectedItemUpdate(null, true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When offline, no observers are registered, so the list stays empty until the view is
        // created again.
        if (!App.hasInternetConnection()) {
            binding.emptyText.setText(R.string.network_connecting)
            binding.emptyText.visibility = View.VISIBLE
            return
        }

        binding.loadingProgress.visibility = View.VISIBLE
        binding.emptyText.visibility = View.INVISIBLE
        binding.layoutContainer.visibility = View.VISIBLE

        // The theme and mix tape observers are registered only after themes arrive, because both
        // read musicList.
        musicViewModel.loadThemes().observe(viewLifecycleOwner, Observer { categories ->
            musicList = categories
            musicViewModel.selectedTheme.observe(viewLifecycleOwner, {
                musicListAdapter.resetPlayback()
                musicListAdapter.previewItem = selectedItem

                // Throws if selectedTheme has no value; index 0 gets the fixed all-themes label
                // instead of a theme name.
                val index = musicViewModel.selectedTheme.value!!
                if (index == 0) {
                    binding.footerText.text = App.getResString(R.string.all_features_category_allthemes)
                } else {
                    binding.footerText.text = musicList[index].name
                }

                if (!App.hasInternetConnection()) {
                    binding.emptyText.setText(R.string.network_connecting)
                    binding.emptyText.visibility = View.VISIBLE
                } else {
                    binding.emptyText.visibility = View.INVISIBLE
                    binding.loadingProgress.visibility = View.VISIBLE

                    // Index 0 also reads musicList[0], so that entry's guid decides whether the
                    // full list is shown.
                    val categoryGuid = musicList[index].guid
                    // With nothing loaded yet, nothing is posted, and the progress stays visible
                    // until mixTapeDataLive changes.
                    if (musicViewModel.allMixTapes.isNotEmpty()) {
                        // The all-themes entry shows every mix tape unfiltered
                        if (categoryGuid == "mixtape_All_Themes") {
                            musicViewModel.mixTapeDataLive.value = musicViewModel.allMixTapes
                        } else {
                            val filteredList = ArrayList<MixTapeData>()
                            // A mix tape is added once per matching category entry, so a guid
                            // listed twice adds it twice. A theme that no mix tape carries yields
                            // an empty list.
                            for (mixTape in musicViewModel.allMixTapes) {
                                for (category in mixTape.categories) {
                                    if (category.guid == categoryGuid) {
                                        filteredList.add(mixTape)
                                    }
                                }
                            }
                            musicViewModel.mixTapeDataLive.value = filteredList
                        }
                    }
                }
            })

            // The request is made only when no mix tapes are shown, so a recreated view reuses the
            // cached list. It runs on the IO dispatcher in the view model's scope.
            if (musicViewModel.mixTapeDataLive.value.isNullOrEmpty()) {
                musicViewModel.viewModelScope.launch(Dispatchers.IO) { musicViewModel.musicRequest() }
            }

            musicViewModel.mixTapeDataLive.observe(viewLifecycleOwner, { items ->
                binding.loadingProgress.visibility = View.INVISIBLE

                // Null shows the network message. An empty list clears the rows and shows the
                // empty-filter text.
                if (items == null) {
                    binding.emptyText.setText(R.string.network_connecting)
                    binding.emptyText.visibility = View.VISIBLE
                } else {
                    binding.emptyText.visibility = View.INVISIBLE
                    musicListAdapter.setLocalItems(items)
                    if (items.isEmpty()) {
                        binding.emptyText.setText(R.string.apply_filter_empty_description)
                        binding.emptyText.visibility = View.VISIBLE
                    }
                }
            })
        })


        // Favorites are set up once per view model, and any change to their ids redraws every row.
        if (favoritesViewModel.favoriteIdsLive == null) {
            favoritesViewModel.initFavorites()
        }
        favoritesViewModel.favoriteIdsLive.observe(viewLifecycleOwner, Observer {
            musicListAdapter.notifyDataSetChanged()
        })
    }
}
