/*
 * Inflates a preview screen with no parent and resolves sixteen child views in turn: images, a
 * BlurImageView, guidelines, a card, a button, a title text and a divider. It returns them in an
 * immutable holder rooted at a ConstraintLayout. inflate is the single entry point because the
 * constructor is private. It checks each view in ascending ID order and either returns a complete
 * binding or throws an exception naming the first ID it could not find, so a half-built binding
 * never escapes.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.jgabrielfreitas.core.BlurImageView;


public final class BlurPreviewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final BlurImageView blurImage;

  @NonNull
  public final Guideline bottomGuideline;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final Guideline middleGuideline;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView topImage;

  @NonNull
  public final Guideline topGuideline;

  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final ImageView bottomImage;

  @NonNull
  public final ImageView overlayImage;

  @NonNull
  public final View divider;

  @NonNull
  public final Guideline startGuideline;

  private BlurPreviewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backgroundImage,
      @NonNull BlurImageView blurImage, @NonNull Guideline bottomGuideline,
      @NonNull CardView cardView, @NonNull Button actionButton, @NonNull ImageView iconImage,
      @NonNull ImageView imageView2, @NonNull Guideline middleGuideline,
      @NonNull TextView titleText, @NonNull ImageView topImage, @NonNull Guideline topGuideline,
      @NonNull Guideline endGuideline, @NonNull ImageView bottomImage,
      @NonNull ImageView overlayImage, @NonNull View divider,
      @NonNull Guideline startGuideline) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.blurImage = blurImage;
    this.bottomGuideline = bottomGuideline;
    this.cardView = cardView;
    this.actionButton = actionButton;
    this.imageView2 = imageView2;
    this.middleGuideline = middleGuideline;
    this.titleText = titleText;
    this.topImage = topImage;
    this.topGuideline = topGuideline;
    this.endGuideline = endGuideline;
    this.bottomImage = bottomImage;
    this.overlayImage = overlayImage;
    this.divider = divider;
    this.startGuideline = startGuideline;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static BlurPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater does not turn the root's own layout_ attributes into
    // layout parameters, so the caller must set them when it adds getRoot() to a container.
    View rootView = inflater.inflate(2131427478, null, false);
    int id;
    // id is overwritten before each lookup so that, after a break, it still names the view that
    // was missing; the first gap stops the search and later views are never looked up.
    missingId: {
      id = 2131230947;
      ImageView backgroundImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = 2131230989;
      // The null check covers only a missing view; a view of another type under this ID passes the
      // lookup and then throws ClassCastException on this cast.
      BlurImageView blurImage = (BlurImageView) ViewBindings.findChildViewById(rootView, id);
      if (blurImage == null) {
        break missingId;
      }

      id = 2131231001;
      Guideline bottomGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (bottomGuideline == null) {
        break missingId;
      }

      id = 2131231491;
      CardView cardView = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = 2131231492;
      Button actionButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = 2131231707;
      ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = 2131231824;
      ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = 2131231940;
      Guideline middleGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (middleGuideline == null) {
        break missingId;
      }

      id = 2131232039;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131232238;
      ImageView topImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (topImage == null) {
        break missingId;
      }

      id = 2131232552;
      Guideline topGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (topGuideline == null) {
        break missingId;
      }

      id = 2131232590;
      Guideline endGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = 2131232591;
      ImageView bottomImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (bottomImage == null) {
        break missingId;
      }

      id = 2131232592;
      ImageView overlayImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (overlayImage == null) {
        break missingId;
      }

      id = 2131232696;
      // Looked up as a plain View with no cast, so any widget type under this ID is accepted.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = 2131233055;
      Guideline startGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a ConstraintLayout; a different root
      // type throws ClassCastException even though every child was found.
      return new BlurPreviewBinding((ConstraintLayout) rootView, backgroundImage, blurImage,
          bottomGuideline, cardView, actionButton, iconImage, imageView2, middleGuideline,
          titleText, topImage, topGuideline, endGuideline, bottomImage, overlayImage, divider,
          startGuideline);
    }
    // Only reachable through a break; getResourceName converts the stored numeric ID into its
    // resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
