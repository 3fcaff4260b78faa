/*
 * Inflates a one-row layout against an optional parent and exposes its ConstraintLayout root and a
 * single title TextView, failing with a NullPointerException that names the id when that text view
 * is absent.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;


public final class SimpleTextItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView titleText;

  private SimpleTextItemBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final TextView titleText) {
    this.rootLayout = rootView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

  @NonNull
  public static SimpleTextItemBinding inflate(@NonNull final LayoutInflater inflater,
      final ViewGroup parent) {
    // attachToRoot is false, so parent only shapes the root's LayoutParams and the caller adds the
    // view.
    final View rootView = inflater.inflate(2131427635, parent, false);
    final TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, 2131231111);
    if (titleText == null) {
      final String missingId = rootView.getResources().getResourceName(2131231111);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // Throws ClassCastException if the layout's root is not a ConstraintLayout.
    return new SimpleTextItemBinding((ConstraintLayout) rootView, titleText);
  }
}
