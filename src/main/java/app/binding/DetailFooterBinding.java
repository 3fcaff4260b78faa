package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of the detail footer toolbar that the credit panel includes; no child of it is bound.
 */
public final class DetailFooterBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  private DetailFooterBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public static DetailFooterBinding bind(@NonNull View rootView) {
    // Guards the wrap below; a null root is reported by name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new DetailFooterBinding(rootView);
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
