/*
 * Binds a row layout whose root is a ConstraintLayout holding an arrow, a badge, an image, a title
 * and a subtitle. inflate inflates the layout against parent without attaching it, then looks up
 * six required child ids in order inside a labeled block. The first one absent is reported by
 * resource name in a NullPointerException. On success the private constructor keeps the root,
 * three images and two text views in public final fields.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;


public final class HeaderRowBinding implements ViewBinding {
   @NonNull
   public final ConstraintLayout rootView;

   @NonNull
   public final ImageView arrow;

   @NonNull
   public final ImageView newBadgeImageView;

   @NonNull
   public final ImageView imageView;

   @NonNull
   public final TextView featureSubtitle;

   @NonNull
   public final TextView featureTitle;

   private HeaderRowBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView arrow,
      @NonNull TextView featureSubtitle, @NonNull TextView featureTitle, @NonNull ConstraintLayout container,
      @NonNull ImageView newBadgeImageView, @NonNull ImageView imageView) {
      this.rootView = rootView;
      this.arrow = arrow;
      this.newBadgeImageView = newBadgeImageView;
      this.imageView = imageView;
      this.featureSubtitle = featureSubtitle;
      this.featureTitle = featureTitle;
   }

   @Override
   @NonNull
   public final ConstraintLayout getRoot() {
      return rootView;
   }

   @NonNull
   public static HeaderRowBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
      // attachToRoot is false, so parent only supplies the root's LayoutParams and the caller must
      // add the returned root to a container itself.
      View rootView = inflater.inflate(2131427653, parent, false);
      // Each required child is looked up in turn; the id of the first missing one is reported.
      int id;
      missingId: {
        // Order matters for the error: if several ids are absent, the earliest checked one,
        // starting with the arrow, is the one named.
        id = 2131231552;
        ImageView arrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (arrow == null) {
          break missingId;
        }

        id = 2131231569;
        TextView featureSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (featureSubtitle == null) {
          break missingId;
        }

        id = 2131231573;
        TextView featureTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (featureTitle == null) {
          break missingId;
        }

        id = 2131231742;
        // The cast fails with ClassCastException if the view under this id is not a
        // ConstraintLayout.
        ConstraintLayout container = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (container == null) {
          break missingId;
        }

        id = 2131231824;
        ImageView newBadgeImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (newBadgeImageView == null) {
          break missingId;
        }

        id = 2131232206;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (imageView == null) {
          break missingId;
        }

        return new HeaderRowBinding((ConstraintLayout) rootView, arrow, featureSubtitle, featureTitle,
            container, newBadgeImageView, imageView);
      }
      // Reached only through a break, when id still holds the failed lookup; getResourceName turns
      // it into a name such as package:id/entry.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
