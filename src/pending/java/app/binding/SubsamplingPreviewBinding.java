package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.ui.widget.MaskDrawingSubsamplingScaleImageView;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.material.card.MaterialCardView;

import viewutil.ViewFinder;

/**
 * Twenty-one views must be found for inflate to succeed, but the guidelines, controlLayout,
 * labelText and bottomLayout are not kept as fields.
 */
public final class SubsamplingPreviewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView editButton;

  @NonNull
  public final ImageView expandCollapseButton;

  @NonNull
  public final MaterialCardView controlScrollView;

  @NonNull
  public final SubsamplingScaleImageView scaleImageView;

  @NonNull
  public final MaskDrawingSubsamplingScaleImageView maskView;

  @NonNull
  public final ImageView firstImageLabel;

  @NonNull
  public final ImageView selectScene;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final MaterialCardView snapOnButton;

  @NonNull
  public final ImageView bottomImage;

  /**
   * Parameter order must match the call in inflate; many neighbours share a type, so a swap still
   * compiles.
   */
  private SubsamplingPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView editButton, @NonNull ImageView expandCollapseButton,
      @NonNull MaterialCardView controlScrollView, @NonNull Guideline leftGuideline,
      @NonNull SubsamplingScaleImageView scaleImageView,
      @NonNull MaskDrawingSubsamplingScaleImageView maskView, @NonNull Guideline topGuideline,
      @NonNull ImageView firstImageLabel, @NonNull ConstraintLayout controlLayout,
      @NonNull ImageView selectScene, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerView, @NonNull ImageView iconImage, @NonNull SeekBar seekBar,
      @NonNull TextView labelText, @NonNull Guideline snapOnVertical,
      @NonNull MaterialCardView snapOnButton, @NonNull ConstraintLayout bottomLayout,
      @NonNull ImageView bottomImage, @NonNull Guideline bottomGuideline,
      @NonNull Guideline endGuideline) {
    this.rootView = rootView;
    this.editButton = editButton;
    this.expandCollapseButton = expandCollapseButton;
    this.controlScrollView = controlScrollView;
    this.scaleImageView = scaleImageView;
    this.maskView = maskView;
    this.firstImageLabel = firstImageLabel;
    this.selectScene = selectScene;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.iconImage = iconImage;
    this.seekBar = seekBar;
    this.snapOnButton = snapOnButton;
    this.bottomImage = bottomImage;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static SubsamplingPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the caller attaches the root and its layout params.
    View rootView = inflater.inflate(2131427477, null, false);
    int id;
    // Lookups stop at the first miss, leaving id set to that view for the message.
    missingId: {
      id = 2131230942;
      ImageView editButton = (ImageView) ViewFinder.findChildViewById(id, rootView);
      if (editButton == null) {
        break missingId;
      }

      id = 2131230978;
      ImageView expandCollapseButton = (ImageView) ViewFinder.findChildViewById(id, rootView);
      if (expandCollapseButton == null) {
        break missingId;
      }

      id = 2131230979;
      MaterialCardView controlScrollView = (MaterialCardView) ViewFinder.findChildViewById(id, rootView);
      if (controlScrollView == null) {
        break missingId;
      }

      id = 2131231766;
      // Required but dropped by the constructor, like every guideline here.
      Guideline leftGuideline = (Guideline) ViewFinder.findChildViewById(id, rootView);
      if (leftGuideline == null) {
        break missingId;
      }

      id = 2131231824;
      SubsamplingScaleImageView scaleImageView = (SubsamplingScaleImageView) ViewFinder.findChildViewById(id, rootView);
      if (scaleImageView == null) {
        break missingId;
      }

      id = 2131231993;
      MaskDrawingSubsamplingScaleImageView maskView = (MaskDrawingSubsamplingScaleImageView) ViewFinder.findChildViewById(id, rootView);
      if (maskView == null) {
        break missingId;
      }

      id = 2131232047;
      Guideline topGuideline = (Guideline) ViewFinder.findChildViewById(id, rootView);
      if (topGuideline == null) {
        break missingId;
      }

      id = 2131232236;
      ImageView firstImageLabel = (ImageView) ViewFinder.findChildViewById(id, rootView);
      if (firstImageLabel == null) {
        break missingId;
      }

      id = 2131232291;
      ConstraintLayout controlLayout = (ConstraintLayout) ViewFinder.findChildViewById(id, rootView);
      if (controlLayout == null) {
        break missingId;
      }

      id = 2131232329;
      ImageView selectScene = (ImageView) ViewFinder.findChildViewById(id, rootView);
      if (selectScene == null) {
        break missingId;
      }

      id = 2131232400;
      ProgressBar progressBar = (ProgressBar) ViewFinder.findChildViewById(id, rootView);
      if (progressBar == null) {
        break missingId;
      }

      id = 2131232488;
      RecyclerView recyclerView = (RecyclerView) ViewFinder.findChildViewById(id, rootView);
      if (recyclerView == null) {
        break missingId;
      }

      id = 2131232491;
      ImageView iconImage = (ImageView) ViewFinder.findChildViewById(id, rootView);
      if (iconImage == null) {
        break missingId;
      }

      id = 2131232727;
      SeekBar seekBar = (SeekBar) ViewFinder.findChildViewById(id, rootView);
      if (seekBar == null) {
        break missingId;
      }

      id = 2131232729;
      // Required to be present but not exposed through the binding.
      TextView labelText = (TextView) ViewFinder.findChildViewById(id, rootView);
      if (labelText == null) {
        break missingId;
      }

      id = 2131232816;
      Guideline snapOnVertical = (Guideline) ViewFinder.findChildViewById(id, rootView);
      if (snapOnVertical == null) {
        break missingId;
      }

      id = 2131232817;
      MaterialCardView snapOnButton = (MaterialCardView) ViewFinder.findChildViewById(id, rootView);
      if (snapOnButton == null) {
        break missingId;
      }

      id = 2131233063;
      ConstraintLayout bottomLayout = (ConstraintLayout) ViewFinder.findChildViewById(id, rootView);
      if (bottomLayout == null) {
        break missingId;
      }

      id = 2131233103;
      ImageView bottomImage = (ImageView) ViewFinder.findChildViewById(id, rootView);
      if (bottomImage == null) {
        break missingId;
      }

      id = 2131233145;
      Guideline bottomGuideline = (Guideline) ViewFinder.findChildViewById(id, rootView);
      if (bottomGuideline == null) {
        break missingId;
      }

      id = 2131233146;
      Guideline endGuideline = (Guideline) ViewFinder.findChildViewById(id, rootView);
      if (endGuideline == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws.
      return new SubsamplingPreviewBinding((ConstraintLayout) rootView, editButton,
          expandCollapseButton, controlScrollView, leftGuideline, scaleImageView, maskView,
          topGuideline, firstImageLabel, controlLayout, selectScene, progressBar, recyclerView,
          iconImage, seekBar, labelText, snapOnVertical, snapOnButton, bottomLayout, bottomImage,
          bottomGuideline, endGuideline);
    }
    // Only reachable through a break, so id is a valid resource id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
