/*
 * Shows one picked track, which the host must assign to track before the view is created, since
 * onViewCreated reads it. Favourites come from a FavoriteMusicViewModel scoped to the activity, so
 * every music fragment of that activity sees the same set. The heart's state is read once, when
 * the view is bound.
 */
package com.torletro.videoaddesigner.ui.MusicSelection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.fetch2.FavoriteMusicViewModel
import app.fetch2.LocalMusicViewModel
import com.bumptech.glide.Glide
import com.torletro.videoaddesigner.activity.MusicSelectionClickListener
import com.torletro.videoaddesigner.databinding.FragmentSelectedMusicBinding

/**
 * The panel of the picked track: its artwork, title and artist, a play button (handled by the
 * host's clickListener) and a favourite toggle kept in the activity's FavoriteMusicViewModel.
 * hostFragment is the list the track was picked from.
 */
class FavoriteToggleFragment : Fragment() {
    lateinit var binding: FragmentSelectedMusicBinding
    lateinit var viewModel: FavoriteMusicViewModel
    lateinit var track: LocalMusicViewModel.AudioTrack2

    @JvmField
    var hostFragment: Fragment? = null

    @JvmField
    var clickListener: MusicSelectionClickListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSelectedMusicBinding.inflate(inflater, container, false)
        // Activity scope shares the favourites with the other tabs of the same activity.
        viewModel = ViewModelProvider(requireActivity())[FavoriteMusicViewModel::class.java]
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Favourites are set up only once per activity, so a second fragment does not reset them.
        if (viewModel.favoriteIdsLive == null) {
            viewModel.initFavorites()
        }
        binding.textTitle.text = track.title
        binding.textArtist.text = track.artist
        Glide.with(this).load(track.albumArtUri).into(binding.sourceImageView)
        val id = track.audioAsset?.id
        // A track without an audio asset has no id and is never shown as a favourite.
        binding.favoriteImage.isSelected = id != null && viewModel.favoriteIds.contains(id)
        // The play icon follows the track's isSelected flag.
        binding.btnPlay.setImageResource(if (track.isSelected) 2131165919 else 2131165915)
        binding.favoriteImage.setOnClickListener(ActionClickListener(1, this, track))
        binding.btnPlay.setOnClickListener(FragmentClickListener(3, this))
    }
}
