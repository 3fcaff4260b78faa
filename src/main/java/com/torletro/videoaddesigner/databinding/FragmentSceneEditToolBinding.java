/*
 * Binds the three views of the fragment_scene_edit_tool layout: a back button, a RecyclerView for
 * the tool list and a trailing view. inflate creates the tree without attaching it and delegates
 * to bind. bind looks up the ids in order and throws naming the first one it cannot find.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class FragmentSceneEditToolBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final RecyclerView sceneEditToolRecyclerView;

  /** Shown after the tool list while all its items fit on screen. */
  @NonNull
  public final View trailingView;

  private FragmentSceneEditToolBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull RecyclerView sceneEditToolRecyclerView,
      @NonNull View trailingView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.sceneEditToolRecyclerView = sceneEditToolRecyclerView;
    this.trailingView = trailingView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSceneEditToolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSceneEditToolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, then added to the parent by hand when requested, so bind always sees the
    // layout root.
    View root = inflater.inflate(R.layout.fragment_scene_edit_tool, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSceneEditToolBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so the labeled break carries the missing id to the code
    // after the block.
    missingId: {
      id = R.id.back_button;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.scene_edit_tool_recycler_view;
      RecyclerView sceneEditToolRecyclerView = rootView.findViewById(id);
      if (sceneEditToolRecyclerView == null) {
        break missingId;
      }

      // Looked up as a plain View, so any view type with this id satisfies the check.
      id = R.id.trailing_view;
      View trailingView = rootView.findViewById(id);
      if (trailingView == null) {
        break missingId;
      }

      return new FragmentSceneEditToolBinding((ConstraintLayout) rootView, backButton,
          sceneEditToolRecyclerView, trailingView);
    }
    // With back_button and the recycler present but trailing_view absent, the exception message
    // ends with the entry name trailing_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
