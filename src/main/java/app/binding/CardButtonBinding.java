/*
 * Gives typed access to one inflated card layout: final fields hold its root ConstraintLayout and
 * eight child widgets, so callers do not search the tree again. The static inflate method builds
 * the tree with no parent and looks up each required child by resource ID in ascending ID order.
 * It calls the private constructor only when every lookup succeeds, and otherwise throws a
 * NullPointerException naming the first missing resource. The object keeps no other state, and
 * getRoot returns the root for the caller to attach.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;


/**
 * Binding for a card button layout; field names do not follow widget types (cardView is a
 * CardView, panelThree a plain View), so check the declared type before use.
 */
public final class CardButtonBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * The constructor assigns the one root object to both rootLayout and rootView, so either
   * reference reaches the same layout.
   */
  public final ConstraintLayout rootLayout;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final View panelThree;

  /**
   * Private, so instances come only from inflate, which passes each child only after its lookup
   * has returned non-null; the constructor itself stores references and checks nothing.
   */
  private CardButtonBinding(@NonNull ConstraintLayout rootView, @NonNull Button actionButton,
      @NonNull ImageView iconImage, @NonNull ProgressBar loadingBar,
      @NonNull CardView cardView, @NonNull TextView titleText, @NonNull Button secondaryButton,
      @NonNull TextView subtitleText, @NonNull View panelThree, @NonNull Guideline footerText) {
    this.rootView = rootView;
    this.rootLayout = rootView;
    this.actionButton = actionButton;
    this.iconImage = iconImage;
    this.loadingBar = loadingBar;
    this.cardView = cardView;
    this.titleText = titleText;
    this.secondaryButton = secondaryButton;
    this.subtitleText = subtitleText;
    this.panelThree = panelThree;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static CardButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToRoot false, the root gets no layout params from any container
    // and is returned unattached, so the caller must add getRoot() to a hierarchy.
    View rootView = inflater.inflate(2131427465, null, false);
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // A failed lookup breaks out of this labeled block and skips the return, with id still holding
    // the ID that failed. For example, if the image lookup returns null, control reaches the throw
    // with id equal to the second constant, and the later lookups never run.
    missingId: {
      id = 2131230942;
      Button actionButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = 2131231399;
      ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = 2131231400;
      ProgressBar loadingBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      id = 2131231491;
      CardView cardView = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = 2131232039;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131232236;
      Button secondaryButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = 2131232407;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131232696;
      View panelThree = ViewBindings.findChildViewById(rootView, id);
      if (panelThree == null) {
        break missingId;
      }

      id = 2131233055;
      Guideline footerText = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a root that is not a ConstraintLayout
      // throws ClassCastException here, not the missing-view error.
      return new CardButtonBinding((ConstraintLayout) rootView, actionButton, iconImage,
          loadingBar, cardView, titleText, secondaryButton, subtitleText, panelThree,
          footerText);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message, and
    // throws Resources.NotFoundException itself if the ID is not defined in these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
