/*
 * Inflates a list-row layout and binds its root and its child views (check box, card, texts,
 * images, divider, overlay, progress bar) to final fields. The one public entry point, inflate,
 * inflates the layout detached from parent and resolves the children in a fixed order. The first
 * lookup that returns null ends the search, and a NullPointerException names that view's resource.
 * Each lookup is also cast to a concrete widget type, so a view with the right ID but the wrong
 * class fails with a ClassCastException rather than the missing-view message. Only a fully
 * resolved set of views reaches the private constructor.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;


import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;

public final class CardListItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialCheckBox checkBox;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final ImageView actionIcon;

  @NonNull
  public final View divider;

  /**
   * The cast in inflate requires the view under this ID to be a FrameLayout.
   */
  @NonNull
  public final FrameLayout overlay;

  /**
   * The cast in inflate requires the view under this ID to be a ProgressBar or one of its
   * subclasses.
   */
  @NonNull
  public final ProgressBar progress;

  private CardListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCheckBox checkBox, @NonNull MaterialCardView card,
      @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull ImageView thumbnail,
      @NonNull TextView durationText, @NonNull ImageView statusIcon,
      @NonNull ImageView actionIcon, @NonNull LinearLayout actionContainer,
      @NonNull View divider, @NonNull FrameLayout overlay, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.card = card;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.thumbnail = thumbnail;
    this.durationText = durationText;
    this.statusIcon = statusIcon;
    this.actionIcon = actionIcon;
    this.divider = divider;
    this.overlay = overlay;
    this.progress = progress;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CardListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // attachToRoot is false, so the row is not added to parent here; a list adapter or other
    // caller must attach getRoot() itself.
    View root = inflater.inflate(2131427796, parent, false);
    // Updated before every lookup, so when a lookup fails it still holds the ID that could not be
    // found.
    int id;
    missingId: {
      id = 2131231164;
      // The check box is looked up first, so if several views are missing only the check box is
      // reported; later views are never searched.
      MaterialCheckBox checkBox = (MaterialCheckBox) ViewBindings.findChildViewById(root, id);
      if (checkBox == null) {
        break missingId;
      }

      id = 2131231195;
      // A MaterialCardView is needed here; a plain CardView under the same ID would fail this
      // cast.
      MaterialCardView card = (MaterialCardView) ViewBindings.findChildViewById(root, id);
      if (card == null) {
        break missingId;
      }

      id = 2131231196;
      TextView titleText = (TextView) ViewBindings.findChildViewById(root, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131231197;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(root, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131231198;
      ImageView thumbnail = (ImageView) ViewBindings.findChildViewById(root, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = 2131231199;
      TextView durationText = (TextView) ViewBindings.findChildViewById(root, id);
      if (durationText == null) {
        break missingId;
      }

      id = 2131231201;
      ImageView statusIcon = (ImageView) ViewBindings.findChildViewById(root, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = 2131231202;
      ImageView actionIcon = (ImageView) ViewBindings.findChildViewById(root, id);
      if (actionIcon == null) {
        break missingId;
      }

      id = 2131231203;
      // This lookup must succeed for inflate to return, just like the others.
      LinearLayout actionContainer = (LinearLayout) ViewBindings.findChildViewById(root, id);
      if (actionContainer == null) {
        break missingId;
      }

      id = 2131232377;
      // The divider is kept as a plain View, so any widget type is accepted under this ID.
      View divider = ViewBindings.findChildViewById(root, id);
      if (divider == null) {
        break missingId;
      }

      id = 2131233113;
      FrameLayout overlay = (FrameLayout) ViewBindings.findChildViewById(root, id);
      if (overlay == null) {
        break missingId;
      }

      id = 2131233121;
      ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(root, id);
      if (progress == null) {
        break missingId;
      }

      // The cast to ConstraintLayout requires the layout's top element to be a ConstraintLayout.
      return new CardListItemBinding((ConstraintLayout) root, checkBox, card, titleText,
          subtitleText, thumbnail, durationText, statusIcon, actionIcon, actionContainer, divider,
          overlay, progress);
    }
    // Reached only through a break, when id names the first view that was not found.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
