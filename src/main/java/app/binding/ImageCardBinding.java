/*
 * Binds an item layout with a ConstraintLayout root, two images, a text view and a plain View.
 * inflate creates the tree against an optional parent. bind then resolves the four children in
 * order, and either returns a binding whose fields point into that tree or throws with the name of
 * the first missing child.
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

public final class ImageCardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgProduct;

  @NonNull
  public final ImageView imgProgress;

  @NonNull
  public final TextView txtProductName;

  /**
   * Typed only as View, so a widget of any class under this id satisfies the lookup.
   */
  @NonNull
  public final View view;

  private ImageCardBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgProduct,
      @NonNull ImageView imgProgress, @NonNull TextView txtProductName, @NonNull View view) {
    this.rootView = rootView;
    this.imgProduct = imgProduct;
    this.imgProgress = imgProgress;
    this.txtProductName = txtProductName;
    this.view = view;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // When a parent is given, it supplies LayoutParams for the root without attaching it, and the
    // caller must add the returned root to a container itself; passing null leaves the root's
    // layout attributes unapplied.
    View root = inflater.inflate(2131427647, parent, false);
    return bind(root);
  }

  @NonNull
  private static ImageCardBinding bind(@NonNull View rootView) {
    int id;
    // On the first required child view that is missing, report its resource name.
    missingId: {
      ImageView imgProduct = (ImageView) ViewBindings.findChildViewById(rootView, 2131231398);
      if (imgProduct == null) {
        id = 2131231398;
        break missingId;
      }
      ImageView imgProgress = (ImageView) ViewBindings.findChildViewById(rootView, 2131231824);
      if (imgProgress == null) {
        id = 2131231824;
        break missingId;
      }
      TextView txtProductName = (TextView) ViewBindings.findChildViewById(rootView, 2131232190);
      if (txtProductName == null) {
        id = 2131232190;
        break missingId;
      }
      // This lookup has no cast, so the only way it can fail is a missing child.
      View view = ViewBindings.findChildViewById(rootView, 2131232919);
      if (view == null) {
        id = 2131232919;
        break missingId;
      }
      return new ImageCardBinding((ConstraintLayout) rootView, imgProduct, imgProgress,
          txtProductName, view);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
