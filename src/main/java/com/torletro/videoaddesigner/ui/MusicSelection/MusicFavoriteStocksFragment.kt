/*
 * The host context, when it implements the matching interfaces, becomes the selection listener and
 * the stock-tab opener in onAttach. onCreateView builds a MusicFavoriteAdapter with this fragment
 * as its click listener. onViewCreated observes the shared view model's visible tracks and
 * favourite ids. Row taps set the adapter's selection and report the item. Preview taps choose
 * between local playback, streaming and stopping. Leaving the view stops any music.
 */
package com.torletro.videoaddesigner.ui.MusicSelection

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.fetch2.FavoriteMusicViewModel
import app.fetch2.LocalMusicViewModel
import com.torletro.videoaddesigner.databinding.FragmentMusicFavoriteStocksBinding
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment

/**
 * The favourite stock tracks tab: the favourites of the activity's FavoriteMusicViewModel, or an
 * empty message with a button that opens the stock tab. Selection and previews go to the host
 * activity.
 */
class MusicFavoriteStocksFragment : ViewDestroyingFragment(), MusicListAdapter.MusicClickListener {

    /** The host opens its stock music tab. */
    interface GotoStockListener {
        fun gotoStock()
    }

    lateinit var binding: FragmentMusicFavoriteStocksBinding

    @JvmField
    var adapter: MusicFavoriteAdapter? = null

    @JvmField
    var d: GotoStockListener? = null

    var listener: MusicSelectionListener? = null
    lateinit var viewModel: FavoriteMusicViewModel

    /**
     * This fragment holds nothing of its own to release.
     */
    override fun releaseResources() {}

    /** Redraws the rows once a track's playing state changed. */
    fun updatePlayingState(item: LocalMusicViewModel.AudioTrack2?) {
        // The item is not used; all rows are redrawn.
        adapter?.notifyDataSetChanged()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement an interface leaves that field null, and the calls on it
        // are skipped.
        listener = context as? MusicSelectionListener
        d = context as? GotoStockListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentMusicFavoriteStocksBinding.inflate(inflater, container, false)
        // Activity scope shares the favourites with the track panel.
        viewModel = ViewModelProvider(requireActivity())[FavoriteMusicViewModel::class.java]
        val adapter = MusicFavoriteAdapter(requireActivity(), this)
        this.adapter = adapter
        binding.sourceRecycleView.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        binding.sourceRecycleView.adapter = adapter
        binding.gotoStockBtn.setOnClickListener(FragmentClickListener(1, this))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Favourites are set up only once per activity.
        if (viewModel.favoriteIdsLive == null) {
            viewModel.initFavorites()
        }
        viewModel.visibleTracksLive.observe(viewLifecycleOwner, LiveDataObserver(this, 0))
        viewModel.favoriteIdsLive.observe(viewLifecycleOwner, LiveDataObserver(this, 1))
    }

    override fun onDestroyView() {
        // Music is stopped before the view goes, so a preview does not outlive the tab.
        listener?.onStopMusic()
        super.onDestroyView()
    }

    override fun onItemClicked(position: Int) {
        // Before onCreateView there is no adapter and taps do nothing.
        val adapter = adapter ?: return
        adapter.selectedPosition = position
        adapter.notifyDataSetChanged()
        // The item is looked up by the tapped position in adapter.items.
        listener?.onSelectedItemUpdate(adapter.items[position], false)
    }

    override fun onPreviewClicked(fileUri: Uri?, streamItem: LocalMusicViewModel.AudioTrack2?) {
        listener?.run {
            // A local file wins. Without one, a track with an audio asset is streamed. With
            // neither, playback stops.
            if (fileUri != null) {
                onItemPlay(fileUri)
            } else if (streamItem?.audioAsset != null) {
                onItemStreamPlay(streamItem)
            } else {
                onStopMusic()
            }
            // After each of the three branches, the host is told with a null item and true.
            onSelectedItemUpdate(null, true)
        }
    }
}
