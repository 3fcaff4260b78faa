/*
 * Toggles a track's favourite state when its row is clicked. The status icon's selected state
 * decides the direction, and the icon is flipped first. The favourite view model is then updated,
 * removing by id or adding the whole track. A message is shown when the adapter's activity is
 * non-null.
 */
package com.torletro.videoaddesigner.ui.MusicSelection;

import android.app.Activity;
import android.view.View;

import com.torletro.videoaddesigner.toolfragment.SnackbarAnchor;

import app.background.ActivityWindowHelper;

import app.binding.InfoRowBinding;

import app.fetch2.FavoriteMusicViewModel;

import app.fetch2.LocalMusicViewModel;

import app.preview.FooterViewHolder;

public final class MusicItemClickListener implements View.OnClickListener {
  public final MusicListAdapter adapter;
  public final FooterViewHolder holder;
  public final String musicId;
  /**
   * This whole track is what addFavorite stores; removal needs only musicId.
   */
  public final LocalMusicViewModel.AudioTrack2 callback;

  public MusicItemClickListener(MusicListAdapter adapter, FooterViewHolder holder, String musicId, LocalMusicViewModel.AudioTrack2 track) {
    this.adapter = adapter;
    this.holder = holder;
    this.musicId = musicId;
    this.callback = track;
  }

  @Override
  public final void onClick(View view) {
    MusicListAdapter adapter = this.adapter;
    adapter.getClass();
    FooterViewHolder holder = this.holder;
    boolean select = holder.binding.statusIcon.isSelected();
    FavoriteMusicViewModel viewModel = adapter.viewModel;
    InfoRowBinding infoRowBinding = holder.binding;
    Activity activity;
    // A selected icon means the track is currently a favourite, so a click removes it.
    if (select) {
      infoRowBinding.statusIcon.setSelected(false);
      viewModel.removeFavorite(this.musicId);
      activity = adapter.activity;
      if (activity != null) {
        // An activity that implements SnackbarAnchor gets snackBarAnchorView called before the
        // message is shown.
        if (SnackbarAnchor.class.isAssignableFrom(activity.getClass())) {
          ((SnackbarAnchor) activity).snackBarAnchorView();
        }
        ActivityWindowHelper.showMessageRes(activity, 2131757168);
      }
    } else {
      // Marks the icon first, then adds the track to favourites.
      infoRowBinding.statusIcon.setSelected(true);
      viewModel.addFavorite(this.callback);
      activity = adapter.activity;
      if (activity != null) {
        if (SnackbarAnchor.class.isAssignableFrom(activity.getClass())) {
          ((SnackbarAnchor) activity).snackBarAnchorView();
        }
        ActivityWindowHelper.showMessageRes(activity, 2131755749);
      }
    }
  }
}
