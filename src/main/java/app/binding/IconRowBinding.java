/*
 * Binds the item_icon_row layout. inflate finds five required children by ID and stops at the
 * first absent one with a NullPointerException naming it. Otherwise it passes them with the root
 * to the private constructor, which stores each in a public final field. getRoot returns that root
 * for the caller to attach.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;


public final class IconRowBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView startIcon;

  @NonNull
  public final ImageView endIcon;

  @NonNull
  public final TextView label;

  @NonNull
  public final ImageView badge;

  @NonNull
  public final View divider;

  /**
   * The image parameter, filled from the view with ID image, is stored as badge. start and end
   * fill startIcon and endIcon in that order.
   */
  private IconRowBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView start,
      @NonNull ImageView end, @NonNull TextView label, @NonNull ImageView image,
      @NonNull View divider) {
    this.rootView = rootView;
    this.startIcon = start;
    this.endIcon = end;
    this.label = label;
    this.badge = image;
    this.divider = divider;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static IconRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // Since attachToRoot is false, the caller adds the returned root to parent itself, and parent
    // only shapes its LayoutParams.
    View rootView = inflater.inflate(R.layout.item_icon_row, parent, false);
    int id;
    // For example, a layout lacking row_label passes the start and end_icon lookups, then breaks
    // with id == R.id.row_label, and the throw below reports that ID.
    missingId: {
      id = R.id.start;
      ImageView start = ViewBindings.findChildViewById(rootView, id);
      if (start == null) {
        break missingId;
      }

      id = R.id.end_icon;
      ImageView end = ViewBindings.findChildViewById(rootView, id);
      if (end == null) {
        break missingId;
      }

      id = R.id.row_label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.row_divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // This throws ClassCastException if the root of item_icon_row is not a ConstraintLayout,
      // before any field is set.
      return new IconRowBinding((ConstraintLayout) rootView, start, end, label, image, divider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
