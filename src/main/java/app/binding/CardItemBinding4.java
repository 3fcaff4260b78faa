/*
 * Inflates one card layout without attaching it and exposes its five required child views, plus
 * the ConstraintLayout root, through final fields. The static inflate method looks up each child
 * by id in a fixed order and builds the binding only when every lookup succeeds. Otherwise it
 * throws with the resource name of the first child it could not find.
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


public final class CardItemBinding4 implements ViewBinding {
  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final ImageView badge;

  @NonNull
  public final TextView label;

  /**
   * The parameter names differ from the field names: the view passed as menu is stored in badge,
   * and the one passed as category is stored in subtitle.
   */
  private CardItemBinding4(@NonNull ConstraintLayout rootLayout, @NonNull ImageView icon,
      @NonNull TextView label, @NonNull MaterialCardView card, @NonNull ImageView menu,
      @NonNull TextView category) {
    this.rootLayout = rootLayout;
    this.icon = icon;
    this.label = label;
    this.card = card;
    this.badge = menu;
    this.subtitle = category;
  }

  public static CardItemBinding4 inflate(LayoutInflater inflater, ViewGroup viewGroup) {
    View view = inflater.inflate(2131427832, viewGroup, false);
    // id is updated before each lookup, so when a lookup returns null the error message names
    // exactly that child; for example, a missing card view leaves id at the third value checked.
    int id = 2131232206;
    ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, 2131232206);
    if (imageView != null) {
      id = 2131232748;
      TextView textView = (TextView) ViewBindings.findChildViewById(view, 2131232748);
      if (textView != null) {
        id = 2131232749;
        MaterialCardView materialCardView = (MaterialCardView) ViewBindings.findChildViewById(view, 2131232749);
        if (materialCardView != null) {
          id = 2131232750;
          ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, 2131232750);
          if (imageView2 != null) {
            id = 2131232751;
            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, 2131232751);
            if (textView2 != null) {
              return new CardItemBinding4((ConstraintLayout) view, imageView, textView, materialCardView, imageView2, textView2);
            }
          }
        }
      }
    }
    String message2 = "Missing required view with ID: ";
    String message1 = view.getResources().getResourceName(id);
    message2 = message2.concat(message1);
    throw new NullPointerException(message2);
  }

  @NonNull
  @Override
  public View getRoot() {
    return rootLayout;
  }
}
