/*
 * Inflates a layout whose only bound view is its LinearLayout root, checking the root for null
 * before wrapping it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class LinearRootBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  private LinearRootBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearRootBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
    View root = inflater.inflate(2131427844, parent, false);
    // There are no child lookups, so this null check is the only validation before the cast to
    // LinearLayout.
    if (root == null) {
      throw new NullPointerException("rootView");
    }

    return new LinearRootBinding((LinearLayout) root);
  }
}
