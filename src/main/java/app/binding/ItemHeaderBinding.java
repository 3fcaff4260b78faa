/*
 * Inflates a layout rooted in a ConstraintLayout with no parent and wraps that root as the
 * binding's only view, with no child lookups.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemHeaderBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  private ItemHeaderBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public static ItemHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    View rootView = inflater.inflate(2131427399, null, false);
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The root is cast with no ID check, so a root of any other type fails here with a
    // ClassCastException.
    return new ItemHeaderBinding((ConstraintLayout) rootView);
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
