/*
 * Wraps a view_favorite_segment tree, keeping its LinearLayout root and the two text views under
 * photo_button and video_button. inflate builds the tree and passes it to bind, which checks both
 * ids in order and throws naming the first one absent.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

/**
 * Binding for view_favorite_segment, the photo and video tabs over the favourite stocks list.
 */
public final class ViewFavoriteSegmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView photoButton;

  @NonNull
  public final TextView videoButton;

  private ViewFavoriteSegmentBinding(@NonNull LinearLayout rootView, @NonNull TextView photoButton,
      @NonNull TextView videoButton) {
    this.rootView = rootView;
    this.photoButton = photoButton;
    this.videoButton = videoButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The root is inflated unattached and added by hand only when attachToParent is true, so a null
   * parent with true fails at addView.
   */
  @NonNull
  public static ViewFavoriteSegmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_favorite_segment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFavoriteSegmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.photo_button;
      TextView photoButton = rootView.findViewById(id);
      if (photoButton == null) {
        break missingId;
      }

      id = R.id.video_button;
      TextView videoButton = rootView.findViewById(id);
      if (videoButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException even though both
      // lookups succeeded.
      return new ViewFavoriteSegmentBinding((LinearLayout) rootView, photoButton, videoButton);
    }
    // Names the id that broke out, photo_button if both were missing, since it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
