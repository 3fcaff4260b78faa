/*
 * Inflates the card_item_17 layout and binds its card, image and divider children. It throws a
 * NullPointerException carrying the resource name of the first child id that finds no view.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class CardItemBinding17 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CardView imageCard;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final View divider;

  private CardItemBinding17(@NonNull ConstraintLayout rootView, @NonNull CardView cardView,
      @NonNull ImageView imageView, @NonNull View divider) {
    this.rootView = rootView;
    this.imageCard = cardView;
    this.imageView = imageView;
    this.divider = divider;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * With attachToRoot false, parent only lets the inflater build layout params of the parent's
   * type, and the caller attaches getRoot() itself; parent may be null.
   */
  @NonNull
  public static CardItemBinding17 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    View root = inflater.inflate(R.layout.card_item_17, parent, false);
    int id;
    // Every child is required; the first one not found is reported by its resource name.
    missingId: {
      id = R.id.card_view;
      CardView cardView = (CardView) ViewBindings.findChildViewById(root, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.card_image;
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(root, id);
      if (imageView == null) {
        break missingId;
      }

      // Any View class is accepted for R.id.view, so this step has no cast that can fail.
      id = R.id.view;
      View divider = ViewBindings.findChildViewById(root, id);
      if (divider == null) {
        break missingId;
      }

      // The root cast waits until all children are found, so a root that is not a ConstraintLayout
      // throws ClassCastException here.
      return new CardItemBinding17((ConstraintLayout) root, cardView, imageView, divider);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
