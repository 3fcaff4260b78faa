/*
 * Inflates the shape_image layout with a parent's layout parameters and exposes its plain
 * ImageView and its ShapeableImageView as fields. Both ids are required. The first missing one
 * ends the labeled block with id naming it, and the code after the block throws a
 * NullPointerException carrying that resource name.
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

import com.google.android.material.imageview.ShapeableImageView;

import com.torletro.videoaddesigner.R;

public final class ShapeImageBinding3 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ShapeableImageView shapeImageView;

  private ShapeImageBinding3(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView,
      @NonNull ShapeableImageView shapeImageView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.shapeImageView = shapeImageView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ShapeImageBinding3 inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    View rootView = inflater.inflate(R.layout.shape_image, parent, false);
    int id;
    missingId: {
      id = R.id.image_view;
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // shape_image_view must be a ShapeableImageView from the Material library. A plain ImageView
      // at this id would be found but would then fail the cast with ClassCastException instead of
      // producing the missing-view message.
      id = R.id.shape_image_view;
      ShapeableImageView shapeImageView =
          (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (shapeImageView == null) {
        break missingId;
      }

      // The root cast runs last, so the layout's top element must be a ConstraintLayout even when
      // both children are present.
      return new ShapeImageBinding3((ConstraintLayout) rootView, imageView, shapeImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
