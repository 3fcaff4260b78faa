/*
 * Binds the pip shadow move layout to typed fields. inflate builds
 * R.layout.fragment_pip_shadow_move, and bind finds nine views by ID: two guidelines, the cancel,
 * ok and gray images, the hint text, the movie view container, and the preview and top areas. bind
 * then passes them, with the root, to the private constructor. Every field is final and non-null
 * once bind returns, so callers can use them without null checks.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class FragmentPipShadowMoveBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A positioning helper, yet required like the other views, so bind fails if the layout lacks
   * bottom_guideline.
   */
  @NonNull
  public final Guideline bottomGuideline;

  @NonNull
  public final ImageView cancel;

  @NonNull
  public final ImageView grayView;

  @NonNull
  public final TextView hintTextView;

  /**
   * Typed as LinearLayout here, while the music trim binding's field with the same ID is a
   * FrameLayout; each binding follows its own layout's view type.
   */
  @NonNull
  public final LinearLayout movieViewContainer;

  @NonNull
  public final ImageView ok;

  @NonNull
  public final ConstraintLayout previewArea;

  @NonNull
  public final ConstraintLayout topArea;

  @NonNull
  public final Guideline topGuideline;

  private FragmentPipShadowMoveBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline bottomGuideline, @NonNull ImageView cancel, @NonNull ImageView grayView,
      @NonNull TextView hintTextView, @NonNull LinearLayout movieViewContainer,
      @NonNull ImageView ok, @NonNull ConstraintLayout previewArea,
      @NonNull ConstraintLayout topArea, @NonNull Guideline topGuideline) {
    this.rootView = rootView;
    this.bottomGuideline = bottomGuideline;
    this.cancel = cancel;
    this.grayView = grayView;
    this.hintTextView = hintTextView;
    this.movieViewContainer = movieViewContainer;
    this.ok = ok;
    this.previewArea = previewArea;
    this.topArea = topArea;
    this.topGuideline = topGuideline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPipShadowMoveBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the new root has no container layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPipShadowMoveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout's own root for bind; attaching
    // afterwards calls addView on parent, which must then be non-null.
    View root = inflater.inflate(R.layout.fragment_pip_shadow_move, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPipShadowMoveBinding bind(@NonNull View rootView) {
    // Look up each required view in turn; the first missing one is reported by its ID.
    int id;
    // IDs shared with other layouts, such as R.id.cancel and R.id.ok, resolve within this rootView
    // only, since findViewById searches the given tree; the first absent one in this order ends
    // the block.
    missingId: {
      id = R.id.bottom_guideline;
      Guideline bottomGuideline = rootView.findViewById(id);
      if (bottomGuideline == null) {
        break missingId;
      }

      id = R.id.cancel;
      ImageView cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.gray_view;
      ImageView grayView = rootView.findViewById(id);
      if (grayView == null) {
        break missingId;
      }

      id = R.id.hint_text_view;
      TextView hintTextView = rootView.findViewById(id);
      if (hintTextView == null) {
        break missingId;
      }

      id = R.id.movie_view_container;
      LinearLayout movieViewContainer = rootView.findViewById(id);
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

      // All nine lookups succeeded; the cast requires the layout root to be a ConstraintLayout,
      // else ClassCastException.
      return new FragmentPipShadowMoveBinding((ConstraintLayout) rootView, bottomGuideline, cancel,
          grayView, hintTextView, movieViewContainer, ok, previewArea, topArea, topGuideline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
