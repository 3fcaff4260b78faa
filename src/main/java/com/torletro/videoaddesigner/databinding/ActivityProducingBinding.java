/*
 * Collects the views of the activity_producing layout into a binding, covering the preview
 * controls, the progress views and the buttons in the top, complete and share areas. inflate
 * creates the view tree from that layout and passes its root to bind. bind resolves all 26
 * required ids in a fixed order, and the first absent one aborts with a NullPointerException
 * naming it. Only when every lookup succeeds does bind call the private constructor, so each field
 * of an instance refers to a view that existed at bind time. getRoot returns the layout root as a
 * ConstraintLayout.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class ActivityProducingBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which returns it typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout background;

  @NonNull
  public final ImageView cancel;

  @NonNull
  public final ConstraintLayout completeButtonArea;

  @NonNull
  public final TextView doneButton;

  @NonNull
  public final TextView fbTextView;

  @NonNull
  public final ImageView fullScreenPreviewBtn;

  /**
   * Guidelines are ConstraintLayout helpers with no drawing of their own. They are still required
   * here, so a layout without them fails to bind.
   */
  @NonNull
  public final Guideline guidelineCenterVertical;

  @NonNull
  public final TextView igTextView;

  @NonNull
  public final TextView moreTextView;

  @NonNull
  public final FrameLayout movieViewContainer;

  @NonNull
  public final SeekBar playbackSeekBar;

  @NonNull
  public final ConstraintLayout previewArea;

  @NonNull
  public final ImageView previewButton;

  @NonNull
  public final ConstraintLayout previewController;

  @NonNull
  public final TextView previewDuration;

  @NonNull
  public final TextView produce;

  @NonNull
  public final FrameLayout produceLoadingArea;

  @NonNull
  public final ProgressBar produceProgress;

  @NonNull
  public final TextView produceProgressText;

  @NonNull
  public final ImageButton shareFbButton;

  @NonNull
  public final ImageButton shareIgButton;

  @NonNull
  public final ImageButton shareMoreButton;

  @NonNull
  public final FrameLayout thumbnailHelperView;

  /**
   * Typed as AppCompatImageView, not the plain ImageView used by the other image fields, so
   * callers can use the AppCompat API of this view without a cast.
   */
  @NonNull
  public final AppCompatImageView thumbnailImageView;

  @NonNull
  public final ConstraintLayout topArea;

  @NonNull
  public final Guideline topGuideline;

  /**
   * The 27 parameters match, in order, the lookups in bind and the arguments passed at its end.
   * Several share a type (TextView, FrameLayout, ConstraintLayout, ImageButton), so an
   * out-of-order edit still compiles but binds a field to the wrong view.
   */
  private ActivityProducingBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout background, @NonNull ImageView cancel,
      @NonNull ConstraintLayout completeButtonArea, @NonNull TextView doneButton,
      @NonNull TextView fbTextView, @NonNull ImageView fullScreenPreviewBtn,
      @NonNull Guideline guidelineCenterVertical, @NonNull TextView igTextView,
      @NonNull TextView moreTextView, @NonNull FrameLayout movieViewContainer,
      @NonNull SeekBar playbackSeekBar, @NonNull ConstraintLayout previewArea,
      @NonNull ImageView previewButton, @NonNull ConstraintLayout previewController,
      @NonNull TextView previewDuration, @NonNull TextView produce,
      @NonNull FrameLayout produceLoadingArea, @NonNull ProgressBar produceProgress,
      @NonNull TextView produceProgressText, @NonNull ImageButton shareFbButton,
      @NonNull ImageButton shareIgButton, @NonNull ImageButton shareMoreButton,
      @NonNull FrameLayout thumbnailHelperView,
      @NonNull AppCompatImageView thumbnailImageView, @NonNull ConstraintLayout topArea,
      @NonNull Guideline topGuideline) {
    this.rootView = rootView;
    this.background = background;
    this.cancel = cancel;
    this.completeButtonArea = completeButtonArea;
    this.doneButton = doneButton;
    this.fbTextView = fbTextView;
    this.fullScreenPreviewBtn = fullScreenPreviewBtn;
    this.guidelineCenterVertical = guidelineCenterVertical;
    this.igTextView = igTextView;
    this.moreTextView = moreTextView;
    this.movieViewContainer = movieViewContainer;
    this.playbackSeekBar = playbackSeekBar;
    this.previewArea = previewArea;
    this.previewButton = previewButton;
    this.previewController = previewController;
    this.previewDuration = previewDuration;
    this.produce = produce;
    this.produceLoadingArea = produceLoadingArea;
    this.produceProgress = produceProgress;
    this.produceProgressText = produceProgressText;
    this.shareFbButton = shareFbButton;
    this.shareIgButton = shareIgButton;
    this.shareMoreButton = shareMoreButton;
    this.thumbnailHelperView = thumbnailHelperView;
    this.thumbnailImageView = thumbnailImageView;
    this.topArea = topArea;
    this.topGuideline = topGuideline;
  }

  /**
   * Satisfies ViewBinding by returning the root found at bind time, which is the same object
   * passed to bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProducingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProducingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that the inflater returns the layout's own root rather than parent, while
    // parent still supplies layout params. Attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_producing, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, because addView is called on
      // it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProducingBinding bind(@NonNull View rootView) {
    // Kept outside the block so that it survives the break and identifies the failed lookup.
    int id;
    // Every lookup below assigns id before calling findViewById, so a break always leaves id
    // pointing at the view that was not found.
    missingId: {
      id = R.id.background;
      FrameLayout background = rootView.findViewById(id);
      if (background == null) {
        break missingId;
      }

      id = R.id.cancel;
      ImageView cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.complete_button_area;
      ConstraintLayout completeButtonArea = rootView.findViewById(id);
      if (completeButtonArea == null) {
        break missingId;
      }

      id = R.id.done_button;
      TextView doneButton = rootView.findViewById(id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.fb_text_view;
      TextView fbTextView = rootView.findViewById(id);
      if (fbTextView == null) {
        break missingId;
      }

      id = R.id.full_screen_preview_btn;
      ImageView fullScreenPreviewBtn = rootView.findViewById(id);
      if (fullScreenPreviewBtn == null) {
        break missingId;
      }

      id = R.id.guideline_center_vertical;
      Guideline guidelineCenterVertical = rootView.findViewById(id);
      if (guidelineCenterVertical == null) {
        break missingId;
      }

      id = R.id.ig_text_view;
      TextView igTextView = rootView.findViewById(id);
      if (igTextView == null) {
        break missingId;
      }

      id = R.id.more_text_view;
      TextView moreTextView = rootView.findViewById(id);
      if (moreTextView == null) {
        break missingId;
      }

      id = R.id.movie_view_container;
      FrameLayout movieViewContainer = rootView.findViewById(id);
      if (movieViewContainer == null) {
        break missingId;
      }

      id = R.id.playback_seek_bar;
      SeekBar playbackSeekBar = rootView.findViewById(id);
      if (playbackSeekBar == null) {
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

      id = R.id.preview_controller;
      ConstraintLayout previewController = rootView.findViewById(id);
      if (previewController == null) {
        break missingId;
      }

      id = R.id.preview_duration;
      TextView previewDuration = rootView.findViewById(id);
      if (previewDuration == null) {
        break missingId;
      }

      // The field, the local and the resource id are all named produce. Renaming the id in the
      // layout therefore means changing this lookup too.
      id = R.id.produce;
      TextView produce = rootView.findViewById(id);
      if (produce == null) {
        break missingId;
      }

      id = R.id.produce_loading_area;
      FrameLayout produceLoadingArea = rootView.findViewById(id);
      if (produceLoadingArea == null) {
        break missingId;
      }

      id = R.id.produce_progress;
      ProgressBar produceProgress = rootView.findViewById(id);
      if (produceProgress == null) {
        break missingId;
      }

      id = R.id.produce_progress_text;
      TextView produceProgressText = rootView.findViewById(id);
      if (produceProgressText == null) {
        break missingId;
      }

      id = R.id.share_fb_button;
      ImageButton shareFbButton = rootView.findViewById(id);
      if (shareFbButton == null) {
        break missingId;
      }

      id = R.id.share_ig_button;
      ImageButton shareIgButton = rootView.findViewById(id);
      if (shareIgButton == null) {
        break missingId;
      }

      id = R.id.share_more_button;
      ImageButton shareMoreButton = rootView.findViewById(id);
      if (shareMoreButton == null) {
        break missingId;
      }

      // Some ids in this layout are camelCase (thumbnailHelperView, topArea, topGuideline) and
      // others are snake_case. Each lookup must use the id exactly as the layout spells it.
      id = R.id.thumbnailHelperView;
      FrameLayout thumbnailHelperView = rootView.findViewById(id);
      if (thumbnailHelperView == null) {
        break missingId;
      }

      id = R.id.thumbnail_image_view;
      AppCompatImageView thumbnailImageView = rootView.findViewById(id);
      if (thumbnailImageView == null) {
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

      // Reached only when all 26 lookups returned views. The cast requires the layout's root
      // element to be a ConstraintLayout, otherwise ClassCastException is thrown.
      return new ActivityProducingBinding((ConstraintLayout) rootView, background, cancel,
          completeButtonArea, doneButton, fbTextView, fullScreenPreviewBtn, guidelineCenterVertical,
          igTextView, moreTextView, movieViewContainer, playbackSeekBar, previewArea, previewButton,
          previewController, previewDuration, produce, produceLoadingArea, produceProgress,
          produceProgressText, shareFbButton, shareIgButton, shareMoreButton, thumbnailHelperView,
          thumbnailImageView, topArea, topGuideline);
    }
    // getResourceName maps the failed numeric id to a package:id/entry name. For example, a layout
    // missing only preview_duration stops at that lookup, and the message ends in
    // id/preview_duration.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here stops binding before any instance exists, so code holding a binding never
    // meets a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
