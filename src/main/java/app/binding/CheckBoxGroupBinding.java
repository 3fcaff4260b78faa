/*
 * Inflates a layout made of three check boxes and three LinearLayout rows and keeps each of them
 * in a final field. Unlike the parent-taking bindings, inflate takes only the inflater and
 * inflates with a null parent, so the root gets no layout parameters from a container. It resolves
 * the check boxes first and then the rows, and throws a NullPointerException naming the first ID
 * it cannot find. The root itself must be a LinearLayout, because the constructor call casts it to
 * one.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;


import com.google.android.material.checkbox.MaterialCheckBox;

public final class CheckBoxGroupBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialCheckBox firstCheckBox;

  @NonNull
  public final MaterialCheckBox secondCheckBox;

  @NonNull
  public final MaterialCheckBox thirdCheckBox;

  @NonNull
  public final LinearLayout firstRow;

  @NonNull
  public final LinearLayout secondRow;

  @NonNull
  public final LinearLayout thirdRow;

  private CheckBoxGroupBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCheckBox firstCheckBox, @NonNull MaterialCheckBox secondCheckBox,
      @NonNull MaterialCheckBox thirdCheckBox, @NonNull LinearLayout firstRow,
      @NonNull LinearLayout secondRow, @NonNull LinearLayout thirdRow) {
    this.rootView = rootView;
    this.firstCheckBox = firstCheckBox;
    this.secondCheckBox = secondCheckBox;
    this.thirdCheckBox = thirdCheckBox;
    this.firstRow = firstRow;
    this.secondRow = secondRow;
    this.thirdRow = thirdRow;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckBoxGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToRoot false, the root's own layout_width and layout_height
    // attributes are not applied as layout parameters; whoever adds getRoot() to a view tree must
    // supply them.
    View root = inflater.inflate(2131427357, null, false);
    int id;
    // Every lookup below either succeeds or breaks here; there is no partial result.
    missingId: {
      id = 2131231162;
      // The lookups run in a fixed order, so the first missing check box is the one named in the
      // error, even if a later row is also missing.
      MaterialCheckBox firstCheckBox = (MaterialCheckBox) ViewBindings.findChildViewById(root, id);
      if (firstCheckBox == null) {
        break missingId;
      }

      id = 2131231161;
      MaterialCheckBox secondCheckBox = (MaterialCheckBox) ViewBindings.findChildViewById(root, id);
      if (secondCheckBox == null) {
        break missingId;
      }

      id = 2131231163;
      MaterialCheckBox thirdCheckBox = (MaterialCheckBox) ViewBindings.findChildViewById(root, id);
      if (thirdCheckBox == null) {
        break missingId;
      }

      id = 2131232260;
      // Each row is cast to LinearLayout; a different container type under this ID fails with a
      // ClassCastException.
      LinearLayout firstRow = (LinearLayout) ViewBindings.findChildViewById(root, id);
      if (firstRow == null) {
        break missingId;
      }

      id = 2131232259;
      LinearLayout secondRow = (LinearLayout) ViewBindings.findChildViewById(root, id);
      if (secondRow == null) {
        break missingId;
      }

      id = 2131232261;
      LinearLayout thirdRow = (LinearLayout) ViewBindings.findChildViewById(root, id);
      if (thirdRow == null) {
        break missingId;
      }

      // All six children are known to be non-null at this point, which is what the constructor's
      // @NonNull parameters need.
      return new CheckBoxGroupBinding((LinearLayout) root, firstCheckBox, secondCheckBox,
          thirdCheckBox, firstRow, secondRow, thirdRow);
    }
    // Turns the failed numeric ID into its resource name so the exception identifies the view.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
