/*
 * Handles two kinds of click, chosen by actionType: 0 selects a row in a MusicCategoryAdapter, and
 * any other value toggles the favorite state of one AudioTrack2 shown in a FavoriteToggleFragment.
 * target and item hold the objects that the chosen branch casts, so the constructor arguments must
 * match actionType or the click fails with a ClassCastException. The favorite branch reads the
 * image's selected state to decide the direction, flips the image, updates FavoriteMusicViewModel
 * by the asset id, and then shows a message on the host activity.
 */
package com.torletro.videoaddesigner.ui.MusicSelection;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.torletro.videoaddesigner.toolfragment.SnackbarAnchor;

import java.util.ArrayList;

import app.background.ActivityWindowHelper;
import app.fetch2.FavoriteMusicViewModel;
import app.fetch2.LocalMusicViewModel;

public final class ActionClickListener implements View.OnClickListener {
    public final int actionType;
    public final Object target;
    public final Object item;

    /**
     * Arguments are stored as given: n becomes actionType, item becomes target (the fragment or
     * adapter) and item2 becomes item (the track or view holder).
     */
    public ActionClickListener(final int n, final Object item, final Object item2) {
        this.actionType = n;
        this.target = item;
        this.item = item2;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.actionType) {
            default: {
                final FavoriteToggleFragment target = (FavoriteToggleFragment)this.target;
                final LocalMusicViewModel.AudioTrack2 audioTrack2 = (LocalMusicViewModel.AudioTrack2)this.item;
                FragmentActivity activity;
                // A selected image means the track is currently marked, so this branch unmarks it;
                // which view model call runs depends on whether the hosting fragment is a
                // MusicFavoriteStocksFragment.
                if (target.binding.favoriteImage.isSelected()) {
                    target.binding.favoriteImage.setSelected(false);
                    if (target.hostFragment instanceof MusicFavoriteStocksFragment) {
                        target.viewModel.addCustomFolder(audioTrack2.audioAsset.getId());
                    }
                    else {
                        target.viewModel.removeFavorite(audioTrack2.audioAsset.getId());
                    }
                    activity = target.getActivity();
                    if (activity != null) {
                        // An anchor view is passed only when the activity implements
                        // SnackbarAnchor; any other activity gets null.
                        ActivityWindowHelper.showFragmentMessage(activity, SnackbarAnchor.class.isAssignableFrom(activity.getClass()) ? ((SnackbarAnchor)activity).snackBarAnchorView() : null, 2131757168);
                    }
                }
                else {
                    target.binding.favoriteImage.setSelected(true);
                    // When getCustomFolders() already holds the id, the id is removed from
                    // customFolderNames directly, and addFavorite is not called.
                    if (target.viewModel.getCustomFolders().contains(audioTrack2.audioAsset.getId())) {
                        FavoriteMusicViewModel viewModel = target.viewModel;
                        String id = audioTrack2.audioAsset.getId();
                        ArrayList customFolders = viewModel.customFolderNames;
                        // A null customFolderNames means nothing is removed and nothing is
                        // published.
                        if (customFolders != null) {
                            customFolders.remove(id);
                            // The changed list is passed back through customFoldersLive so its
                            // observers see the removal.
                            viewModel.customFoldersLive.setValue(viewModel.customFolderNames);
                        }
                    }
                    else {
                        target.viewModel.addFavorite(audioTrack2);
                    }
                    activity = target.getActivity();
                    if (activity != null) {
                        ActivityWindowHelper.showFragmentMessage(activity, SnackbarAnchor.class.isAssignableFrom(activity.getClass()) ? ((SnackbarAnchor)activity).snackBarAnchorView() : null, 2131755749);
                    }
                }
                return;
            }
            case 0: {
                final MusicCategoryAdapter target2 = (MusicCategoryAdapter)this.target;
                // The position is read at click time, so it reflects moves since binding; it is
                // NO_POSITION (-1) when the holder is not attached to the adapter.
                target2.selectedPosition = ((MusicCategoryAdapter.CategoryViewHolder)this.item).getAdapterPosition();
                target2.callback.selectedCategory(true);
                // A full redraw repaints both the previously highlighted row and the new one.
                target2.notifyDataSetChanged();
                return;
            }
        }
    }
}
