/*
 * Inflates a card layout, checks that nine child views exist, and keeps the root ConstraintLayout
 * plus six of those children as public fields, including a MaterialCardView and a plain View named
 * divider. A missing child ends inflate with a NullPointerException that names it; getRoot returns
 * the detached root for the caller to attach.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;


public final class MaterialCardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  /**
   * Typed as plain View, so any view class under its id satisfies the binding.
   */
  @NonNull
  public final View divider;

  /**
   * Parameters follow lookup order, not field order, and several share a type, so a swapped
   * argument in inflate would compile and bind the wrong view.
   */
  private MaterialCardBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull ImageView iconImage, @NonNull LinearLayout contentLayout,
      @NonNull MaterialCardView cardView, @NonNull TextView titleText,
      @NonNull FrameLayout frameContainer, @NonNull ImageView extraImage,
      @NonNull TextView subtitleText, @NonNull TextView footerText) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.footerText = footerText;
    this.iconImage = iconImage;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.divider = divider;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static MaterialCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with a null parent, so the root gets no layout params from a container and the
    // caller sets them on attach.
    View rootView = inflater.inflate(2131427534, null, false);
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = 2131230948;
      // No cast is applied here, so this lookup can only fail by returning null, never by type.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = 2131231191;
      ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = 2131231257;
      LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131231370;
      // If the view under this id is not a MaterialCardView, the cast throws ClassCastException
      // instead of reaching the null check.
      MaterialCardView cardView = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = 2131231690;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131231803;
      FrameLayout frameContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = 2131231804;
      ImageView extraImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (extraImage == null) {
        break missingId;
      }

      id = 2131232039;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131233027;
      TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      return new MaterialCardBinding((ConstraintLayout) rootView, divider, iconImage, contentLayout,
          cardView, titleText, frameContainer, extraImage, subtitleText, footerText);
    }
    // id still holds the first id whose lookup came back null; getResourceName throws
    // Resources.NotFoundException if that id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
