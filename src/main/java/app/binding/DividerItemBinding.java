/*
 * Inflates a row layout and binds two icons, two dividers and an included row, the last wrapped in
 * a CalloutsBinding. inflate() checks six child ids in ascending order and hands the found views
 * to the constructor; infoLayout is verified to exist but not stored. Any missing child aborts the
 * build with a NullPointerException carrying that child's resource name.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class DividerItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView leadingIcon;

  @NonNull
  public final ImageView trailingIcon;

  @NonNull
  public final View bottomDivider;

  /**
   * Nested binding for the included row, built from the included view by CalloutsBinding.bind
   * inside inflate().
   */
  @NonNull
  public final CalloutsBinding includedRow;

  @NonNull
  public final View topDivider;

  /**
   * topDivider comes before infoLayout and includedRow in the parameter list. The call in
   * inflate() must keep this order, since several arguments share a type.
   */
  private DividerItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView leadingIcon,
      @NonNull ImageView trailingIcon, @NonNull View bottomDivider,
      @NonNull View topDivider,
      @NonNull ConstraintLayout infoLayout, @NonNull CalloutsBinding includedRow) {
    // infoLayout is not assigned to any field, so callers cannot reach it through this binding.
    this.rootView = rootView;
    this.leadingIcon = leadingIcon;
    this.trailingIcon = trailingIcon;
    this.bottomDivider = bottomDivider;
    this.includedRow = includedRow;
    this.topDivider = topDivider;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static DividerItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
    // Created detached from parent (attachToRoot false); the caller adds getRoot() to a view tree.
    View root = inflater.inflate(2131427508, parent, false);
    int id;
    missingId: {
      id = 2131230898;
      ImageView leadingIcon = (ImageView) ViewBindings.findChildViewById(root, id);
      if (leadingIcon == null) {
        break missingId;
      }

      id = 2131231135;
      ImageView trailingIcon = (ImageView) ViewBindings.findChildViewById(root, id);
      if (trailingIcon == null) {
        break missingId;
      }

      id = 2131231876;
      View bottomDivider = ViewBindings.findChildViewById(root, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = 2131232705;
      View topDivider = ViewBindings.findChildViewById(root, id);
      if (topDivider == null) {
        break missingId;
      }

      id = 2131232716;
      ConstraintLayout infoLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = 2131233181;
      // The include's root is fetched as a plain View and only then wrapped, so a missing include
      // fails here by id before CalloutsBinding.bind is reached.
      View includedRow = ViewBindings.findChildViewById(root, id);
      if (includedRow == null) {
        break missingId;
      }
      CalloutsBinding binding_includedRow = CalloutsBinding.bind(includedRow);

      return new DividerItemBinding((ConstraintLayout) root, leadingIcon, trailingIcon,
          bottomDivider, topDivider, infoLayout, binding_includedRow);
    }
    // Only reached through a break, with id still holding the failed lookup's value, e.g.
    // 2131232716 when infoLayout is absent.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
