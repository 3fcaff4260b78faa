/*
 * Inflates the empty layout under an optional parent and wraps its root, which is the only view
 * the binding exposes.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class EmptyLayoutBinding implements ViewBinding {
   @NonNull
   public final ConstraintLayout rootView;

   private EmptyLayoutBinding(@NonNull ConstraintLayout rootView) {
      this.rootView = rootView;
   }

   /**
    * When a parent is given, it only supplies layout parameters, because attachToRoot is false, so
    * the caller still has to add the root. A root that is not a ConstraintLayout fails the cast
    * with ClassCastException.
    */
   @NonNull
   public static EmptyLayoutBinding inflate(@NonNull LayoutInflater inflater,
         @Nullable ViewGroup parent) {
      View rootView = inflater.inflate(R.layout.empty, parent, false);
      if (rootView == null) {
         throw new NullPointerException("rootView");
      } else {
         return new EmptyLayoutBinding((ConstraintLayout)rootView);
      }
   }

   @NonNull
   @Override
   public View getRoot() {
      return rootView;
   }
}
