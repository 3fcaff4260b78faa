/*
 * Inflates a layout with no parent and requires three text views to be present, but exposes only
 * the root and the second text view. inflate checks the views in order and throws naming the first
 * missing one. The constructor receives all three but stores two views.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;


public final class ThreeTextBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;


  @NonNull
  public final TextView secondaryText;


  private ThreeTextBinding(@NonNull ConstraintLayout root, @NonNull TextView primaryText,
      @NonNull TextView secondaryText, @NonNull TextView tertiaryText) {
    this.root = root;
    this.secondaryText = secondaryText;
  }

  @Override
  @NonNull

  public final View getRoot() {
    return root;
  }

  @NonNull
  public static ThreeTextBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the view comes back detached and its root layout parameters are not
    // applied until the caller adds it.
    View root = inflater.inflate(2131427536, null, false);
    int id;
    // A break leaves id set to the lookup that failed, so the message names that view.
    missingId: {
      id = 2131232039;
      TextView primaryText = (TextView) ViewBindings.findChildViewById(root, id);
      if (primaryText == null) {
        break missingId;
      }

      id = 2131232236;
      TextView secondaryText = (TextView) ViewBindings.findChildViewById(root, id);
      if (secondaryText == null) {
        break missingId;
      }

      id = 2131233027;
      TextView tertiaryText = (TextView) ViewBindings.findChildViewById(root, id);
      if (tertiaryText == null) {
        break missingId;
      }

      // All three arguments after the root are TextViews, so their order alone decides which one
      // becomes secondaryText.
      return new ThreeTextBinding((ConstraintLayout) root, primaryText, secondaryText, tertiaryText);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
