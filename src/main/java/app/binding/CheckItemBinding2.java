/*
 * Binds an already inflated view, rather than inflating one, to a checkbox and a nested
 * DetailBinding2 for an included row. bind() looks up the included row first, wraps it with
 * DetailBinding2.bind, then finds the checkbox; either id missing ends in a NullPointerException
 * naming that id.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.checkbox.MaterialCheckBox;

public final class CheckItemBinding2 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialCheckBox cutoutSwitch;

  @NonNull
  public final DetailBinding2 uploadRow;

  private CheckItemBinding2(@NonNull ConstraintLayout rootView,
      @NonNull DetailBinding2 uploadRow, @NonNull MaterialCheckBox cutoutSwitch) {
    this.rootView = rootView;
    this.uploadRow = uploadRow;
    this.cutoutSwitch = cutoutSwitch;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckItemBinding2 bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = 2131231446;
      View uploadRow = ViewBindings.findChildViewById(rootView, id);
      if (uploadRow == null) {
        break missingId;
      }
      // The nested binding is created before the checkbox lookup, so it is built even when the
      // checkbox later turns out to be missing and the whole call throws.
      DetailBinding2 binding_includedButton = DetailBinding2.bind(uploadRow);

      id = 2131232516;
      MaterialCheckBox cutoutSwitch = (MaterialCheckBox) ViewBindings.findChildViewById(rootView, id);
      if (cutoutSwitch == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout; the cast throws ClassCastException otherwise.
      return new CheckItemBinding2((ConstraintLayout) rootView, binding_includedButton,
          cutoutSwitch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
