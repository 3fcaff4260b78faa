/*
 * Binds one small row layout whose root is a ConstraintLayout holding several text views. inflate
 * builds the layout with no parent, checks the required child ids in order, and throws
 * NullPointerException naming the first one absent. On success the private constructor stores the
 * root, three of the text views and the container in public final fields.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;


public final class DetailRowBinding implements ViewBinding {
   @NonNull
   public final ConstraintLayout rootView;

   @NonNull
   public final ConstraintLayout container;

   @NonNull
   public final TextView nameText;

   @NonNull
   public final TextView valueText;

   @NonNull
   public final TextView unitText;

   private DetailRowBinding(@NonNull ConstraintLayout rootView, @NonNull TextView nameText,
      @NonNull TextView valueText, @NonNull TextView unitText, @NonNull ConstraintLayout container,
      @NonNull TextView first, @NonNull TextView second) {
      this.rootView = rootView;
      this.nameText = nameText;
      this.valueText = valueText;
      this.unitText = unitText;
      this.container = container;
   }

   @Override
   @NonNull
   public final View getRoot() {
      return rootView;
   }

   @NonNull
   public static DetailRowBinding inflate(@NonNull LayoutInflater inflater) {
      // A null parent means the root's layout_ attributes are not turned into LayoutParams;
      // whoever adds the root to a container supplies them.
      View rootView = inflater.inflate(2131427410, null, false);
      // Each required child is looked up in turn; the id of the first missing one is reported.
      int id;
      missingId: {
        id = 2131231117;
        TextView nameText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (nameText == null) {
          break missingId;
        }

        id = 2131231119;
        TextView valueText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (valueText == null) {
          break missingId;
        }

        id = 2131231125;
        TextView unitText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (unitText == null) {
          break missingId;
        }

        // The container field is the root itself, not a child found by id, so container and
        // rootView always refer to the same object.
        ConstraintLayout container = (ConstraintLayout) rootView;

        id = 2131232039;
        TextView first = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (first == null) {
          break missingId;
        }

        id = 2131233027;
        TextView second = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (second == null) {
          break missingId;
        }

        // Both casts of rootView to ConstraintLayout take place only after all five child lookups
        // succeeded.
        return new DetailRowBinding((ConstraintLayout) rootView, nameText, valueText, unitText,
            container, first, second);
      }
      // Reached only through a break; the message ends with the full resource name of the id that
      // failed.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
