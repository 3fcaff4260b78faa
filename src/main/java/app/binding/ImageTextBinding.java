/*
 * Binds an already inflated view whose root is a ConstraintLayout, checks that its icon and title
 * children exist, and exposes the root and the title. bind does no inflating of its own, so
 * inflation and attachment stay with the caller.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;


public final class ImageTextBinding implements ViewBinding {
   @NonNull
   public final ConstraintLayout rootView;

   @NonNull
   public final ConstraintLayout languageButton;

   /**
    * Holds the view found under image_text_title.
    */
   @NonNull
   public final TextView languageText;

   private ImageTextBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout languageButton,
      @NonNull ImageView imageTextIcon,
      @NonNull TextView languageText) {
      this.rootView = rootView;
      this.languageButton = languageButton;
      this.languageText = languageText;
   }

   @NonNull
   public static ImageTextBinding bind(@NonNull View rootView) {
      // The cast runs first, so a root of another class fails with ClassCastException before any
      // child lookup happens.
      ConstraintLayout constraintLayout = (ConstraintLayout)rootView;
      // The icon is checked before the title. Whichever ID is absent first is the one named in the
      // NullPointerException.
      int id = R.id.image_text_icon;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
         String name = rootView.getResources().getResourceName(id);
         throw new NullPointerException("Missing required view with ID: ".concat(name));
      } else {
         id = R.id.image_text_title;
         TextView textView = ViewBindings.findChildViewById(rootView, id);
         if (textView == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
         } else {
            // The root is passed twice because languageButton and rootView are the same view.
            return new ImageTextBinding(constraintLayout, constraintLayout, imageView, textView);
         }
      }
   }

   @NonNull
   @Override
   public View getRoot() {
      return rootView;
   }
}
