/*
 * Holds typed references to the fragment_music_folder layout's ConstraintLayout root, its
 * album_folder TextView and its source_recycle_view RecyclerView. inflate builds the tree without
 * attaching, adds it to parent only on request, and passes it to bind. bind looks both ids up in
 * turn and either builds the holder or throws NullPointerException naming the missing one.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class FragmentMusicFolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView albumFolder;

  @NonNull
  public final RecyclerView sourceRecycleView;

  private FragmentMusicFolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView albumFolder, @NonNull RecyclerView sourceRecycleView) {
    this.rootView = rootView;
    this.albumFolder = albumFolder;
    this.sourceRecycleView = sourceRecycleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMusicFolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMusicFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_music_folder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMusicFolderBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still set to that lookup, so with album_folder present
    // and source_recycle_view absent the message reports source_recycle_view; the first missing id
    // wins.
    missingId: {
      id = R.id.album_folder;
      TextView albumFolder = rootView.findViewById(id);
      if (albumFolder == null) {
        break missingId;
      }

      id = R.id.source_recycle_view;
      RecyclerView sourceRecycleView = rootView.findViewById(id);
      if (sourceRecycleView == null) {
        break missingId;
      }

      return new FragmentMusicFolderBinding((ConstraintLayout) rootView, albumFolder,
          sourceRecycleView);
    }
    // getResourceName turns the int id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
