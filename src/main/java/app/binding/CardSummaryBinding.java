/*
 * Inflates a summary card layout and exposes four of its children, plus the root, as typed fields.
 * inflate looks up five children in order, starting with the inner MaterialCardView. It throws
 * naming the first child that is absent, so a binding exists only when every child was found.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;


/**
 * Binding for a summary card with title, subtitle, image and an inner footer.
 */
public final class CardSummaryBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ConstraintLayout footer;

  private CardSummaryBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialCardView card,
      @NonNull TextView title, @NonNull TextView subtitle, @NonNull ImageView image,
      @NonNull ConstraintLayout footer) {
    this.rootView = rootView;
    this.title = title;
    this.subtitle = subtitle;
    this.image = image;
    this.footer = footer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CardSummaryBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
    // attachToRoot is false, so parent only determines the root's LayoutParams. The caller
    // attaches the returned view.
    View rootView = inflater.inflate(2131427598, parent, false);
    int id;
    // A failed lookup breaks here with id unchanged, which routes control to the error code after
    // the block.
    missingId: {
      id = 2131232572;
      // The card is checked first, so a layout missing both the card and the title reports the
      // card.
      MaterialCardView card = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = 2131232573;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = 2131232576;
      TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = 2131232578;
      ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = 2131232580;
      ConstraintLayout footer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not a ConstraintLayout.
      return new CardSummaryBinding((ConstraintLayout) rootView, card, title, subtitle, image,
          footer);
    }
    // getResourceName resolves the id recorded at the failing step into a readable name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
