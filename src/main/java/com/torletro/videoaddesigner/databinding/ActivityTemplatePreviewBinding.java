/*
 * Looks up the template preview screen's views by id and keeps them as final fields, so callers
 * reach each view without searching the tree again. inflate builds the layout detached, adds it to
 * a parent if asked, then passes the root to bind. bind resolves the ids in a fixed order and
 * hands the results to the private constructor, so a binding exists only once every view was
 * found. The format_fragment and preview_options entries are wrapped in their own binding classes
 * rather than kept as raw views. The first id that finds no view ends the search with a
 * NullPointerException naming that id.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import android.widget.CheckBox;
import android.widget.ProgressBar;
import com.torletro.videoaddesigner.ui.widget.MovieView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;
import com.google.android.material.card.MaterialCardView;

/**
 * Immutable holder: every field is final and is set once, in a constructor that only bind calls.
 */
public final class ActivityTemplatePreviewBinding implements ViewBinding {
  /**
   * Root of the layout, typed as ConstraintLayout because bind casts the view it receives to that
   * class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView applyButton;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView editButton;

  /**
   * A nested binding over the view with id format_fragment, so the views inside it are reached
   * through this object, not through fields of this class.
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

  @NonNull
  public final View animationView;

  @NonNull
  public final CheckBox applyBrandKitCheck;

  @NonNull
  public final TextView continueButton;

  @NonNull
  public final View loadingMask;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final MovieView movieView;

  @NonNull
  public final View overlayView;

  @NonNull
  public final FrameLayout playerContainer;

  @NonNull
  public final ImageView previewImage;

  @NonNull
  public final ConstraintLayout previewLayout;

  /**
   * A nested binding over the view with id preview_options, built by PreviewOptionsBinding.bind
   * from that view.
   */
  @NonNull
  public final PreviewOptionsBinding previewOptions;

  @NonNull
  public final ConstraintLayout ratioFormatLayout;

  @NonNull
  public final ImageView thumbnailView;

  /**
   * Arguments are positional, and several share a type such as View or ImageView, so a swapped
   * pair in the call from bind would still compile but wire the wrong view to a field.
   */
  private ActivityTemplatePreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView applyButton, @NonNull ImageView backButton, @NonNull TextView editButton,
      @NonNull FragmentFormatBinding formatFragment, @NonNull MaterialCardView movieCardView,
      @NonNull FrameLayout movieViewContainer, @NonNull ImageView movieViewMask,
      @NonNull ConstraintLayout previewArea, @NonNull TextView titleTemplatePreview,
      @NonNull ConstraintLayout topArea, @NonNull Guideline topGuideline,
      @NonNull View touchMaskView, @NonNull View animationView, @NonNull CheckBox applyBrandKitCheck, @NonNull TextView continueButton, @NonNull View loadingMask, @NonNull ProgressBar loadingProgress, @NonNull MovieView movieView, @NonNull View overlayView, @NonNull FrameLayout playerContainer, @NonNull ImageView previewImage, @NonNull ConstraintLayout previewLayout, @NonNull PreviewOptionsBinding previewOptions, @NonNull ConstraintLayout ratioFormatLayout, @NonNull ImageView thumbnailView) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.applyBrandKitCheck = applyBrandKitCheck;
    this.continueButton = continueButton;
    this.loadingMask = loadingMask;
    this.loadingProgress = loadingProgress;
    this.movieView = movieView;
    this.overlayView = overlayView;
    this.playerContainer = playerContainer;
    this.previewImage = previewImage;
    this.previewLayout = previewLayout;
    this.previewOptions = previewOptions;
    this.ratioFormatLayout = ratioFormatLayout;
    this.thumbnailView = thumbnailView;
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
    // Returns the same view that bind was given.
    return rootView;
  }

  @NonNull
  public static ActivityTemplatePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the caller must place getRoot() into a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTemplatePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than
    // parent; a non-null parent is still used to build that root's LayoutParams.
    View root = inflater.inflate(R.layout.activity_template_preview, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTemplatePreviewBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a failed lookup it still names the view that was
    // missing.
    int id;
    // Labelled block with a single failure exit: each null check breaks to the throw after the
    // block, and only the final return leaves it normally.
    missingId: {
      id = R.id.apply_button;
      // findViewById infers its return type from the local, so a view of another class under this
      // id raises ClassCastException instead of taking the null path.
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
      // Fetched as a plain View because only its presence is checked here;
      // FragmentFormatBinding.bind does the typed wrapping on the next step.
      View formatFragment = rootView.findViewById(id);
      if (formatFragment == null) {
        break missingId;
      }
      // Runs before the later lookups, so anything FragmentFormatBinding.bind throws surfaces
      // before the ids after it are checked.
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

      id = R.id.animation_view;
      View animationView = rootView.findViewById(id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.apply_brand_kit_check;
      CheckBox applyBrandKitCheck = rootView.findViewById(id);
      if (applyBrandKitCheck == null) {
        break missingId;
      }

      id = R.id.continue_button;
      TextView continueButton = rootView.findViewById(id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.loading_mask;
      View loadingMask = rootView.findViewById(id);
      if (loadingMask == null) {
        break missingId;
      }

      id = R.id.loading_progress;
      ProgressBar loadingProgress = rootView.findViewById(id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.movie_view;
      MovieView movieView = rootView.findViewById(id);
      if (movieView == null) {
        break missingId;
      }

      id = R.id.overlay_view;
      View overlayView = rootView.findViewById(id);
      if (overlayView == null) {
        break missingId;
      }

      id = R.id.player_container;
      FrameLayout playerContainer = rootView.findViewById(id);
      if (playerContainer == null) {
        break missingId;
      }

      id = R.id.preview_image;
      ImageView previewImage = rootView.findViewById(id);
      if (previewImage == null) {
        break missingId;
      }

      id = R.id.preview_layout;
      ConstraintLayout previewLayout = rootView.findViewById(id);
      if (previewLayout == null) {
        break missingId;
      }

      id = R.id.preview_options;
      // Like format_fragment, only its presence is checked here; the wrapping happens in
      // PreviewOptionsBinding.bind.
      View previewOptions_view = rootView.findViewById(id);
      if (previewOptions_view == null) {
        break missingId;
      }
      PreviewOptionsBinding previewOptions = PreviewOptionsBinding.bind(previewOptions_view);

      id = R.id.ratio_format_layout;
      ConstraintLayout ratioFormatLayout = rootView.findViewById(id);
      if (ratioFormatLayout == null) {
        break missingId;
      }

      id = R.id.thumbnail_view;
      ImageView thumbnailView = rootView.findViewById(id);
      if (thumbnailView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; with any other root class,
      // bind fails here even after every lookup has succeeded.
      return new ActivityTemplatePreviewBinding((ConstraintLayout) rootView, applyButton,
          backButton, editButton, binding_formatFragment, movieCardView, movieViewContainer,
          movieViewMask, previewArea, titleTemplatePreview, topArea, topGuideline, touchMaskView, animationView, applyBrandKitCheck, continueButton, loadingMask, loadingProgress, movieView, overlayView, playerContainer, previewImage, previewLayout, previewOptions, ratioFormatLayout, thumbnailView);
    }
    // getResourceName gives the full package:type/entry form, so if back_button is missing, id
    // still holds R.id.back_button and the message ends in id/back_button.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as NullPointerException, not as an IllegalStateException, so code
    // that catches failures from bind must catch this type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
