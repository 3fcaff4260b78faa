/*
 * Inflates the three_image layout under an optional parent and exposes its root and three
 * ImageView children. inflate checks imageView35, imageView36 and imageView37 in that order and
 * throws a NullPointerException naming the first one that is absent. It then passes the three
 * views to the constructor, which stores them by position.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;


public final class ThreeImageBinding implements ViewBinding {
   @NonNull
   public final ConstraintLayout rootView;

   @NonNull
   public final ImageView loadingImageView;

   @NonNull
   public final ImageView premiumImageView;

   @NonNull
   public final ImageView thirdIcon;

   /**
    * The mapping is by position only: icon1 becomes loadingImageView, icon2 becomes
    * premiumImageView and icon3 becomes thirdIcon. The call must therefore keep imageView35,
    * imageView36 and imageView37 in that order, because all three share one type and a swap would
    * still compile.
    */
   private ThreeImageBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull ImageView icon1,
      @NonNull ImageView icon2,
      @NonNull ImageView icon3) {
      this.rootView = rootView;
      this.loadingImageView = icon1;
      this.premiumImageView = icon2;
      this.thirdIcon = icon3;
   }

   @NonNull
   public static ThreeImageBinding inflate(@NonNull LayoutInflater inflater,
         @Nullable ViewGroup parent) {
      // The parent only supplies layout parameters, because attachToRoot is false. The root comes
      // back detached either way, including when parent is null.
      View rootView = inflater.inflate(R.layout.three_image, parent, false);
      int id = R.id.imageView35;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
         String name = rootView.getResources().getResourceName(id);
         throw new NullPointerException("Missing required view with ID: ".concat(name));
      } else {
         id = R.id.imageView36;
         ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
         if (imageView2 == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
         } else {
            id = R.id.imageView37;
            ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
            if (imageView3 == null) {
               String name = rootView.getResources().getResourceName(id);
               throw new NullPointerException("Missing required view with ID: ".concat(name));
            } else {
               // The cast throws ClassCastException if the root is not a ConstraintLayout.
               return new ThreeImageBinding((ConstraintLayout)rootView, imageView, imageView2, imageView3);
            }
         }
      }
   }

   @NonNull
   @Override
   public View getRoot() {
      return rootView;
   }
}
