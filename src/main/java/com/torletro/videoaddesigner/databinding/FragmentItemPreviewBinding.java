/*
 * Binds fragment_item_preview. Its only inflate method creates the tree and passes the root to
 * bind, which resolves three FrameLayouts and an included controls layout by id. bind wraps the
 * included layout in a ViewFullScreenControllerBinding. The first id not found ends the lookup
 * with a NullPointerException, and otherwise the views are kept in final fields beside the
 * FrameLayout root.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.torletro.videoaddesigner.R;

/** The item preview: the measured preview area, the player's container in it, and the controls overlay. */
public final class FragmentItemPreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout previewView;

  @NonNull
  public final FrameLayout previewContainer;

  @NonNull
  public final FrameLayout overlay;

  /**
   * A nested binding for the included controls layout, not a view; its buttons are reached through
   * its own fields.
   */
  @NonNull
  public final ViewFullScreenControllerBinding playbackControls;

  /**
   * Private, so instances come only from bind after every required view is found.
   */
  private FragmentItemPreviewBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout previewView, @NonNull FrameLayout previewContainer, @NonNull FrameLayout overlay, @NonNull ViewFullScreenControllerBinding playbackControls) {
    this.rootView = rootView;
    this.previewView = previewView;
    this.previewContainer = previewContainer;
    this.overlay = overlay;
    this.playbackControls = playbackControls;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentItemPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // This file has no one-argument inflate, so callers always pass a parent (or null) and the
    // attach flag; true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_item_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentItemPreviewBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up for the failure message.
    int id;
    missingId: {
      id = R.id.preview_view;
      FrameLayout previewView = rootView.findViewById(id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.preview_container;
      FrameLayout previewContainer = rootView.findViewById(id);
      if (previewContainer == null) {
        break missingId;
      }

      id = R.id.overlay;
      FrameLayout overlay = rootView.findViewById(id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.playback_controls;
      // Found as a plain View first, so the null check runs before the nested binding is built.
      View playbackControls = rootView.findViewById(id);
      if (playbackControls == null) {
        break missingId;
      }
      // Built from the found view as the final step before the constructor is called.
      ViewFullScreenControllerBinding binding_playbackControls = ViewFullScreenControllerBinding.bind(playbackControls);

      // The root is cast to FrameLayout here; a root of another type throws ClassCastException.
      return new FragmentItemPreviewBinding((FrameLayout) rootView, previewView, previewContainer, overlay, binding_playbackControls);
    }
    // The numeric id becomes its resource name, for example
    // com.torletro.videoaddesigner:id/overlay, in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
