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
 * Binding for a card button layout; field names do not follow widget types (loadingBar is a
 * CardView, panelThree a plain View), so check the declared type before use.
 */
public final class CardButtonBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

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
   * footerText is a Guideline that is required to exist but not kept as a field.
   */
  private CardButtonBinding(@NonNull ConstraintLayout rootView, @NonNull Button contentMain,
      @NonNull ImageView contentButton, @NonNull ProgressBar contentSettings,
      @NonNull CardView loadingBar, @NonNull TextView topPanel, @NonNull Button footerImage,
      @NonNull TextView contentLayout, @NonNull View panelThree, @NonNull Guideline footerText) {
    this.rootView = rootView;
    this.actionButton = contentMain;
    this.iconImage = contentButton;
    this.loadingBar = contentSettings;
    this.cardView = loadingBar;
    this.titleText = topPanel;
    this.secondaryButton = footerImage;
    this.subtitleText = contentLayout;
    this.panelThree = panelThree;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static CardButtonBinding inflate(@NonNull LayoutInflater inflater) {
    View rootView = inflater.inflate(2131427465, null, false);
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // id always holds the value of the lookup that failed when control leaves this block through a
    // break.
    missingId: {
      id = 2131230942;
      Button contentMain = (Button) ViewBindings.findChildViewById(rootView, id);
      if (contentMain == null) {
        break missingId;
      }

      id = 2131231399;
      ImageView contentButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (contentButton == null) {
        break missingId;
      }

      id = 2131231400;
      ProgressBar contentSettings = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (contentSettings == null) {
        break missingId;
      }

      id = 2131231491;
      CardView loadingBar = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      id = 2131232039;
      TextView topPanel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (topPanel == null) {
        break missingId;
      }

      id = 2131232236;
      Button footerImage = (Button) ViewBindings.findChildViewById(rootView, id);
      if (footerImage == null) {
        break missingId;
      }

      id = 2131232407;
      TextView contentLayout = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131232696;
      View panelThree = ViewBindings.findChildViewById(rootView, id);
      if (panelThree == null) {
        break missingId;
      }

      // Required only for the layout, not exposed afterwards; its absence still fails the bind.
      id = 2131233055;
      Guideline footerText = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // The root is cast only here, so a root that is not a ConstraintLayout fails after all child
      // checks pass.
      return new CardButtonBinding((ConstraintLayout) rootView, contentMain, contentButton,
          contentSettings, loadingBar, topPanel, footerImage, contentLayout, panelThree,
          footerText);
    }
    // Reached only by a failed lookup; the message carries the resource name, not the numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
