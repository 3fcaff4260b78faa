/*
 * Inflates a layout rooted in a FrameLayout against an optional parent without attaching it. It
 * checks four required children in order and wraps them in a ShapeImageBinding. The image child
 * must be a Material ShapeableImageView. A missing child ends the chain with a
 * NullPointerException naming its resource.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;


public final class ShapeImageBinding implements ViewBinding {

  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayout collage;

  @NonNull
  public final ImageButton collageBack;

  @NonNull
  public final FrameLayout collageContainer;

  /**
   * A Material Components image view that clips its content to a configurable shape appearance.
   */
  @NonNull
  public final ShapeableImageView collageImageView;

  private ShapeImageBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout collage,
      @NonNull ImageButton collageBack, @NonNull FrameLayout collageContainer,
      @NonNull ShapeableImageView collageImageView) {
    this.rootView = rootView;
    this.collage = collage;
    this.collageBack = collageBack;
    this.collageContainer = collageContainer;
    this.collageImageView = collageImageView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ShapeImageBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent) {
    // parent only supplies layout parameters, since attachToRoot is false; the caller adds the
    // view itself.
    View view = inflater.inflate(2131427605, parent, false);
    // id is set before each lookup. For example, if the back button is absent, the first lookup
    // succeeds and id holds the back button's ID for the message.
    int id = 2131230805;
    LinearLayout collage = (LinearLayout) ViewBindings.findChildViewById(view, 2131230805);
    if (collage != null) {
      id = 2131231103;
      ImageButton collageBack = (ImageButton) ViewBindings.findChildViewById(view, 2131231103);
      if (collageBack != null) {
        id = 2131231664;
        FrameLayout collageContainer = (FrameLayout) ViewBindings.findChildViewById(view, 2131231664);
        if (collageContainer != null) {
          id = 2131231666;
          ShapeableImageView collageImageView = (ShapeableImageView) ViewBindings.findChildViewById(view, 2131231666);
          if (collageImageView != null) {
            // The root is cast to FrameLayout only after all four lookups succeed.
            return new ShapeImageBinding((FrameLayout) view, collage, collageBack, collageContainer, collageImageView);
          }
        }
      }
    }
    // Reached only after a null lookup; converts the last stored ID into its resource name.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
