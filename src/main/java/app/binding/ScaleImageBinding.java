/*
 * Inflates an image viewer layout and resolves fifteen required children: three
 * SubsamplingScaleImageViews, a BlurImageView, three ImageViews, seven guidelines and one plain
 * View. Lookups run in a fixed order, and the first absent child ends inflate with a
 * NullPointerException that names it. The root and twelve of the children are kept as public
 * fields.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.jgabrielfreitas.core.BlurImageView;


public final class ScaleImageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final BlurImageView blurBackground;

  @NonNull
  public final SubsamplingScaleImageView fullImage;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final SubsamplingScaleImageView previewImage;

  /**
   * Plain View, so the binding accepts any view class under its id.
   */
  @NonNull
  public final View overlayView;

  @NonNull
  public final SubsamplingScaleImageView subsamplingImage;

  @NonNull
  public final ImageView thumbnailView;

  @NonNull
  public final Guideline guidelineTop;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineBottom;

  @NonNull
  public final Guideline guidelineCenter;

  /**
   * Parameters follow the lookup order in inflate, which interleaves guidelines and images. With
   * seven Guideline and three SubsamplingScaleImageView parameters of the same type, a misplaced
   * argument would compile and wire the wrong view to a field.
   */
  private ScaleImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull SubsamplingScaleImageView fullImage, @NonNull BlurImageView blurBackground,
      @NonNull Guideline guidelineTop, @NonNull Guideline innerGuidelineStart,
      @NonNull Guideline innerGuidelineEnd, @NonNull ImageView overlayImage,
      @NonNull SubsamplingScaleImageView previewImage, @NonNull Guideline guidelineStart,
      @NonNull SubsamplingScaleImageView subsamplingImage, @NonNull ImageView iconView,
      @NonNull Guideline guidelineEnd, @NonNull Guideline guidelineBottom,
      @NonNull ImageView thumbnailView, @NonNull Guideline guidelineCenter,
      @NonNull View overlayView) {
    this.rootView = rootView;
    this.blurBackground = blurBackground;
    this.fullImage = fullImage;
    this.iconView = iconView;
    this.previewImage = previewImage;
    this.overlayView = overlayView;
    this.subsamplingImage = subsamplingImage;
    this.thumbnailView = thumbnailView;
    this.guidelineTop = guidelineTop;
    this.guidelineStart = guidelineStart;
    this.guidelineEnd = guidelineEnd;
    this.guidelineBottom = guidelineBottom;
    this.guidelineCenter = guidelineCenter;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ScaleImageBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no container layout params are generated for the root; callers set them
    // when they attach it.
    View rootView = inflater.inflate(2131427479, null, false);
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // Each break leaves id on the lookup that failed, and the code after the block names it, while
    // a full pass returns from inside.
    missingId: {
      id = 2131230947;
      // If the view under this id is not a SubsamplingScaleImageView, the cast throws
      // ClassCastException before the null check.
      SubsamplingScaleImageView fullImage =
          (SubsamplingScaleImageView) ViewBindings.findChildViewById(rootView, id);
      if (fullImage == null) {
        break missingId;
      }

      id = 2131230989;
      // The BlurImageView cast fails the same way if the id belongs to another view class.
      BlurImageView blurBackground = (BlurImageView) ViewBindings.findChildViewById(rootView, id);
      if (blurBackground == null) {
        break missingId;
      }

      id = 2131231001;
      // Guideline lookups are required like any other child, so deleting a guideline from the
      // layout makes inflate throw.
      Guideline guidelineTop = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guidelineTop == null) {
        break missingId;
      }

      id = 2131231630;
      Guideline innerGuidelineStart = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (innerGuidelineStart == null) {
        break missingId;
      }

      id = 2131231631;
      Guideline innerGuidelineEnd = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (innerGuidelineEnd == null) {
        break missingId;
      }

      id = 2131231707;
      ImageView overlayImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (overlayImage == null) {
        break missingId;
      }

      id = 2131231824;
      SubsamplingScaleImageView previewImage =
          (SubsamplingScaleImageView) ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      id = 2131231940;
      Guideline guidelineStart = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guidelineStart == null) {
        break missingId;
      }

      id = 2131231993;
      SubsamplingScaleImageView subsamplingImage =
          (SubsamplingScaleImageView) ViewBindings.findChildViewById(rootView, id);
      if (subsamplingImage == null) {
        break missingId;
      }

      id = 2131232238;
      ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = 2131232552;
      Guideline guidelineEnd = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guidelineEnd == null) {
        break missingId;
      }

      id = 2131232590;
      Guideline guidelineBottom = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guidelineBottom == null) {
        break missingId;
      }

      id = 2131232591;
      ImageView thumbnailView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbnailView == null) {
        break missingId;
      }

      id = 2131233055;
      Guideline guidelineCenter = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guidelineCenter == null) {
        break missingId;
      }

      id = 2131233064;
      // No cast here, so only a missing view, not its type, can stop this step.
      View overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast, and the arguments must keep the
      // constructor's parameter order.
      return new ScaleImageBinding((ConstraintLayout) rootView, fullImage, blurBackground,
          guidelineTop, innerGuidelineStart, innerGuidelineEnd, overlayImage, previewImage,
          guidelineStart, subsamplingImage, iconView, guidelineEnd, guidelineBottom,
          thumbnailView, guidelineCenter, overlayView);
    }
    // getResourceName gives the failed id in package:type/entry form, or throws
    // Resources.NotFoundException if it has no name.
    String missingId = rootView.getResources().getResourceName(id);
    // The thrown exception carries that name, so a layout missing any of the fifteen views fails
    // here, at inflate time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
