package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;
import com.google.android.material.card.MaterialCardView;

/**
 * Holds every required view of the template preview layout; bind() guarantees none of the public
 * fields is null once an instance exists.
 */
public final class ActivityTemplatePreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView applyButton;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView editButton;

  /**
   * Wraps the included format layout in its own binding, so its child views are reached through
   * this object rather than directly.
   */
  @NonNull
  public final FragmentFormatBinding formatFragment;

  @NonNull
  public final MaterialCardView movieCardView;

  @NonNull
  public final FrameLayout movieViewContainer;

  @NonNull
  public final ImageView movieViewMask;

  @NonNull
  public final ConstraintLayout previewArea;

  @NonNull
  public final TextView titleTemplatePreview;

  @NonNull
  public final ConstraintLayout topArea;

  @NonNull
  public final Guideline topGuideline;

  @NonNull
  public final View touchMaskView;

  private ActivityTemplatePreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView applyButton, @NonNull ImageView backButton, @NonNull TextView editButton,
      @NonNull FragmentFormatBinding formatFragment, @NonNull MaterialCardView movieCardView,
      @NonNull FrameLayout movieViewContainer, @NonNull ImageView movieViewMask,
      @NonNull ConstraintLayout previewArea, @NonNull TextView titleTemplatePreview,
      @NonNull ConstraintLayout topArea, @NonNull Guideline topGuideline,
      @NonNull View touchMaskView) {
    this.rootView = rootView;
    this.applyButton = applyButton;
    this.backButton = backButton;
    this.editButton = editButton;
    this.formatFragment = formatFragment;
    this.movieCardView = movieCardView;
    this.movieViewContainer = movieViewContainer;
    this.movieViewMask = movieViewMask;
    this.previewArea = previewArea;
    this.titleTemplatePreview = titleTemplatePreview;
    this.topArea = topArea;
    this.topGuideline = topGuideline;
    this.touchMaskView = touchMaskView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTemplatePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTemplatePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false so the parent only supplies layout params;
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_template_preview, parent, false);
    // A true flag with a null parent throws here, so callers wanting attachment must pass a
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTemplatePreviewBinding bind(@NonNull View rootView) {
    int id;
    // Views are looked up in a fixed order and the first missing one ends the block; id then still
    // names that view for the error below.
    missingId: {
      id = R.id.apply_button;
      ImageView applyButton = rootView.findViewById(id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.back_button;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.edit_button;
      TextView editButton = rootView.findViewById(id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.format_fragment;
      // Looked up as a plain View because the include is bound through FragmentFormatBinding,
      // which checks its own children.
      View formatFragment = rootView.findViewById(id);
      if (formatFragment == null) {
        break missingId;
      }
      FragmentFormatBinding binding_formatFragment = FragmentFormatBinding.bind(formatFragment);

      id = R.id.movie_card_view;
      MaterialCardView movieCardView = rootView.findViewById(id);
      if (movieCardView == null) {
        break missingId;
      }

      id = R.id.movie_view_container;
      FrameLayout movieViewContainer = rootView.findViewById(id);
      if (movieViewContainer == null) {
        break missingId;
      }

      id = R.id.movie_view_mask;
      ImageView movieViewMask = rootView.findViewById(id);
      if (movieViewMask == null) {
        break missingId;
      }

      id = R.id.preview_area;
      ConstraintLayout previewArea = rootView.findViewById(id);
      if (previewArea == null) {
        break missingId;
      }

      id = R.id.title_template_preview;
      TextView titleTemplatePreview = rootView.findViewById(id);
      if (titleTemplatePreview == null) {
        break missingId;
      }

      id = R.id.top_area;
      ConstraintLayout topArea = rootView.findViewById(id);
      if (topArea == null) {
        break missingId;
      }

      id = R.id.topGuideline;
      Guideline topGuideline = rootView.findViewById(id);
      if (topGuideline == null) {
        break missingId;
      }

      id = R.id.touch_mask_view;
      View touchMaskView = rootView.findViewById(id);
      if (touchMaskView == null) {
        break missingId;
      }

      // Cast assumes the layout root is a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new ActivityTemplatePreviewBinding((ConstraintLayout) rootView, applyButton,
          backButton, editButton, binding_formatFragment, movieCardView, movieViewContainer,
          movieViewMask, previewArea, titleTemplatePreview, topArea, topGuideline, touchMaskView);
    }
    // Reached only when a required view is missing; reports the resource name of the first failing
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
