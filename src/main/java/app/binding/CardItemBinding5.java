/*
 * Inflates a card layout rooted in a ConstraintLayout and requires four children by resource ID.
 * It exposes the root, two divider views and the card image. The private constructor is reached
 * only through inflate, which checks each child in turn and throws a NullPointerException naming
 * the first one that is missing.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;


public final class CardItemBinding5 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View topDivider;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final ImageView cardImage;

  private CardItemBinding5(@NonNull ConstraintLayout rootView, @NonNull MaterialCardView cardBase,
      @NonNull View topDivider, @NonNull View bottomDivider, @NonNull ImageView cardImage) {
    this.rootView = rootView;
    this.topDivider = topDivider;
    this.bottomDivider = bottomDivider;
    this.cardImage = cardImage;
  }

  @NonNull
  public static CardItemBinding5 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // The parent only supplies layout parameters here; with attachToRoot false the caller must add
    // getRoot() to a container.
    View rootView = inflater.inflate(2131427643, parent, false);
    int id;
    missingId: {
      id = 2131231230;
      // The card view must exist for inflation to succeed, though no field of the binding keeps
      // it.
      MaterialCardView cardBase = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (cardBase == null) {
        break missingId;
      }

      id = 2131231239;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      id = 2131231330;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = 2131232675;
      ImageView cardImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (cardImage == null) {
        break missingId;
      }

      return new CardItemBinding5((ConstraintLayout) rootView, cardBase, topDivider, bottomDivider,
          cardImage);
    }
    // getResourceName turns the failing ID into its package:type/name text for the message, and it
    // throws Resources.NotFoundException if the ID is unknown to the resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
