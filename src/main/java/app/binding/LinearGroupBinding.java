/*
 * Inflates a layout of six nested LinearLayout rows and keeps the root and each row in final
 * fields. inflate takes no parent and inflates with null, so the returned root has no layout
 * parameters from a container. The rows are resolved in the same order as the fields; the first
 * one not found ends inflate with a NullPointerException naming its resource. The root and every
 * row are cast to LinearLayout, so the layout must use that type under each of these IDs.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;


public final class LinearGroupBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout firstRow;

  @NonNull
  public final LinearLayout secondRow;

  @NonNull
  public final LinearLayout thirdRow;

  @NonNull
  public final LinearLayout fourthRow;

  @NonNull
  public final LinearLayout fifthRow;

  @NonNull
  public final LinearLayout sixthRow;

  private LinearGroupBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout firstRow,
      @NonNull LinearLayout secondRow, @NonNull LinearLayout thirdRow,
      @NonNull LinearLayout fourthRow, @NonNull LinearLayout fifthRow,
      @NonNull LinearLayout sixthRow) {
    this.rootView = rootView;
    this.firstRow = firstRow;
    this.secondRow = secondRow;
    this.thirdRow = thirdRow;
    this.fourthRow = fourthRow;
    this.fifthRow = fifthRow;
    this.sixthRow = sixthRow;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout attributes are not turned into layout parameters until
    // a caller places it in a container.
    View root = inflater.inflate(2131427360, null, false);
    // Holds the ID being looked up; after a break it names the missing row.
    int id;
    missingId: {
      id = 2131231046;
      // The search walks the inflated tree below root; with a null result, control jumps past the
      // constructor to the error path.
      LinearLayout firstRow = (LinearLayout) ViewBindings.findChildViewById(root, id);
      if (firstRow == null) {
        break missingId;
      }

      id = 2131231049;
      LinearLayout secondRow = (LinearLayout) ViewBindings.findChildViewById(root, id);
      if (secondRow == null) {
        break missingId;
      }

      id = 2131231050;
      LinearLayout thirdRow = (LinearLayout) ViewBindings.findChildViewById(root, id);
      if (thirdRow == null) {
        break missingId;
      }

      id = 2131231054;
      LinearLayout fourthRow = (LinearLayout) ViewBindings.findChildViewById(root, id);
      if (fourthRow == null) {
        break missingId;
      }

      id = 2131231085;
      LinearLayout fifthRow = (LinearLayout) ViewBindings.findChildViewById(root, id);
      if (fifthRow == null) {
        break missingId;
      }

      id = 2131231108;
      // The last row checked; reaching the return below means all six lookups succeeded.
      LinearLayout sixthRow = (LinearLayout) ViewBindings.findChildViewById(root, id);
      if (sixthRow == null) {
        break missingId;
      }

      // Casting the root to LinearLayout requires the layout's top element to be one.
      return new LinearGroupBinding((LinearLayout) root, firstRow, secondRow, thirdRow, fourthRow,
          fifthRow, sixthRow);
    }
    // The exception message carries the resource name rather than the raw number.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
