/*
 * Inflates a layout with a ConstraintLayout root and one required ImageView child, and exposes
 * both through an ImageBinding. If the child is absent, it throws a NullPointerException naming
 * the child's resource.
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


public final class ImageBinding implements ViewBinding {

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView image;

  /**
   * The imageLink argument is stored in the image field.
   */
  private ImageBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageLink) {
    this.rootView = rootView;
    this.image = imageLink;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent) {
    // parent only supplies layout parameters, since attachToRoot is false; the caller adds the
    // view itself.
    View view = inflater.inflate(2131427664, parent, false);
    int id = 2131231824;
    ImageView imageLink = (ImageView) ViewBindings.findChildViewById(view, 2131231824);
    if (imageLink != null) {
      return new ImageBinding((ConstraintLayout) view, imageLink);
    }
    // id is never reassigned, so this message always names the single image child.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
