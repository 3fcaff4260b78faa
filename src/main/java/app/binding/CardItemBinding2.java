/*
 * Inflates a card layout and exposes its root ConstraintLayout, a MaterialCardView and an
 * ImageView found inside it. The constructor is private, so the static inflate method is the only
 * way to build an instance. inflate looks up each child by resource ID and throws a
 * NullPointerException naming the first one that is missing.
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


public final class CardItemBinding2 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final ImageView image;

  private CardItemBinding2(@NonNull ConstraintLayout rootView, @NonNull MaterialCardView card,
      @NonNull ImageView image) {
    this.rootView = rootView;
    this.card = card;
    this.image = image;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CardItemBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // Passing parent with attachToParent false lets the inflater build the root's layout params
    // from parent without adding it, so the caller must add getRoot() to a container itself.
    View root = inflater.inflate(2131427637, parent, false);
    int id;
    missingId: {
      id = 2131231140;
      MaterialCardView card = (MaterialCardView) ViewBindings.findChildViewById(root, id);
      if (card == null) {
        break missingId;
      }

      id = 2131231824;
      ImageView image = (ImageView) ViewBindings.findChildViewById(root, id);
      if (image == null) {
        break missingId;
      }

      return new CardItemBinding2((ConstraintLayout) root, card, image);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
