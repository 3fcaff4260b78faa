/*
 * Inflates one layout and checks that three required child views are present, keeping them in
 * final fields alongside the ConstraintLayout root. The constructor is private, so the static
 * inflate method is the only way to build an instance. It looks the children up in a fixed order
 * and either returns a fully populated binding or throws.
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


public final class CaptionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ImageView iconView;

  public final TextView titleText;

  @NonNull
  public final View divider;

  private CaptionBinding(@NonNull ConstraintLayout root, @NonNull TextView titleText,
      @NonNull ImageView iconView, @NonNull View divider) {
    this.root = root;
    this.iconView = iconView;
    this.divider = divider;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return root;
  }

  @NonNull
  public static CaptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // Passing false means the view is not attached to parent; parent only supplies layout
    // parameters, so the caller must add getRoot() itself.
    View root = inflater.inflate(2131427593, parent, false);

    int id;
    // Each lookup first stores its ID in id, so a break leaves id holding the first missing view
    // in lookup order, ready for the message below.
    missingId: {
      id = 2131231920;
      TextView titleText = (TextView) ViewBindings.findChildViewById(root, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131232666;
      ImageView iconView = (ImageView) ViewBindings.findChildViewById(root, id);
      if (iconView == null) {
        break missingId;
      }

      id = 2131232781;
      View divider = ViewBindings.findChildViewById(root, id);
      if (divider == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new CaptionBinding((ConstraintLayout) root, titleText, iconView, divider);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
