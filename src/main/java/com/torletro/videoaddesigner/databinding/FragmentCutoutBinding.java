/*
 * Holds typed references to the twenty-one child views of the fragment_cutout layout, among them a
 * SubsamplingScaleImageView, a MaskDrawingSubsamplingScaleImageView, a RecyclerView and seek-bar
 * controls. inflate builds the tree from R.layout.fragment_cutout and passes it to bind. bind
 * looks up each view by id and either returns a fully filled instance or throws naming the first
 * missing id. Three extra getters return the same objects as the fields maskImageView, imageView
 * and strokeSizePresentView, so code can use either path and always sees one shared view.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.ui.widget.MaskDrawingSubsamplingScaleImageView;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.material.card.MaterialCardView;

public final class FragmentCutoutBinding implements ViewBinding {
  /**
   * Private root, read back through getRoot; it is the very view handed to bind, not one of its
   * children.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView birdImageView;

  @NonNull
  public final MaterialCardView birdParentView;

  @NonNull
  public final Guideline horizontalGuideline;

  /**
   * Uses the same id name image_view as the other cutout bindings but is typed as
   * SubsamplingScaleImageView here, so bind needs a tree inflated from fragment_cutout itself.
   */
  @NonNull
  public final SubsamplingScaleImageView imageView;

  /**
   * Typed as MaskDrawingSubsamplingScaleImageView, so the layout must hold that class or a
   * subclass under mask_image_view for the typed lookup in bind to succeed.
   */
  @NonNull
  public final MaskDrawingSubsamplingScaleImageView maskImageView;

  @NonNull
  public final Guideline middleGuideline;

  @NonNull
  public final ImageView okButton;

  @NonNull
  public final ConstraintLayout paintSizeView;

  @NonNull
  public final ImageView placeHolderImageView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView redoButton;

  @NonNull
  public final SeekBar sizeSeekBar;

  @NonNull
  public final TextView sizeTextView;

  @NonNull
  public final Guideline strokeSizePresentGuideline;

  @NonNull
  public final MaterialCardView strokeSizePresentView;

  @NonNull
  public final ConstraintLayout topView;

  @NonNull
  public final ImageView undoButton;

  @NonNull
  public final Guideline verticalFixedGuideline;

  @NonNull
  public final Guideline verticalGuideline;

  /**
   * Private; only bind calls it, and only after all twenty-one lookups gave non-null views.
   */
  private FragmentCutoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backButton,
      @NonNull ImageView birdImageView, @NonNull MaterialCardView birdParentView,
      @NonNull Guideline horizontalGuideline, @NonNull SubsamplingScaleImageView imageView,
      @NonNull MaskDrawingSubsamplingScaleImageView maskImageView,
      @NonNull Guideline middleGuideline, @NonNull ImageView okButton,
      @NonNull ConstraintLayout paintSizeView, @NonNull ImageView placeHolderImageView,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerView,
      @NonNull ImageView redoButton, @NonNull SeekBar sizeSeekBar, @NonNull TextView sizeTextView,
      @NonNull Guideline strokeSizePresentGuideline,
      @NonNull MaterialCardView strokeSizePresentView, @NonNull ConstraintLayout topView,
      @NonNull ImageView undoButton, @NonNull Guideline verticalFixedGuideline,
      @NonNull Guideline verticalGuideline) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.birdImageView = birdImageView;
    this.birdParentView = birdParentView;
    this.horizontalGuideline = horizontalGuideline;
    this.imageView = imageView;
    this.maskImageView = maskImageView;
    this.middleGuideline = middleGuideline;
    this.okButton = okButton;
    this.paintSizeView = paintSizeView;
    this.placeHolderImageView = placeHolderImageView;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.redoButton = redoButton;
    this.sizeSeekBar = sizeSeekBar;
    this.sizeTextView = sizeTextView;
    this.strokeSizePresentGuideline = strokeSizePresentGuideline;
    this.strokeSizePresentView = strokeSizePresentView;
    this.topView = topView;
    this.undoButton = undoButton;
    this.verticalFixedGuideline = verticalFixedGuideline;
    this.verticalGuideline = verticalGuideline;
  }

  /** The cutout listeners' names for maskImageView, imageView and strokeSizePresentView. */
  @NonNull
  public MaskDrawingSubsamplingScaleImageView getMaskImage() {
    // Returns the stored field with no lookup, so repeated calls give the same instance.
    return maskImageView;
  }

  @NonNull
  public SubsamplingScaleImageView getScaleImage() {
    // Returns the same object as the imageView field on every call, since that field is final.
    return imageView;
  }

  @NonNull
  public MaterialCardView getControlCard() {
    // Returns the card strokeSizePresentView, not the guideline strokeSizePresentGuideline that
    // shares its name stem.
    return strokeSizePresentView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCutoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach: the root is returned on its own, and the caller must add it to a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCutoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout's root rather than the parent,
    // which bind needs as its search origin. A given parent is still used to build the root's
    // layout params.
    View root = inflater.inflate(R.layout.fragment_cutout, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCutoutBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id kept for the error message.
    int id;
    // Ids are checked in field order and the first miss ends the search; if both progress_bar and
    // recycler_view are absent, the message names progress_bar only.
    missingId: {
      id = R.id.back_button;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bird_image_view;
      ImageView birdImageView = rootView.findViewById(id);
      if (birdImageView == null) {
        break missingId;
      }

      id = R.id.bird_parent_view;
      MaterialCardView birdParentView = rootView.findViewById(id);
      if (birdParentView == null) {
        break missingId;
      }

      id = R.id.horizontal_guideline;
      Guideline horizontalGuideline = rootView.findViewById(id);
      if (horizontalGuideline == null) {
        break missingId;
      }

      id = R.id.image_view;
      SubsamplingScaleImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.mask_image_view;
      MaskDrawingSubsamplingScaleImageView maskImageView = rootView.findViewById(id);
      if (maskImageView == null) {
        break missingId;
      }

      id = R.id.middle_guideline;
      Guideline middleGuideline = rootView.findViewById(id);
      if (middleGuideline == null) {
        break missingId;
      }

      id = R.id.ok_button;
      ImageView okButton = rootView.findViewById(id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.paint_size_view;
      // paintSizeView and topView are ConstraintLayouts inside the root; findViewById searches the
      // whole subtree, so only the id matters, not how deeply the view is nested.
      ConstraintLayout paintSizeView = rootView.findViewById(id);
      if (paintSizeView == null) {
        break missingId;
      }

      id = R.id.place_holder_image_view;
      ImageView placeHolderImageView = rootView.findViewById(id);
      if (placeHolderImageView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.redo_button;
      ImageView redoButton = rootView.findViewById(id);
      if (redoButton == null) {
        break missingId;
      }

      id = R.id.size_seek_bar;
      SeekBar sizeSeekBar = rootView.findViewById(id);
      if (sizeSeekBar == null) {
        break missingId;
      }

      id = R.id.size_text_view;
      TextView sizeTextView = rootView.findViewById(id);
      if (sizeTextView == null) {
        break missingId;
      }

      id = R.id.stroke_size_present_guideline;
      Guideline strokeSizePresentGuideline = rootView.findViewById(id);
      if (strokeSizePresentGuideline == null) {
        break missingId;
      }

      id = R.id.stroke_size_present_view;
      MaterialCardView strokeSizePresentView = rootView.findViewById(id);
      if (strokeSizePresentView == null) {
        break missingId;
      }

      id = R.id.top_view;
      ConstraintLayout topView = rootView.findViewById(id);
      if (topView == null) {
        break missingId;
      }

      id = R.id.undo_button;
      ImageView undoButton = rootView.findViewById(id);
      if (undoButton == null) {
        break missingId;
      }

      id = R.id.vertical_fixed_guideline;
      Guideline verticalFixedGuideline = rootView.findViewById(id);
      if (verticalFixedGuideline == null) {
        break missingId;
      }

      id = R.id.vertical_guideline;
      Guideline verticalGuideline = rootView.findViewById(id);
      if (verticalGuideline == null) {
        break missingId;
      }

      // Only reached when no lookup broke out; the cast needs the bound root to be a
      // ConstraintLayout or it throws ClassCastException.
      return new FragmentCutoutBinding((ConstraintLayout) rootView, backButton, birdImageView,
          birdParentView, horizontalGuideline, imageView, maskImageView, middleGuideline, okButton,
          paintSizeView, placeHolderImageView, progressBar, recyclerView, redoButton, sizeSeekBar,
          sizeTextView, strokeSizePresentGuideline, strokeSizePresentView, topView, undoButton,
          verticalFixedGuideline, verticalGuideline);
    }
    // The resource name of the last id tried, which is the missing one, goes into the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
