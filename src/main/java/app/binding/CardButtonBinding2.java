/*
 * Inflates the item_list_button_card layout with no parent and wraps its ConstraintLayout root
 * together with its title, button and divider views. The static inflate method is the only way to
 * get an instance. It looks each required child up in turn and either returns a fully populated
 * binding or throws, so every public field is non-null once an instance exists.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;


/**
 * {@link ViewBinding} implementation for the layout file at res/layout/item_list_button_card.xml
 */
public final class CardButtonBinding2 implements ViewBinding {

  public final ConstraintLayout root;

  public final Button button;

  public final View divider;

  public final TextView title;

  private CardButtonBinding2(@NonNull ConstraintLayout root, @NonNull CardView card,
      @NonNull TextView title, @NonNull Button button, @NonNull View divider) {
    this.root = root;
    this.button = button;
    this.divider = divider;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static CardButtonBinding2 inflate(@NonNull LayoutInflater inflater) {
      // With a null parent and attachToRoot false, the inflated root comes back detached, and its
      // own layout_ attributes are not turned into layout params.
      View view = inflater.inflate(R.layout.item_list_button_card, null,
          false);
    // i holds the ID last looked up, so when a lookup fails the throw below names that exact view;
    // a missing button, for example, leaves i at R.id.button.
    int i = R.id.card;
    CardView card = (CardView) ViewBindings.findChildViewById(view, i);
    if (card != null) {
      i = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(view, i);
      if (title != null) {
        i = R.id.button;
        Button button = (Button) ViewBindings.findChildViewById(view, i);
        if (button != null) {
          i = R.id.divider;
          View divider = ViewBindings.findChildViewById(view, i);
          if (divider != null) {
            return new CardButtonBinding2((ConstraintLayout) view, card, title, button, divider);
          }
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
  }
}
