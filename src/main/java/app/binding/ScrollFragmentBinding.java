/*
 * Inflates the scroll_fragment layout detached from any parent and checks that five child IDs are
 * present, keeping the title text, the body text and the fragment container as fields. The lookups
 * run in a fixed order inside nested branches. The first missing ID ends inflate with a
 * NullPointerException naming it, and on success all the views go to the private constructor by
 * position.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;


public final class ScrollFragmentBinding implements ViewBinding {
   @NonNull
   public final ConstraintLayout rootView;

   /**
    * Holds the view under changes_content_tv, the third ID checked.
    */
   @NonNull
   public final TextView body;

   /**
    * Holds the FragmentContainerView found under the ID frame.
    */
   @NonNull
   public final FragmentContainerView frame;

   /**
    * Holds the view under tx_purchase_version2_title, the first ID checked.
    */
   @NonNull
   public final TextView title;

   /**
    * Takes the views in lookup order. title and body are both TextView, so swapping them in the
    * call would compile and bind each field to the other view.
    */
   private ScrollFragmentBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull TextView title,
      @NonNull ScrollView version2Sv,
      @NonNull TextView body,
      @NonNull FragmentContainerView frame,
      @NonNull ImageView imageView37) {
      this.rootView = rootView;
      this.title = title;
      this.body = body;
      this.frame = frame;
   }

   @NonNull
   public static ScrollFragmentBinding inflate(@NonNull LayoutInflater inflater) {
      // A null parent with attachToRoot false leaves the root detached, and its own layout_
      // attributes are not applied until it gets a parent.
      View rootView = inflater.inflate(R.layout.scroll_fragment, null, false);
      int id = R.id.tx_purchase_version2_title;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
         String name = rootView.getResources().getResourceName(id);
         throw new NullPointerException("Missing required view with ID: ".concat(name));
      } else {
         id = R.id.sv_purchase_version2;
         ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
         if (scrollView == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
         } else {
            id = R.id.changes_content_tv;
            TextView textView2 = ViewBindings.findChildViewById(rootView, id);
            if (textView2 == null) {
               String name = rootView.getResources().getResourceName(id);
               throw new NullPointerException("Missing required view with ID: ".concat(name));
            } else {
               id = R.id.frame;
               FragmentContainerView fragmentContainerView = ViewBindings.findChildViewById(rootView, id);
               if (fragmentContainerView == null) {
                  String name = rootView.getResources().getResourceName(id);
                  throw new NullPointerException("Missing required view with ID: ".concat(name));
               } else {
                  id = R.id.version_icon;
                  ImageView imageView = ViewBindings.findChildViewById(rootView, id);
                  if (imageView == null) {
                     String name = rootView.getResources().getResourceName(id);
                     throw new NullPointerException("Missing required view with ID: ".concat(name));
                  } else {
                     // The root cast throws ClassCastException if the layout root is not a
                     // ConstraintLayout, and it runs only after every lookup has succeeded.
                     return new ScrollFragmentBinding((ConstraintLayout)rootView, textView, scrollView, textView2, fragmentContainerView, imageView);
                  }
               }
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
