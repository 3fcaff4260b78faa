/*
 * Inflates an icon layout against a caller-supplied parent without attaching it. It then looks up
 * four required children in order and wraps them, with the ConstraintLayout root, in an
 * IconsBinding. A child that cannot be found stops the chain, and the NullPointerException names
 * that child's resource.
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


public final class IconsBinding implements ViewBinding {

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView defaultImage;

  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final ImageView colorView;

  @NonNull
  public final ImageView thumbContainer;

  private IconsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView defaultImage,
      @NonNull ConstraintLayout containerLayout, @NonNull ImageView colorView,
      @NonNull ImageView thumbContainer) {
    this.rootView = rootView;
    this.defaultImage = defaultImage;
    this.containerLayout = containerLayout;
    this.colorView = colorView;
    this.thumbContainer = thumbContainer;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static IconsBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent) {
    // parent only supplies layout parameters for the root, because attachToRoot is false; the
    // caller must add the view itself. parent may be null.
    View view = inflater.inflate(2131427798, parent, false);
    // id is set before each lookup, so a failure reports the right child. For example, if the
    // colour view is absent, the first two lookups succeed and id holds the colour view's ID.
    int id = 2131231026;
    ImageView defaultImage = (ImageView) ViewBindings.findChildViewById(view, 2131231026);
    if (defaultImage != null) {
      id = 2131231239;
      ConstraintLayout containerLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131231239);
      if (containerLayout != null) {
        id = 2131231326;
        ImageView colorView = (ImageView) ViewBindings.findChildViewById(view, 2131231326);
        if (colorView != null) {
          id = 2131232671;
          ImageView thumbContainer = (ImageView) ViewBindings.findChildViewById(view, 2131232671);
          if (thumbContainer != null) {
            return new IconsBinding((ConstraintLayout) view, defaultImage, containerLayout, colorView, thumbContainer);
          }
        }
      }
    }
    // Reached only after a null lookup; converts the stored ID to its resource name for the
    // message.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
