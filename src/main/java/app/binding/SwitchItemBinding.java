/*
 * Inflates a settings-style row with a switch, an icon, a container, a divider and two nested
 * ConstraintLayouts, and keeps the views in final fields. inflate looks up six children in a fixed
 * order, and every one must be present, as each null result leads to a NullPointerException naming
 * the ID. Only after all six are found does it call the private constructor.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;


import com.google.android.material.switchmaterial.SwitchMaterial;

public final class SwitchItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  public final ConstraintLayout rootLayout;

  /**
   * A SwitchMaterial is required; the cast in inflate fails for any other switch class under this
   * ID.
   */
  @NonNull
  public final SwitchMaterial toggle;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final View divider;

  private SwitchItemBinding(@NonNull ConstraintLayout rootView, @NonNull SwitchMaterial toggle,
      @NonNull ImageView icon, @NonNull ConstraintLayout container, @NonNull View divider,
      @NonNull ConstraintLayout rootLayout, @NonNull ConstraintLayout subLayout) {
    this.rootView = rootView;
    this.rootLayout = rootView;
    this.toggle = toggle;
    this.icon = icon;
    this.container = container;
    this.divider = divider;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // attachToRoot is false, so the row comes back detached and the caller attaches getRoot().
    View root = inflater.inflate(2131427438, parent, false);
    int id;
    // id tracks the lookup in progress so the error path can name the missing view.
    missingId: {
      id = 2131230820;
      // The switch is checked first, so its absence is reported ahead of any other missing child.
      SwitchMaterial toggle = (SwitchMaterial) ViewBindings.findChildViewById(root, id);
      if (toggle == null) {
        break missingId;
      }

      id = 2131230942;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(root, id);
      if (icon == null) {
        break missingId;
      }

      id = 2131231000;
      ConstraintLayout container = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (container == null) {
        break missingId;
      }

      id = 2131232705;
      View divider = ViewBindings.findChildViewById(root, id);
      if (divider == null) {
        break missingId;
      }

      id = 2131232716;
      // This lookup and the next must both succeed for inflate to return a binding.
      ConstraintLayout rootLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = 2131233053;
      ConstraintLayout subLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (subLayout == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws a ClassCastException.
      return new SwitchItemBinding((ConstraintLayout) root, toggle, icon, container, divider,
          rootLayout, subLayout);
    }
    // Converts the failed ID into its resource name for the exception message.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
