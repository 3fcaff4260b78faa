/*
 * Inflates the item_grid_card layout under an optional parent and exposes its views as final
 * fields for a grid item. inflate checks nine child IDs in a fixed nested order and stops at the
 * first one that is absent. When all are found it hands them to the private constructor, which
 * keeps eight of them plus the root. Several fields are named by position rather than by ID, so
 * the mapping matters when editing the layout.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;


/**
 * {@link ViewBinding} implementation for the layout file at res/layout/item_grid_card.xml
 */
public final class CardGridBinding implements ViewBinding {

  public final ConstraintLayout root;

  public final ConstraintLayout container;

  public final View divider1;

  public final View divider2;

  public final ImageView icon;

  public final ImageView image1;

  public final ImageView image2;

  public final ImageView image3;

  public final TextView title;

  /**
   * Parameters arrive in lookup order. label is stored as title, image1, image2 and image3 hold
   * the right_icon, thumbnail and arrow views, and divider1 and divider2 hold the footer and
   * grid_divider views.
   */
  private CardGridBinding(@NonNull ConstraintLayout root, @NonNull ImageView icon,
      @NonNull ConstraintLayout container, @NonNull ImageView image1, @NonNull ImageView image2,
      @NonNull CardView card, @NonNull TextView label, @NonNull ImageView image3,
      @NonNull View divider1, @NonNull View divider2) {
    this.root = root;
    this.icon = icon;
    this.container = container;
    this.image1 = image1;
    this.image2 = image2;
    this.title = label;
    this.image3 = image3;
    this.divider1 = divider1;
    this.divider2 = divider2;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static CardGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // Passing parent with attachToRoot false lets the inflater build layout params that suit the
    // parent's type without adding the view to it; attaching is left to the caller.
    View view = inflater.inflate(R.layout.item_grid_card, parent, false);
    // The lookups nest, so the first missing ID ends the chain with i still set to it. If label is
    // absent, arrow, footer and grid_divider are never searched, and the error names label.
    int i = R.id.left_icon;
    ImageView icon = (ImageView) ViewBindings.findChildViewById(view, i);
    if (icon != null) {
      i = R.id.grid_container;
      ConstraintLayout container = (ConstraintLayout) ViewBindings.findChildViewById(view, i);
      if (container != null) {
        i = R.id.right_icon;
        ImageView image1 = (ImageView) ViewBindings.findChildViewById(view, i);
        if (image1 != null) {
          i = R.id.thumbnail;
          ImageView image2 = (ImageView) ViewBindings.findChildViewById(view, i);
          if (image2 != null) {
            i = R.id.asset_card;
            CardView card = (CardView) ViewBindings.findChildViewById(view, i);
            if (card != null) {
              i = R.id.label;
              TextView label = (TextView) ViewBindings.findChildViewById(view, i);
              if (label != null) {
                i = R.id.arrow;
                ImageView image3 = (ImageView) ViewBindings.findChildViewById(view, i);
                if (image3 != null) {
                  i = R.id.footer;
                  View divider1 = ViewBindings.findChildViewById(view, i);
                  if (divider1 != null) {
                    i = R.id.grid_divider;
                    View divider2 = ViewBindings.findChildViewById(view, i);
                    if (divider2 != null) {
                      // The root is cast to ConstraintLayout, so a layout whose top element is
                      // another type fails here with a ClassCastException rather than the
                      // NullPointerException below.
                      return new CardGridBinding((ConstraintLayout) view, icon, container, image1, image2, card, label, image3, divider1, divider2);
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
  }
}
