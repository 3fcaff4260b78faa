/*
 * Inflates item_row_card under an optional parent and binds nine child views plus the
 * ConstraintLayout root. inflate walks the IDs one by one, each guarded by a null check, and calls
 * the private constructor only when every one is found. Otherwise it throws, naming the missing
 * ID. All fields are final and set once in the constructor.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;
import com.google.android.material.card.MaterialCardView;


/**
 * {@link ViewBinding} implementation for the layout file at res/layout/item_row_card.xml
 */
public final class CardRowBinding implements ViewBinding {

  public final ConstraintLayout root;

  public final ConstraintLayout container;

  public final View divider1;

  public final View divider2;

  public final View divider3;

  public final ImageView icon;

  public final ImageView image;

  public final TextView subtitle;

  public final TextView title;

  /**
   * title and subtitle come from row_title and row_subtitle, and icon comes from row_icon. image,
   * container and the three dividers come from IDs with their own names.
   */
  private CardRowBinding(@NonNull ConstraintLayout root, @NonNull ImageView icon,
      @NonNull View divider1, @NonNull View divider2, @NonNull MaterialCardView card,
      @NonNull TextView title, @NonNull View divider3, @NonNull ImageView image,
      @NonNull ConstraintLayout container, @NonNull TextView subtitle) {
    this.root = root;
    this.icon = icon;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.title = title;
    this.divider3 = divider3;
    this.image = image;
    this.container = container;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static CardRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    View view = inflater.inflate(R.layout.item_row_card, parent, false);
    // The nesting order is also the order in which errors are reported: if both divider2 and
    // row_title are absent, the message names divider2 because it is checked first.
    int i = R.id.row_icon;
    ImageView icon = (ImageView) ViewBindings.findChildViewById(view, i);
    if (icon != null) {
      i = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(view, i);
      if (divider1 != null) {
        i = R.id.divider2;
        View divider2 = ViewBindings.findChildViewById(view, i);
        if (divider2 != null) {
          i = R.id.row_card;
          // The cast requires the row_card element to be a MaterialCardView or a subclass of it; a
          // plain CardView there throws ClassCastException.
          MaterialCardView card = (MaterialCardView) ViewBindings.findChildViewById(view, i);
          if (card != null) {
            i = R.id.row_title;
            TextView title = (TextView) ViewBindings.findChildViewById(view, i);
            if (title != null) {
              i = R.id.divider3;
              View divider3 = ViewBindings.findChildViewById(view, i);
              if (divider3 != null) {
                i = R.id.image;
                ImageView image = (ImageView) ViewBindings.findChildViewById(view, i);
                if (image != null) {
                  i = R.id.container;
                  ConstraintLayout container = (ConstraintLayout) ViewBindings.findChildViewById(view, i);
                  if (container != null) {
                    i = R.id.row_subtitle;
                    TextView subtitle = (TextView) ViewBindings.findChildViewById(view, i);
                    if (subtitle != null) {
                      return new CardRowBinding((ConstraintLayout) view, icon, divider1, divider2, card, title, divider3, image, container, subtitle);
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // getResourceName turns the numeric ID back into its full package:type/entry name for the
    // message. It throws Resources.NotFoundException itself if the view's resources do not know
    // the ID.
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
  }
}
