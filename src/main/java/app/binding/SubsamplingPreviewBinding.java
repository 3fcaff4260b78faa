/*
 * Inflates, without a parent, an image preview screen built around a SubsamplingScaleImageView and
 * a MaskDrawingSubsamplingScaleImageView. The screen also holds control images, cards, a progress
 * bar, a RecyclerView, a SeekBar, text and layout guidelines. inflate looks up twenty-one child
 * views in ascending ID order. It returns a binding with the ConstraintLayout root only when every
 * one is present; otherwise it throws on the first missing ID. The holder is immutable: callers
 * read its public final fields but cannot replace the views.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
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
    // With a null parent, the root's layout_ attributes from XML are not turned into layout
    // parameters, so the caller must set them when it adds getRoot() to a container.
    View rootView = inflater.inflate(2131427477, null, false);
    int id;
    // id is overwritten right before each lookup, so when a lookup returns null and breaks out of
    // this block, id still names exactly that view.
    missingId: {
      id = 2131230942;
      ImageView editButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = 2131230978;
      ImageView expandCollapseButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (expandCollapseButton == null) {
        break missingId;
      }

      id = 2131230979;
      MaterialCardView controlScrollView = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (controlScrollView == null) {
        break missingId;
      }

      id = 2131231766;
      Guideline leftGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (leftGuideline == null) {
        break missingId;
      }

      id = 2131231824;
      // The null check catches only a missing view; if the view under this ID is not a
      // SubsamplingScaleImageView, the cast throws ClassCastException instead.
      SubsamplingScaleImageView scaleImageView = (SubsamplingScaleImageView) ViewBindings.findChildViewById(rootView, id);
      if (scaleImageView == null) {
        break missingId;
      }

      id = 2131231993;
      // The same rule holds for this app-specific view class: absence gives the missing-view
      // error, and a wrong type fails the cast.
      MaskDrawingSubsamplingScaleImageView maskView = (MaskDrawingSubsamplingScaleImageView) ViewBindings.findChildViewById(rootView, id);
      if (maskView == null) {
        break missingId;
      }

      id = 2131232047;
      Guideline topGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (topGuideline == null) {
        break missingId;
      }

      id = 2131232236;
      ImageView firstImageLabel = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (firstImageLabel == null) {
        break missingId;
      }

      id = 2131232291;
      ConstraintLayout controlLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (controlLayout == null) {
        break missingId;
      }

      id = 2131232329;
      ImageView selectScene = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (selectScene == null) {
        break missingId;
      }

      id = 2131232400;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Lookups stay in ascending ID order, so the first missing view in this sequence is the one
      // reported, and later IDs are never searched.
      id = 2131232488;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = 2131232491;
      ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = 2131232727;
      SeekBar seekBar = (SeekBar) ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = 2131232729;
      TextView labelText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = 2131232816;
      Guideline snapOnVertical = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (snapOnVertical == null) {
        break missingId;
      }

      id = 2131232817;
      MaterialCardView snapOnButton = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (snapOnButton == null) {
        break missingId;
      }

      id = 2131233063;
      ConstraintLayout bottomLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = 2131233103;
      ImageView bottomImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (bottomImage == null) {
        break missingId;
      }

      id = 2131233145;
      Guideline bottomGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (bottomGuideline == null) {
        break missingId;
      }

      id = 2131233146;
      Guideline endGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null; the root cast assumes the layout's top
      // element is a ConstraintLayout and throws ClassCastException otherwise.
      return new SubsamplingPreviewBinding((ConstraintLayout) rootView, editButton,
          expandCollapseButton, controlScrollView, leftGuideline, scaleImageView, maskView,
          topGuideline, firstImageLabel, controlLayout, selectScene, progressBar, recyclerView,
          iconImage, seekBar, labelText, snapOnVertical, snapOnButton, bottomLayout, bottomImage,
          bottomGuideline, endGuideline);
    }
    // getResourceName converts the failing numeric ID into its resource name so the exception
    // message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
