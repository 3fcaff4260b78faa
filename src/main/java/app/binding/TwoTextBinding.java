/*
 * Inflates a two-text layout with no parent, finds both TextViews by id and returns them in a
 * ViewBinding, or throws a NullPointerException naming the first missing id.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;


public final class TwoTextBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  private TwoTextBinding(@NonNull ConstraintLayout rootView, @NonNull TextView size,
      @NonNull TextView title) {
    this.rootLayout = rootView;
    // The local size becomes firstText and title becomes secondText, matching the lookup order in
    // inflate.
    this.firstText = size;
    this.secondText = title;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootLayout;
  }

  @NonNull
  public static TwoTextBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no parent-derived layout params. The caller sets them when
    // adding getRoot() to a container.
    View rootView = inflater.inflate(2131427820, null, false);
    int id;
    missingId: {
      id = 2131232224;
      TextView size = (TextView) ViewBindings.findChildViewById(rootView, 2131232224);
      if (size == null) {
        break missingId;
      }

      id = 2131232225;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, 2131232225);
      if (title == null) {
        break missingId;
      }

      return new TwoTextBinding((ConstraintLayout) rootView, size, title);
    }
    // If size is found but title is not, id holds the title lookup's value, and that resource name
    // is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
