/*
 * Wraps an already inflated view whose root is a ConstraintLayout holding an icon image and a
 * title text view. There is no inflate here: callers inflate the layout themselves and pass its
 * root to the public bind, which checks that both children exist and throws naming the first
 * missing one.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class IconTextBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  private IconTextBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.title = title;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * The lookups run icon first, then title, so when both are missing the message names only the
   * icon's id.
   */
  @NonNull
  public static IconTextBinding bind(@NonNull View rootView) {
    int id;
    // On the first required child view that is missing, report its resource name.
    missingId: {
      ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, 2131231039);
      if (icon == null) {
        id = 2131231039;
        break missingId;
      }
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, 2131231107);
      if (title == null) {
        id = 2131231107;
        break missingId;
      }
      return new IconTextBinding((ConstraintLayout) rootView, icon, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
