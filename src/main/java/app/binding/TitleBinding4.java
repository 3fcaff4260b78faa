/*
 * Inflates a ConstraintLayout with one required text view and exposes both; inflate throws naming
 * the text view's resource if it is absent.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;


public final class TitleBinding4 implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView text;

  private TitleBinding4(@NonNull ConstraintLayout root, @NonNull TextView text) {
    this.root = root;
    this.text = text;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return root;
  }

  @NonNull
  public static TitleBinding4 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
    // The view is not attached to parent; a non-null parent only shapes the root's layout
    // parameters.
    View root = inflater.inflate(2131427652, parent, false);

    int id;
    // The labeled block lets the single null check break straight to the exception with id already
    // set.
    missingId: {
      id = 2131233027;
      TextView text = (TextView) ViewBindings.findChildViewById(root, id);
      if (text == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new TitleBinding4((ConstraintLayout) root, text);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
