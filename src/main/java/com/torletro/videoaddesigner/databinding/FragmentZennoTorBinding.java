/*
 * Holds typed references to seven required views of the layout inflated from
 * R.layout.fragment_music_tool: a back ImageView, a RecyclerView, a ConstraintLayout volume area,
 * and a SeekBar with a TextView for each of music and video volume. inflate creates that tree,
 * optionally adds it to the parent and hands it to bind; bind can also be called directly on a
 * tree that already exists. bind finds each id in turn and either builds the holder or throws
 * NullPointerException naming the first id not present.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class FragmentZennoTorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  /**
   * The field names differ from the ids they are bound from: zennoTorRecyclerView comes from
   * music_tool_recycler_view and zennoTorVolumeView from music_tool_volume_view.
   */
  @NonNull
  public final RecyclerView zennoTorRecyclerView;

  @NonNull
  public final ConstraintLayout zennoTorVolumeView;

  @NonNull
  public final SeekBar musicVolSeekBar;

  @NonNull
  public final TextView musicVolText;

  @NonNull
  public final SeekBar videoVolSeekBar;

  @NonNull
  public final TextView videoVolText;

  private FragmentZennoTorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull RecyclerView zennoTorRecyclerView,
      @NonNull ConstraintLayout zennoTorVolumeView, @NonNull SeekBar musicVolSeekBar,
      @NonNull TextView musicVolText, @NonNull SeekBar videoVolSeekBar,
      @NonNull TextView videoVolText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.zennoTorRecyclerView = zennoTorRecyclerView;
    this.zennoTorVolumeView = zennoTorVolumeView;
    this.musicVolSeekBar = musicVolSeekBar;
    this.musicVolText = musicVolText;
    this.videoVolSeekBar = videoVolSeekBar;
    this.videoVolText = videoVolText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentZennoTorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentZennoTorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so root stays the layout's own view; the branch below adds it when asked and
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_music_tool, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentZennoTorBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order. A tree with back_button and the recycler but no
    // music_tool_volume_view leaves the block with id at music_tool_volume_view, so the seek bars
    // and texts are never searched.
    missingId: {
      id = R.id.back_button;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.music_tool_recycler_view;
      RecyclerView zennoTorRecyclerView = rootView.findViewById(id);
      if (zennoTorRecyclerView == null) {
        break missingId;
      }

      id = R.id.music_tool_volume_view;
      ConstraintLayout zennoTorVolumeView = rootView.findViewById(id);
      if (zennoTorVolumeView == null) {
        break missingId;
      }

      id = R.id.music_vol_seek_bar;
      SeekBar musicVolSeekBar = rootView.findViewById(id);
      if (musicVolSeekBar == null) {
        break missingId;
      }

      id = R.id.music_vol_text;
      TextView musicVolText = rootView.findViewById(id);
      if (musicVolText == null) {
        break missingId;
      }

      id = R.id.video_vol_seek_bar;
      SeekBar videoVolSeekBar = rootView.findViewById(id);
      if (videoVolSeekBar == null) {
        break missingId;
      }

      id = R.id.video_vol_text;
      TextView videoVolText = rootView.findViewById(id);
      if (videoVolText == null) {
        break missingId;
      }

      // The cast fails with ClassCastException when bind receives a root that is not a
      // ConstraintLayout.
      return new FragmentZennoTorBinding((ConstraintLayout) rootView, backButton,
          zennoTorRecyclerView, zennoTorVolumeView, musicVolSeekBar, musicVolText,
          videoVolSeekBar, videoVolText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
