/*
 * Binds the music trim fragment's layout to typed fields. inflate creates the view tree from
 * R.layout.fragment_music_trim, or bind accepts an existing tree. bind finds fourteen child views
 * by ID and passes them, with the root, to the private constructor. The fields are final and set
 * once, so an instance always holds the views found at bind time. Callers use getRoot to place the
 * tree and the public fields to reach its views.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class FragmentMusicTrimBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; it is the same object that was passed to bind, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomArea;

  @NonNull
  public final ImageView cancel;

  @NonNull
  public final ImageView endGrayOut;

  @NonNull
  public final ImageView frontGrayOut;

  @NonNull
  public final FrameLayout movieViewContainer;

  @NonNull
  public final ImageView ok;

  @NonNull
  public final ConstraintLayout previewArea;

  @NonNull
  public final ImageView previewButton;

  @NonNull
  public final TextView previewDuration;

  @NonNull
  public final ConstraintLayout topArea;

  /**
   * A ConstraintLayout helper that positions other views rather than drawing content; it is still
   * required, so a layout without it fails in bind.
   */
  @NonNull
  public final Guideline topGuideline;

  @NonNull
  public final RelativeLayout trimArea;

  @NonNull
  public final ImageView trimThumbnailView;

  @NonNull
  public final ImageView trimView;

  private FragmentMusicTrimBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomArea, @NonNull ImageView cancel,
      @NonNull ImageView endGrayOut, @NonNull ImageView frontGrayOut,
      @NonNull FrameLayout movieViewContainer, @NonNull ImageView ok,
      @NonNull ConstraintLayout previewArea, @NonNull ImageView previewButton,
      @NonNull TextView previewDuration, @NonNull ConstraintLayout topArea,
      @NonNull Guideline topGuideline, @NonNull RelativeLayout trimArea,
      @NonNull ImageView trimThumbnailView, @NonNull ImageView trimView) {
    this.rootView = rootView;
    this.bottomArea = bottomArea;
    this.cancel = cancel;
    this.endGrayOut = endGrayOut;
    this.frontGrayOut = frontGrayOut;
    this.movieViewContainer = movieViewContainer;
    this.ok = ok;
    this.previewArea = previewArea;
    this.previewButton = previewButton;
    this.previewDuration = previewDuration;
    this.topArea = topArea;
    this.topGuideline = topGuideline;
    this.trimArea = trimArea;
    this.trimThumbnailView = trimThumbnailView;
    this.trimView = trimView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMusicTrimBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMusicTrimBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout parameters from it
    // while still returning the inflated root rather than the parent, which is what bind needs.
    View root = inflater.inflate(R.layout.fragment_music_trim, parent, false);
    // If attachToParent is true, parent must be non-null, otherwise addView is called on null and
    // throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMusicTrimBinding bind(@NonNull View rootView) {
    // Look up each required view in turn; the first missing one is reported by its ID.
    int id;
    // The labeled block lets any failed lookup jump past the return straight to the throw below,
    // with id still holding the ID that was not found.
    missingId: {
      // findViewById searches rootView and its descendants; the order of these checks decides
      // which ID is reported, e.g. if both cancel and trim_view are absent, the break happens at
      // cancel and only that name appears in the message.
      id = R.id.bottom_area;
      ConstraintLayout bottomArea = rootView.findViewById(id);
      if (bottomArea == null) {
        break missingId;
      }

      id = R.id.cancel;
      ImageView cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.end_gray_out;
      ImageView endGrayOut = rootView.findViewById(id);
      if (endGrayOut == null) {
        break missingId;
      }

      id = R.id.front_gray_out;
      ImageView frontGrayOut = rootView.findViewById(id);
      if (frontGrayOut == null) {
        break missingId;
      }

      id = R.id.movie_view_container;
      FrameLayout movieViewContainer = rootView.findViewById(id);
      if (movieViewContainer == null) {
        break missingId;
      }

      id = R.id.ok;
      ImageView ok = rootView.findViewById(id);
      if (ok == null) {
        break missingId;
      }

      id = R.id.preview_area;
      ConstraintLayout previewArea = rootView.findViewById(id);
      if (previewArea == null) {
        break missingId;
      }

      id = R.id.preview_button;
      ImageView previewButton = rootView.findViewById(id);
      if (previewButton == null) {
        break missingId;
      }

      id = R.id.preview_duration;
      TextView previewDuration = rootView.findViewById(id);
      if (previewDuration == null) {
        break missingId;
      }

      id = R.id.topArea;
      ConstraintLayout topArea = rootView.findViewById(id);
      if (topArea == null) {
        break missingId;
      }

      id = R.id.topGuideline;
      Guideline topGuideline = rootView.findViewById(id);
      if (topGuideline == null) {
        break missingId;
      }

      id = R.id.trim_area;
      RelativeLayout trimArea = rootView.findViewById(id);
      if (trimArea == null) {
        break missingId;
      }

      id = R.id.trim_thumbnail_view;
      ImageView trimThumbnailView = rootView.findViewById(id);
      if (trimThumbnailView == null) {
        break missingId;
      }

      id = R.id.trim_view;
      ImageView trimView = rootView.findViewById(id);
      if (trimView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here even when every child was found.
      return new FragmentMusicTrimBinding((ConstraintLayout) rootView, bottomArea, cancel,
          endGrayOut, frontGrayOut, movieViewContainer, ok, previewArea, previewButton,
          previewDuration, topArea, topGuideline, trimArea, trimThumbnailView, trimView);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message names
    // the missing view readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
