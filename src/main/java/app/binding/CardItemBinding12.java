/*
 * Inflates one card layout and keeps its root and five child views in final fields, so callers
 * reach them without repeated lookups. The constructor is private, so inflate is the only way to
 * get an instance. inflate inflates the layout without attaching it, then looks up each child by
 * ID in a fixed order and stops at the first child it cannot find. That child's ID is turned into
 * a resource name and reported through a NullPointerException, so a returned binding never holds a
 * null field.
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


import com.google.android.material.card.MaterialCardView;

public final class CardItemBinding12 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView badge;

  @NonNull
  public final View divider;

  private CardItemBinding12(@NonNull ConstraintLayout rootView, @NonNull ImageView icon,
      @NonNull MaterialCardView card, @NonNull TextView title, @NonNull ImageView badge,
      @NonNull View divider) {
    this.rootView = rootView;
    this.icon = icon;
    this.card = card;
    this.title = title;
    this.badge = badge;
    this.divider = divider;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CardItemBinding12 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // Passing false for attachToRoot keeps the new view detached: parent, which may be null, only
    // supplies layout parameters, and the caller must add getRoot() to a container itself.
    View root = inflater.inflate(2131427602, parent, false);
    // id always holds the last ID tried, so after a break it names exactly the child that was
    // missing.
    int id;
    // Each failed lookup breaks out of this labelled block straight to the error path, skipping
    // the remaining lookups and the constructor call.
    missingId: {
      id = 2131231301;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(root, id);
      if (icon == null) {
        break missingId;
      }

      id = 2131232819;
      MaterialCardView card = (MaterialCardView) ViewBindings.findChildViewById(root, id);
      if (card == null) {
        break missingId;
      }

      id = 2131232822;
      TextView title = (TextView) ViewBindings.findChildViewById(root, id);
      if (title == null) {
        break missingId;
      }

      id = 2131232823;
      ImageView badge = (ImageView) ViewBindings.findChildViewById(root, id);
      if (badge == null) {
        break missingId;
      }

      id = 2131233183;
      View divider = ViewBindings.findChildViewById(root, id);
      if (divider == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so the layout's top element must be one, or a
      // ClassCastException is thrown here instead of the missing-view error.
      return new CardItemBinding12((ConstraintLayout) root, icon, card, title, badge, divider);
    }
    // getResourceName gives the package:type/name form of the ID, which makes the message
    // readable.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
