/*
 * Binds the six views of the item_view_delete_music layout: two ImageViews, a RelativeLayout, a
 * further ImageView and three TextViews under a ConstraintLayout root. inflate builds the tree
 * from that layout and hands its root to bind. bind looks up each view by id in constructor order,
 * and the first one missing ends binding with a NullPointerException carrying its resource name,
 * so callers never receive a binding with an unset field.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class ItemViewDeleteMusicBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnSelect;

  @NonNull
  public final RelativeLayout selectView;

  @NonNull
  public final ImageView sourceImageView;

  @NonNull
  public final TextView textArtist;

  @NonNull
  public final TextView textAudioSize;

  @NonNull
  public final TextView textTitle;

  /**
   * Called only from bind, after every argument has been checked for null.
   */
  private ItemViewDeleteMusicBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnSelect, @NonNull RelativeLayout selectView,
      @NonNull ImageView sourceImageView, @NonNull TextView textArtist,
      @NonNull TextView textAudioSize, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.btnSelect = btnSelect;
    this.selectView = selectView;
    this.sourceImageView = sourceImageView;
    this.textArtist = textArtist;
    this.textAudioSize = textAudioSize;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemViewDeleteMusicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemViewDeleteMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root, not parent, is returned and bound; parent only
    // supplies layout parameters.
    View root = inflater.inflate(R.layout.item_view_delete_music, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemViewDeleteMusicBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this labeled block past the return, with id still holding the
    // failed view's id.
    missingId: {
      id = R.id.btn_select;
      ImageView btnSelect = rootView.findViewById(id);
      if (btnSelect == null) {
        break missingId;
      }

      id = R.id.select_view;
      RelativeLayout selectView = rootView.findViewById(id);
      if (selectView == null) {
        break missingId;
      }

      // R.id.source_image_view is also looked up by ItemViewDeleteVideoPhotoBinding; since
      // findViewById only searches below rootView, each binding finds the view in its own layout.
      id = R.id.source_image_view;
      ImageView sourceImageView = rootView.findViewById(id);
      if (sourceImageView == null) {
        break missingId;
      }

      id = R.id.text_artist;
      TextView textArtist = rootView.findViewById(id);
      if (textArtist == null) {
        break missingId;
      }

      id = R.id.text_audio_size;
      TextView textAudioSize = rootView.findViewById(id);
      if (textAudioSize == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the cast requires the root to be a
      // ConstraintLayout.
      return new ItemViewDeleteMusicBinding((ConstraintLayout) rootView, btnSelect, selectView,
          sourceImageView, textArtist, textAudioSize, textTitle);
    }
    // For example, if text_audio_size is missing, the four lookups before it succeeded, id holds
    // R.id.text_audio_size, and the message ends with a name of the form
    // package:id/text_audio_size.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
