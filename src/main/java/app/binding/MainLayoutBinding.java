/*
 * Binds the main_layout screen layout, which inflate inflates with no parent. It checks five
 * children by ID and fails with a NullPointerException naming the first absent one. The private
 * constructor stores only the root, the same root again as mainLayout, and the main_image view as
 * image. The image2, fragment container, title and footer lookups still make inflate fail when
 * those views are absent.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;


public final class MainLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final ImageView image;

  /**
   * Only the first three parameters are assigned. When called from inflate, rootView and
   * mainLayout are the same object.
   */
  private MainLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout mainLayout, @NonNull ImageView image,
      @NonNull ImageView image2, @NonNull FragmentContainerView fragment,
      @NonNull TextView title, @NonNull ConstraintLayout content) {
    this.rootView = rootView;
    this.mainLayout = mainLayout;
    this.image = image;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MainLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no container to build LayoutParams for the root. The
    // cast just below runs before any lookup, so a root that is not a ConstraintLayout fails with
    // ClassCastException ahead of any missing-ID check.
    View root = inflater.inflate(R.layout.main_layout, null, false);;
    // The root layout is exposed both as the root and as the main layout.
    ConstraintLayout mainLayout = (ConstraintLayout) root;
    int id;
    // Each lookup sets id first, so a null result breaks out with id naming that view.
    missingId: {
      id = R.id.main_image;
      ImageView image = ViewBindings.findChildViewById(root, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.image2;
      ImageView image2 = ViewBindings.findChildViewById(root, id);
      if (image2 == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(root, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.main_title;
      TextView title = ViewBindings.findChildViewById(root, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.main_footer;
      ConstraintLayout footer = ViewBindings.findChildViewById(root, id);
      if (footer == null) {
        break missingId;
      }

      // Argument order matters here. image (main_image) is the one kept in the image field, and
      // image2 follows it with the same type, so swapping the two would compile.
      return new MainLayoutBinding(mainLayout, mainLayout, image, image2, fragmentContainer, title,
          footer);
    }
    // Reached only by break. getResourceName turns id into a readable name for the exception text.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
