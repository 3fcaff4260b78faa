/*
 * Inflates a layout holding an image, a relative layout, a progress bar and an inner child, and
 * wraps them in a ViewBinding. inflate runs the lookups in a fixed order and passes the last found
 * child to ProgressItemBinding2.bind. The result is stored as innerBinding. The first missing id
 * aborts the call with a NullPointerException naming it.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;


public final class ImageProgressBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final RelativeLayout progressLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ProgressItemBinding2 innerBinding;

  private ImageProgressBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView,
      @NonNull RelativeLayout progressLayout, @NonNull ProgressBar progressBar,
      @NonNull ProgressItemBinding2 innerBinding) {
    this.rootLayout = rootView;
    this.imageView = imageView;
    this.progressLayout = progressLayout;
    this.progressBar = progressBar;
    this.innerBinding = innerBinding;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ImageProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root is inflated detached and without parent-supplied layout
    // params. Whoever adds getRoot() to a container sets them.
    View rootView = inflater.inflate(2131427386, null, false);
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = 2131230942;
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, 2131230942);
      if (imageView == null) {
        break missingId;
      }

      id = 2131231969;
      RelativeLayout progressLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, 2131231969);
      if (progressLayout == null) {
        break missingId;
      }

      id = 2131231970;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, 2131231970);
      if (progressBar == null) {
        break missingId;
      }

      id = 2131232541;
      // Looked up as a plain View because it is only handed to ProgressItemBinding2.bind, never
      // stored directly.
      View progressText = ViewBindings.findChildViewById(rootView, 2131232541);
      if (progressText == null) {
        break missingId;
      }
      // Runs only after the null check above, so bind receives a view that was found.
      ProgressItemBinding2 innerBinding = ProgressItemBinding2.bind(progressText);

      // The root cast requires the layout's top element to be a ConstraintLayout.
      return new ImageProgressBinding((ConstraintLayout) rootView, imageView, progressLayout,
          progressBar, innerBinding);
    }
    // id still holds the value set before the failing lookup. For example, a missing progress bar
    // reports the progress bar's resource name even though the image and the relative layout were
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
