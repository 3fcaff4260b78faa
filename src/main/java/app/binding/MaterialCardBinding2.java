/*
 * Inflates item_list_options_card without a parent and binds the divider, icon, card and two text
 * views of an options card. inflate checks nine IDs in order and returns only when all are
 * present; otherwise it throws, naming the first one missing. Several field names differ from
 * their IDs, so the mapping matters when editing either the layout or the fields.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;
import com.google.android.material.card.MaterialCardView;


/**
 * {@link ViewBinding} implementation for the layout file at res/layout/item_list_options_card.xml
 */
public final class MaterialCardBinding2 implements ViewBinding {

  public final ConstraintLayout root;

  public final MaterialCardView card;

  public final View divider;

  public final ImageView icon;

  public final TextView subtitle;

  public final TextView title;

  /**
   * Six values are kept: divider from options_divider, card from options_card, icon from icon,
   * title from option_title, and subtitle from the view whose ID is view.
   */
  private MaterialCardBinding2(@NonNull ConstraintLayout root, @NonNull View divider,
      @NonNull ImageView icon, @NonNull LinearLayout iconContainer,
      @NonNull MaterialCardView card, @NonNull FrameLayout frameLayout,
      @NonNull ImageView imageView, @NonNull TextView label, @NonNull TextView title,
      @NonNull TextView subtitle) {
    this.root = root;
    this.divider = divider;
    this.icon = icon;
    this.card = card;
    this.title = title;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static MaterialCardBinding2 inflate(@NonNull LayoutInflater inflater) {
      // With a null parent, the root's layout_ attributes produce no layout params here; adding
      // the root to a parent later gives it that parent's default params or the params supplied.
      View view = inflater.inflate(R.layout.item_list_options_card, null,
          false);
    int i = R.id.options_divider;
    View divider = ViewBindings.findChildViewById(view, i);
    if (divider != null) {
      i = R.id.icon;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(view, i);
      if (icon != null) {
        i = R.id.icon_container;
        LinearLayout iconContainer = (LinearLayout) ViewBindings.findChildViewById(view, i);
        if (iconContainer != null) {
          i = R.id.options_card;
          MaterialCardView card = (MaterialCardView) ViewBindings.findChildViewById(view, i);
          if (card != null) {
            i = R.id.frameLayout;
            FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, i);
            if (frameLayout != null) {
              i = R.id.imageView;
              ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
              if (imageView != null) {
                // The TextView under R.id.title is held in label and the one under
                // R.id.option_title in title, so the title field does not point at the title ID. A
                // missing R.id.title is still reported as title, though it feeds label.
                i = R.id.title;
                TextView label = (TextView) ViewBindings.findChildViewById(view, i);
                if (label != null) {
                  i = R.id.option_title;
                  TextView title = (TextView) ViewBindings.findChildViewById(view, i);
                  if (title != null) {
                    i = R.id.view;
                    // R.id.view has to be a TextView, because it is cast before being stored as
                    // subtitle.
                    TextView subtitle = (TextView) ViewBindings.findChildViewById(view, i);
                    if (subtitle != null) {
                      return new MaterialCardBinding2((ConstraintLayout) view, divider, icon, iconContainer, card, frameLayout, imageView, label, title, subtitle);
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
