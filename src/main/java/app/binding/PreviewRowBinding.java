/*
 * Wraps an already inflated view whose root is a ConstraintLayout holding a container and icon
 * images. bind checks four required child ids in order and throws NullPointerException naming the
 * first one that is absent. On success the private constructor stores the root, the container and
 * two of the icons in public final fields.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;


public final class PreviewRowBinding implements ViewBinding {
   @NonNull
   public final ConstraintLayout rootView;

   @NonNull
   public final ConstraintLayout container;

   @NonNull
   public final ImageView leftIcon;

   @NonNull
   public final ImageView rightIcon;

   private PreviewRowBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView leftIcon,
      @NonNull ImageView icon, @NonNull ConstraintLayout container, @NonNull ImageView rightIcon) {
      this.rootView = rootView;
      this.leftIcon = leftIcon;
      this.container = container;
      this.rightIcon = rightIcon;
   }

   @Override
   @NonNull
   public final View getRoot() {
      return rootView;
   }

   /**
    * Takes a view the caller already inflated rather than inflating one, so nothing is attached or
    * detached here and rootView keeps its current parent.
    */
   @NonNull
   public static PreviewRowBinding bind(@NonNull View rootView) {
      // Each required child is looked up in turn; the id of the first missing one is reported.
      int id;
      missingId: {
        id = 2131231330;
        ImageView leftIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (leftIcon == null) {
          break missingId;
        }

        id = 2131231333;
        ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (icon == null) {
          break missingId;
        }

        id = 2131231335;
        ConstraintLayout container = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (container == null) {
          break missingId;
        }

        id = 2131233205;
        ImageView rightIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (rightIcon == null) {
          break missingId;
        }

        // Casting rootView to ConstraintLayout throws ClassCastException if the passed view has
        // another root type; this runs only after every child was found.
        return new PreviewRowBinding((ConstraintLayout) rootView, leftIcon, icon, container,
            rightIcon);
      }
      // Resources come from the passed view, so the name is resolved in that view's resource
      // context.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
