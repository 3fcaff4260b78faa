/*
 * Wraps an already inflated ConstraintLayout holding a title, a SeekBar and a further text view.
 * There is no inflate, so callers pass a root they created themselves. bind checks the three
 * children in order and throws naming the first one that is missing.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class SeekBarBinding2 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final SeekBar value;

  private SeekBarBinding2(@NonNull ConstraintLayout rootView, @NonNull TextView title,
      @NonNull SeekBar value, @NonNull TextView v) {
    this.rootView = rootView;
    this.title = title;
    this.value = value;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static SeekBarBinding2 bind(@NonNull View rootView) {
    int id;
    // On the first required child view that is missing, report its resource name.
    missingId: {
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, 2131231421);
      if (title == null) {
        id = 2131231421;
        break missingId;
      }
      // If the view under this id is a different widget class, the cast throws ClassCastException
      // instead of producing the missing-view error.
      SeekBar value = (SeekBar) ViewBindings.findChildViewById(rootView, 2131231429);
      if (value == null) {
        id = 2131231429;
        break missingId;
      }
      TextView v = (TextView) ViewBindings.findChildViewById(rootView, 2131232998);
      if (v == null) {
        id = 2131232998;
        break missingId;
      }
      // The root cast needs a ConstraintLayout top element, and it runs only after all three
      // lookups succeed.
      return new SeekBarBinding2((ConstraintLayout) rootView, title, value, v);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
