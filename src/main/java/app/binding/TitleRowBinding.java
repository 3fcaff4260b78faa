/*
 * Inflates the title_row layout detached from any parent and keeps its four text views as fields
 * after checking that five child IDs exist. inflate looks them up in a fixed nested order and
 * stops at the first missing one with a NullPointerException naming it. It then passes the views
 * by position to the constructor.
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

import com.torletro.videoaddesigner.R;


public final class TitleRowBinding implements ViewBinding {
   @NonNull
   public final ConstraintLayout rootView;

   /**
    * Holds the view under tx_title_row_title_number, the last ID checked.
    */
   @NonNull
   public final TextView countText;

   /**
    * Holds the view under tx_title_row_time.
    */
   @NonNull
   public final TextView durationText;

   /**
    * Holds the view under tx_title_row_subtitle_number.
    */
   @NonNull
   public final TextView subtitleText;

   /**
    * Holds the view under tx_title_row_index_number. It is a different ID from
    * tx_title_row_title_number, which goes to countText.
    */
   @NonNull
   public final TextView titleText;

   /**
    * All four stored parameters are TextView, so the compiler cannot catch a reordering. Only the
    * argument order in inflate decides which ID each field receives.
    */
   private TitleRowBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull ImageView iconView,
      @NonNull TextView titleText,
      @NonNull TextView subtitleText,
      @NonNull TextView durationText,
      @NonNull TextView countText) {
      this.rootView = rootView;
      this.titleText = titleText;
      this.subtitleText = subtitleText;
      this.durationText = durationText;
      this.countText = countText;
   }

   @NonNull
   public static TitleRowBinding inflate(@NonNull LayoutInflater inflater) {
      // A null parent with attachToRoot false returns a detached root whose layout_ attributes are
      // not applied until it is added to a parent.
      View rootView = inflater.inflate(R.layout.title_row, null, false);
      // The icon ID is checked first. If it is missing, inflate fails just as it would for a
      // missing text view.
      int id = R.id.ic_btn_title_row_remove;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
         String name = rootView.getResources().getResourceName(id);
         throw new NullPointerException("Missing required view with ID: ".concat(name));
      } else {
         id = R.id.tx_title_row_index_number;
         TextView textView = ViewBindings.findChildViewById(rootView, id);
         if (textView == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
         } else {
            id = R.id.tx_title_row_subtitle_number;
            TextView textView2 = ViewBindings.findChildViewById(rootView, id);
            if (textView2 == null) {
               String name = rootView.getResources().getResourceName(id);
               throw new NullPointerException("Missing required view with ID: ".concat(name));
            } else {
               id = R.id.tx_title_row_time;
               TextView textView3 = ViewBindings.findChildViewById(rootView, id);
               if (textView3 == null) {
                  String name = rootView.getResources().getResourceName(id);
                  throw new NullPointerException("Missing required view with ID: ".concat(name));
               } else {
                  id = R.id.tx_title_row_title_number;
                  TextView textView4 = ViewBindings.findChildViewById(rootView, id);
                  if (textView4 == null) {
                     String name = rootView.getResources().getResourceName(id);
                     throw new NullPointerException("Missing required view with ID: ".concat(name));
                  } else {
                     // The arguments follow lookup order. The cast throws ClassCastException if
                     // the layout root is not a ConstraintLayout.
                     return new TitleRowBinding((ConstraintLayout)rootView, imageView, textView, textView2, textView3, textView4);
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
