/*
 * Inflates a title layout without a parent and requires two child views to be present. It returns
 * a binding that exposes only the ConstraintLayout root, or throws an exception naming the first
 * missing ID.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;


public final class TitleBinding3 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  private TitleBinding3(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layoutContainer, @NonNull TextView titleText) {
    this.rootView = rootView;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleBinding3 inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes are not applied, so the caller sets layout
    // parameters when attaching getRoot().
    View rootView = inflater.inflate(2131427840, null, false);
    int id;
    missingId: {
      id = 2131230943;
      ConstraintLayout layoutContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutContainer == null) {
        break missingId;
      }

      id = 2131233030;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new TitleBinding3((ConstraintLayout) rootView, layoutContainer, titleText);
    }
    // id holds whichever of the two IDs failed, so the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
