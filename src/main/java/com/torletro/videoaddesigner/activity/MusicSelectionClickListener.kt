/*
 * Dispatches clicks on the music selection screen by an action number fixed at construction, so
 * one listener class can serve several buttons. Each click runs in the scope of
 * MusicSelectionActivity and reads its player, tabs and fragments directly. Action 0 starts or
 * stops the selected track, then refreshes the list of the fragment being shown and the player
 * view. Actions 3 to 6 switch tabs, and action 7 checks the track length against the video before
 * applying the music. Any action number not listed falls back to opening the terms page.
 */
package com.torletro.videoaddesigner.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View

import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.ui.MusicSelection.MusicFavoriteStocksFragment
import com.torletro.videoaddesigner.ui.MusicSelection.MusicLocalFragment
import com.torletro.videoaddesigner.ui.MusicSelection.MusicSelectionFragment as MusicStocksFragment
import com.torletro.videoaddesigner.ui.MusicSelection.MusicStreamFragment
import com.torletro.videoaddesigner.ui.widget.DialogManager

class MusicSelectionClickListener(
    val activity: MusicSelectionActivity,
    val actionId: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        with(activity) {
            when (actionId) {
                0 -> {
                    // If there is no player or no selected track, the whole play-and-refresh block
                    // is skipped.
                    musicPlayer?.selectedMusic?.let { selectedMusic ->
                        when {
                            // A mime type takes priority over a content URI, so a track that has
                            // both goes down the local play path. In each branch isSelected
                            // chooses between starting and stopping, so the same button acts as
                            // both play and stop.
                            selectedMusic.mimeType != null -> {
                                if (selectedMusic.isSelected) {
                                    onItemPlay(selectedMusic.mimeType)
                                } else {
                                    onStopMusic()
                                }
                            }
                            selectedMusic.contentUri != null -> {
                                if (selectedMusic.isSelected) {
                                    onItemStreamPlay(selectedMusic)
                                } else {
                                    onStopMusic()
                                }
                            }
                        }

                        // Only the fragment currently shown is refreshed, so its list redraws the
                        // playing marker for the new state; the other fragments are left
                        // unchanged.
                        when (currentFragment) {
                            is MusicStocksFragment -> musicStocksFragment.musicListAdapter.updatePlayingState(musicPlayer.selectedMusic)
                            is MusicStreamFragment -> musicStreamFragment.musicListAdapter.updatePlayingState(musicPlayer.selectedMusic)
                            is MusicLocalFragment -> musicLocalFragment.musicAdapter.updatePlayingState(musicPlayer.selectedMusic)
                            is MusicFavoriteStocksFragment -> favoriteStocksFragment.updatePlayingState(musicPlayer.selectedMusic)
                        }
                        musicPlayer.updateView()
                    }
                }
                1 -> {
                    openFacebookTerms()
                }
                2 -> {
                    onEpidemicClick()
                }
                3 -> {
                    // Each tab action does nothing when its tab is already selected, so
                    // setTabWidth runs only after a real tab change.
                    if (!binding.stocksTab.isSelected) {
                        selectTab(binding.stocksTab)
                        setTabWidth()
                    }
                }
                4 -> {
                    if (!binding.favoritesTab.isSelected) {
                        selectTab(binding.favoritesTab)
                        setTabWidth()
                    }
                }
                5 -> {
                    if (!binding.localTabLayout.isSelected) {
                        selectTab(binding.localTab)
                        setTabWidth()
                    }
                }
                6 -> {
                    if (!binding.streamTabLayout.isSelected) {
                        selectTab(binding.streamTab)
                        setTabWidth()
                    }
                }
                7 -> {
                    // The length check runs only when the video duration is known, meaning greater
                    // than zero; otherwise the music is applied at once.
                    if (videoDuration > 0) {
                        val musicDuration = musicPlayer.selectedMusic?.let { it.duration * 1000L }
                        // The track duration is multiplied by 1000 before the comparison. For
                        // example, duration 12 becomes 12000, which is less than a videoDuration
                        // of 15000, so the confirm dialog is shown. A null selection skips the
                        // dialog.
                        if (musicDuration != null && musicDuration < videoDuration) {
                            val msg = getString(R.string.music_too_short)
                            DialogManager.showConfirmDialog(activity, getString(R.string.change_music),
                                msg, getString(android.R.string.cancel),
                                MusicSelectionDialogListener(activity, 0),
                                getString(2131755312), MusicSelectionDialogListener(activity, 1)
                            )
                            // Returning here leaves the next step to the dialog's two listeners,
                            // numbered 0 and 1, and applySelectedMusic is not called.
                            return
                        }
                    }
                    applySelectedMusic()
                }
                8 -> {
                    onFacebookStockClick()
                }
                else -> openFacebookTerms()
            }
        }
    }

    private fun openFacebookTerms() {
        // If no app can handle the view intent, the ActivityNotFoundException is caught and the
        // URL is passed to App.setViewTextFormatted with the activity's root view, so the click
        // does not crash.
        try {
            val intent = Intent("android.intent.action.VIEW")
            intent.data = Uri.parse("https://www.facebook.com/sound/collection/terms")
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            App.setViewTextFormatted(activity.binding?.root, 2131756178, "https://www.facebook.com/sound/collection/terms")
        }
    }
}
