/*
 * Inflates item_list_asset_card under an optional parent and binds its list-item views: left and
 * right icons, a thumbnail, a badge, a label, an arrow, and footer and separator views. inflate
 * checks ten child IDs in nested order, and each step runs only if the previous view was found.
 * The views then go to the private constructor, which stores eight of them with the root. A
 * missing ID ends the chain with a NullPointerException that names it.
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
 * {@link ViewBinding} implementation for the layout file at res/layout/item_list_asset_card.xml
 */
public final class ImageCardBinding2 implements ViewBinding {

  public final ConstraintLayout root;

  public final ImageView arrow;

  public final ImageView badge;

  public final View footer;

  public final TextView label;

  public final ImageView leftIcon;

  public final ImageView rightIcon;

  public final View separator;

  public final ImageView thumbnail;

  /**
   * Parameters follow the lookup order; the view found under R.id.imageview arrives as badge and
   * is stored under that name.
   */
  private ImageCardBinding2(@NonNull ConstraintLayout root, @NonNull ImageView leftIcon,
      @NonNull ImageView rightIcon, @NonNull View separator, @NonNull ImageView thumbnail,
      @NonNull CardView card, @NonNull ImageView badge, @NonNull ConstraintLayout labelContainer,
      @NonNull TextView label, @NonNull ImageView arrow, @NonNull View footer) {
    this.root = root;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.separator = separator;
    this.thumbnail = thumbnail;
    this.badge = badge;
    this.label = label;
    this.arrow = arrow;
    this.footer = footer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static ImageCardBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // attachToRoot false keeps the inflated item detached, so the caller decides when it is added,
    // while parent still sets which kind of layout params the root gets.
    View view = inflater.inflate(R.layout.item_list_asset_card, parent,
        false);
    // i follows the current ID through the chain. If left_icon through asset_card are present but
    // imageview is absent, the checks stop at the sixth step and the message names imageview.
    int i = R.id.left_icon;
    ImageView leftIcon = (ImageView) ViewBindings.findChildViewById(view, i);
    if (leftIcon != null) {
      i = R.id.right_icon;
      ImageView rightIcon = (ImageView) ViewBindings.findChildViewById(view, i);
      if (rightIcon != null) {
        i = R.id.separator;
        View separator = ViewBindings.findChildViewById(view, i);
        if (separator != null) {
          i = R.id.thumbnail;
          ImageView thumbnail = (ImageView) ViewBindings.findChildViewById(view, i);
          if (thumbnail != null) {
            i = R.id.asset_card;
            CardView card = (CardView) ViewBindings.findChildViewById(view, i);
            if (card != null) {
              i = R.id.imageview;
              ImageView imageview = (ImageView) ViewBindings.findChildViewById(view, i);
              if (imageview != null) {
                i = R.id.label_container;
                // label_container must be a ConstraintLayout and label a TextView; these casts
                // throw ClassCastException if the layout declares other types under those IDs.
                ConstraintLayout labelContainer = (ConstraintLayout) ViewBindings.findChildViewById(view, i);
                if (labelContainer != null) {
                  i = R.id.label;
                  TextView label = (TextView) ViewBindings.findChildViewById(view, i);
                  if (label != null) {
                    i = R.id.arrow;
                    ImageView arrow = (ImageView) ViewBindings.findChildViewById(view, i);
                    if (arrow != null) {
                      i = R.id.footer;
                      View footer = ViewBindings.findChildViewById(view, i);
                      if (footer != null) {
                        // This return is reached only when all ten lookups succeeded, so every
                        // field of the new binding is non-null.
                        return new ImageCardBinding2((ConstraintLayout) view, leftIcon, rightIcon, separator, thumbnail, card, imageview, labelContainer, label, arrow, footer);
                      }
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
