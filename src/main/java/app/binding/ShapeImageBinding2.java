/*
 * Inflates an image layout with a shaped preview and crop images and keeps typed references for
 * callers. inflate loads it without a parent and looks up four children in order. It then either
 * constructs the binding or throws a NullPointerException naming the first missing id.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;


public final class ShapeImageBinding2 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView cropImages;

  @NonNull
  public final ImageView cropImagess;

  @NonNull
  public final ShapeableImageView previewImage;

  /**
   * Called only from inflate, with four non-null children in lookup order.
   */
  private ShapeImageBinding2(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView cropImage, @NonNull ImageView cropImages,
      @NonNull ImageView cropImagess, @NonNull ShapeableImageView previewImage) {
    this.rootView = rootView;
    this.cropImages = cropImages;
    this.cropImagess = cropImagess;
    this.previewImage = previewImage;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ShapeImageBinding2 inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is detached and its XML layout params are not resolved
    // against a parent.
    View rootView = inflater.inflate(2131427668, null, false);
    // id of the view being looked up; its name is reported when the view is missing
    int id;
    missingId: {
      id = 2131230947;
      // Cast to ShapeableImageView; a plain ImageView at this id would throw ClassCastException,
      // not the missing-view error.
      ShapeableImageView cropImage =
          (ShapeableImageView) ViewBindings.findChildViewById(rootView, 2131230947);
      if (cropImage == null) {
        break missingId;
      }

      id = 2131231531;
      ImageView cropImages = (ImageView) ViewBindings.findChildViewById(rootView, 2131231531);
      if (cropImages == null) {
        break missingId;
      }

      id = 2131232350;
      ImageView cropImagess = (ImageView) ViewBindings.findChildViewById(rootView, 2131232350);
      if (cropImagess == null) {
        break missingId;
      }

      id = 2131232802;
      ShapeableImageView previewImage =
          (ShapeableImageView) ViewBindings.findChildViewById(rootView, 2131232802);
      if (previewImage == null) {
        break missingId;
      }

      // The root cast to ConstraintLayout runs only after every child lookup has succeeded.
      return new ShapeImageBinding2((ConstraintLayout) rootView, cropImage, cropImages, cropImagess,
          previewImage);
    }
    // Only reachable through a break; the id set before the failed lookup is reported by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
