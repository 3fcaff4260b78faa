/*
 * Inflates a host layout with no parent and checks that its image, fragment container, text view
 * and inner ConstraintLayout all exist; otherwise it throws with the resource name of the first
 * missing id. Only the root and the image are kept in fields. The other three views must be
 * present but cannot be reached from the binding.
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


public final class FragmentHostBinding implements ViewBinding {
  @NonNull
  public final ImageView image;

  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * The fragmentHost, label and root arguments are accepted but not stored.
   */
  private FragmentHostBinding(@NonNull ConstraintLayout rootLayout, @NonNull ImageView image,
      @NonNull FragmentContainerView fragmentHost, @NonNull TextView label,
      @NonNull ConstraintLayout root) {
    this.rootLayout = rootLayout;
    this.image = image;
  }

  public static FragmentHostBinding inflate(LayoutInflater inflater) {
    // With a null parent, the root's layout attributes from the XML are not turned into
    // LayoutParams, and attachToRoot false leaves adding the root to a container to the caller.
    View view = inflater.inflate(2131427397, null, false);
    int id = 2131230942;
    ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, 2131230942);
    if (imageView != null) {
      id = 2131232699;
      FragmentContainerView fragmentContainerView = (FragmentContainerView) ViewBindings.findChildViewById(view, 2131232699);
      if (fragmentContainerView != null) {
        id = 2131233026;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, 2131233026);
        if (textView != null) {
          id = 2131233062;
          ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131233062);
          if (constraintLayout != null) {
            return new FragmentHostBinding((ConstraintLayout) view, imageView, fragmentContainerView, textView, constraintLayout);
          }
        }
      }
    }
    String message2 = "Missing required view with ID: ";
    String message1 = view.getResources().getResourceName(id);
    message2 = message2.concat(message1);
    throw new NullPointerException(message2);
  }

  @NonNull
  @Override
  public View getRoot() {
    return rootLayout;
  }
}
