/*
 * Inflates a card layout under an optional parent and returns a binding whose fields hold its
 * image, text and divider children, each resolved by id. Lookups run one after another, and the
 * first absent id ends inflation with an exception naming that resource. A returned binding
 * therefore has every field set.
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


public final class ImageCardBinding3 implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final ImageView image1;

  @NonNull public final TextView label;

  @NonNull public final ImageView image2;

  @NonNull public final ImageView image3;

  /**
   * Found without a cast, so any View subclass carrying this id is accepted here.
   */
  @NonNull public final View divider;

  private ImageCardBinding3(@NonNull final ConstraintLayout rootView,
      @NonNull final ImageView image1, @NonNull final TextView label,
      @NonNull final ImageView image2, @NonNull final ImageView image3,
      @NonNull final View divider) {
    this.rootView = rootView;
    this.image1 = image1;
    this.label = label;
    this.image2 = image2;
    this.image3 = image3;
    this.divider = divider;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageCardBinding3 inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent) {
    // Because attachToRoot is false, the parent only supplies layout parameters for the root; the
    // caller still has to add getRoot() to a container itself.
    View root = inflater.inflate(2131427682, parent, false);
    int id;
    missingId: {
      id = 2131231824;
      // findChildViewById searches the root's descendants and not the root itself, so an id placed
      // on the root would count as missing; a view of another class here gives ClassCastException
      // instead.
      final ImageView image1 = (ImageView) ViewBindings.findChildViewById(root, id);
      if (image1 == null) {
        break missingId;
      }
      id = 2131232190;
      final TextView label = (TextView) ViewBindings.findChildViewById(root, id);
      if (label == null) {
        break missingId;
      }
      id = 2131232206;
      final ImageView image2 = (ImageView) ViewBindings.findChildViewById(root, id);
      if (image2 == null) {
        break missingId;
      }
      id = 2131232677;
      final ImageView image3 = (ImageView) ViewBindings.findChildViewById(root, id);
      if (image3 == null) {
        break missingId;
      }
      id = 2131232919;
      final View divider = ViewBindings.findChildViewById(root, id);
      if (divider == null) {
        break missingId;
      }
      return new ImageCardBinding3((ConstraintLayout) root, image1, label, image2, image3, divider);
    }
    // getResourceName gives the package:type/entry form of the id, and it throws
    // Resources.NotFoundException instead of this exception if the id is not in the resources.
    final String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
