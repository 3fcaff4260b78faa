/*
 * Binds a two-child layout, an image and a label, under a ConstraintLayout root. inflate builds it
 * with no parent, throws NullPointerException naming the first required child that is absent, and
 * otherwise stores the root and the label in public final fields.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;


public final class ThumbnailRowBinding2 implements ViewBinding {
   @NonNull
   public final ConstraintLayout rootView;

   @NonNull
   public final TextView label;

   private ThumbnailRowBinding2(@NonNull ConstraintLayout rootView, @NonNull ImageView thumbnail,
      @NonNull TextView label) {
      this.rootView = rootView;
      this.label = label;
   }

   @Override
   @NonNull
   public final View getRoot() {
      return rootView;
   }

   @NonNull
   public static ThumbnailRowBinding2 inflate(@NonNull LayoutInflater inflater) {
      // With a null parent the root's layout_ attributes yield no LayoutParams; the caller
      // provides them when adding the root to a container.
      View rootView = inflater.inflate(2131427787, null, false);
      // Each required child is looked up in turn; the id of the first missing one is reported.
      int id;
      missingId: {
        id = 2131230802;
        ImageView thumbnail = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (thumbnail == null) {
          break missingId;
        }

        id = 2131230803;
        TextView label = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (label == null) {
          break missingId;
        }

        // Both children must be found before the root is cast and the binding is built.
        return new ThumbnailRowBinding2((ConstraintLayout) rootView, thumbnail, label);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
