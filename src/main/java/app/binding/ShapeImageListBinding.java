/*
 * Inflates the shape_image_list layout and checks that its shaped background image, image,
 * RecyclerView and title text are all present, exposing the image and RecyclerView as fields. A
 * missing id stops inflate with a NullPointerException naming that id.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class ShapeImageListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final RecyclerView recyclerView;

  private ShapeImageListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView shapeImageView, @NonNull ImageView imageView,
      @NonNull RecyclerView recyclerView, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * Because attachToRoot is false, parent only supplies layout params and may be null; the caller
   * adds getRoot() to a container itself.
   */
  @NonNull
  public static ShapeImageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    View root = inflater.inflate(R.layout.shape_image_list, parent, false);
    int id;
    // Every child is required; the first one not found is reported by its resource name.
    missingId: {
      id = R.id.background_image;
      // A Material ShapeableImageView is expected at R.id.background_image; any other non-null
      // class fails this cast with ClassCastException.
      ShapeableImageView shapeImageView = (ShapeableImageView) ViewBindings.findChildViewById(root, id);
      if (shapeImageView == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(root, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(root, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView titleText = (TextView) ViewBindings.findChildViewById(root, id);
      if (titleText == null) {
        break missingId;
      }

      return new ShapeImageListBinding((ConstraintLayout) root, shapeImageView, imageView,
          recyclerView, titleText);
    }
    // For example, with R.id.background_image and R.id.imageView found but R.id.recycler_view
    // absent, the message names recycler_view and R.id.textView is never checked.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
