/*
 * Inflates a settings row rooted in a ConstraintLayout with no parent and binds fourteen
 * references, including a switch, icons, text views, a progress bar, layouts, a card, a frame, a
 * divider and a nested binding for an included status section. inflate runs sixteen lookups in a
 * fixed order. Each one can stop the method with a NullPointerException that names the first
 * absent resource, so a returned binding means every lookup succeeded.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;


public final class SettingsItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final SwitchMaterial enableSwitch;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final ListBinding2 statusSection;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final FrameLayout overlayFrame;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final View dividerView;

  private SettingsItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwitchMaterial enableSwitch, @NonNull ImageView leftIcon,
      @NonNull ImageView rightIcon, @NonNull TextView captionText,
      @NonNull ListBinding2 statusSection, @NonNull ConstraintLayout rootLayout,
      @NonNull ProgressBar loadingBar, @NonNull ConstraintLayout contentLayout,
      @NonNull MaterialCardView cardView, @NonNull FrameLayout overlayFrame,
      @NonNull ImageView badgeImage, @NonNull ConstraintLayout footerLayout,
      @NonNull TextView descriptionText, @NonNull ConstraintLayout footerParentLayout,
      @NonNull Guideline horizontalGuideline, @NonNull View dividerView) {
    this.rootView = rootView;
    this.enableSwitch = enableSwitch;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.captionText = captionText;
    this.statusSection = statusSection;
    this.loadingBar = loadingBar;
    this.contentLayout = contentLayout;
    this.cardView = cardView;
    this.overlayFrame = overlayFrame;
    this.badgeImage = badgeImage;
    this.footerLayout = footerLayout;
    this.descriptionText = descriptionText;
    this.dividerView = dividerView;
  }

  @NonNull
  public static SettingsItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the root no layout parameters from a container, and attachToRoot false
    // means the caller must add getRoot() to a view tree.
    View rootView = inflater.inflate(2131427400, null, false);
    int id;
    // The labelled block lets any of the sixteen lookups leave with a single break, and id keeps
    // the value assigned just before the lookup that failed. For example, if loadingBar is absent,
    // the first six lookups have passed and the message names the loading bar's ID.
    missingId: {
      id = 2131230897;
      SwitchMaterial enableSwitch = (SwitchMaterial) ViewBindings.findChildViewById(rootView, id);
      if (enableSwitch == null) {
        break missingId;
      }

      id = 2131230898;
      ImageView leftIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = 2131230942;
      ImageView rightIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      id = 2131231442;
      TextView captionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = 2131231649;
      // The included status section is located as a plain View and only then converted by
      // ListBinding2.bind, so an absent include is reported by its ID rather than inside bind.
      View viewStatusSection = ViewBindings.findChildViewById(rootView, id);
      if (viewStatusSection == null) {
        break missingId;
      }
      ListBinding2 statusSection = ListBinding2.bind(viewStatusSection);

      id = 2131231955;
      // This child is required for inflation to succeed, yet the constructor stores no field for
      // it, so callers cannot reach it through the binding.
      ConstraintLayout rootLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = 2131231956;
      ProgressBar loadingBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      id = 2131231957;
      ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131232096;
      MaterialCardView cardView = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = 2131232098;
      FrameLayout overlayFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (overlayFrame == null) {
        break missingId;
      }

      id = 2131232100;
      ImageView badgeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = 2131232362;
      ConstraintLayout footerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = 2131233025;
      TextView descriptionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = 2131233047;
      // Like rootLayout, this layout and the Guideline after it are checked for presence and then
      // passed to the constructor without being stored.
      ConstraintLayout footerParentLayout =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (footerParentLayout == null) {
        break missingId;
      }

      id = 2131233045;
      Guideline horizontalGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (horizontalGuideline == null) {
        break missingId;
      }

      id = 2131233065;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after every child is found, and a root of
      // another type fails here with a ClassCastException.
      return new SettingsItemBinding((ConstraintLayout) rootView, enableSwitch, leftIcon, rightIcon,
          captionText, statusSection, rootLayout, loadingBar, contentLayout, cardView, overlayFrame,
          badgeImage, footerLayout, descriptionText, footerParentLayout, horizontalGuideline,
          dividerView);
    }
    // getResourceName converts the failing ID into its package:type/name text, and an ID unknown
    // to the resources throws Resources.NotFoundException instead of the NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
