/*
 * Inflates the settings_card layout with no parent and gathers its card, toggle, title, icon,
 * arrow, badge and switch container into final fields. inflate checks nine child IDs one after
 * another in nested branches and throws a NullPointerException naming the first one that is
 * missing. Only when all nine exist does it build the binding. The constructor receives the views
 * in lookup order, which differs from the order the fields are declared, so the call site and the
 * parameter list must change together.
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
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;


public final class SettingsCardBinding implements ViewBinding {
   /**
    * The inflated root, cast to ConstraintLayout only at the final return.
    */
   @NonNull
   public final ConstraintLayout rootView;

   /**
    * Holds the view found under the ID arrow, the sixth ID checked.
    */
   @NonNull
   public final ImageView arrow;

   /**
    * Holds the view found under common_card.
    */
   @NonNull
   public final MaterialCardView card;

   /**
    * Holds the view found under common_card_icon, the second ID checked.
    */
   @NonNull
   public final ImageView icon;

   /**
    * Holds the view under common_card_switch_container. It is a different ID from
    * common_card_inner_container, which is checked last.
    */
   @NonNull
   public final ConstraintLayout container;

   /**
    * Holds the view found under common_card_title.
    */
   @NonNull
   public final TextView title;

   /**
    * Holds the view under common_switch, the first ID checked.
    */
   @NonNull
   public final SwitchMaterial toggle;

   @NonNull
   public final ImageView badge;

   /**
    * Four parameters are ImageView (icon, imageView46, arrow, badge) and two are ConstraintLayout.
    * A reordered argument list would therefore still compile, so the call in inflate must follow
    * this exact order.
    */
   private SettingsCardBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull SwitchMaterial toggle,
      @NonNull ImageView icon,
      @NonNull ConstraintLayout container,
      @NonNull ImageView imageView46,
      @NonNull TextView title,
      @NonNull ImageView arrow,
      @NonNull MaterialCardView card,
      @NonNull ImageView badge,
      @NonNull ConstraintLayout commonCardInnerContainer) {
      this.rootView = rootView;
      this.toggle = toggle;
      this.icon = icon;
      this.container = container;
      this.title = title;
      this.arrow = arrow;
      this.card = card;
      this.badge = badge;
   }

   @NonNull
   public static SettingsCardBinding inflate(@NonNull LayoutInflater inflater) {
      // With a null parent and attachToRoot false, the root comes back detached, and its layout_
      // attributes are not applied until the caller adds it to a parent.
      View rootView = inflater.inflate(R.layout.settings_card, null, false);
      int id = R.id.common_switch;
      // Each lookup's type comes from its assignment. A view of another class under the ID throws
      // ClassCastException here instead of reaching the null check below.
      SwitchMaterial switchMaterial = ViewBindings.findChildViewById(rootView, id);
      if (switchMaterial == null) {
         String name = rootView.getResources().getResourceName(id);
         // getResourceName gives the full package:id/name form, so the message identifies exactly
         // which ID is missing.
         throw new NullPointerException("Missing required view with ID: ".concat(name));
      } else {
         id = R.id.common_card_icon;
         ImageView imageView = ViewBindings.findChildViewById(rootView, id);
         if (imageView == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
         } else {
            id = R.id.common_card_switch_container;
            ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
            if (constraintLayout == null) {
               String name = rootView.getResources().getResourceName(id);
               throw new NullPointerException("Missing required view with ID: ".concat(name));
            } else {
               id = R.id.imageView46;
               ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
               if (imageView2 == null) {
                  String name = rootView.getResources().getResourceName(id);
                  throw new NullPointerException("Missing required view with ID: ".concat(name));
               } else {
                  id = R.id.common_card_title;
                  TextView textView = ViewBindings.findChildViewById(rootView, id);
                  if (textView == null) {
                     String name = rootView.getResources().getResourceName(id);
                     throw new NullPointerException("Missing required view with ID: ".concat(name));
                  } else {
                     id = R.id.arrow;
                     ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
                     if (imageView3 == null) {
                        String name = rootView.getResources().getResourceName(id);
                        throw new NullPointerException("Missing required view with ID: ".concat(name));
                     } else {
                        id = R.id.common_card;
                        MaterialCardView materialCardView = ViewBindings.findChildViewById(rootView, id);
                        if (materialCardView == null) {
                           String name = rootView.getResources().getResourceName(id);
                           throw new NullPointerException("Missing required view with ID: ".concat(name));
                        } else {
                           id = R.id.popup_depot_triangle;
                           // The badge field is bound to the view with ID popup_depot_triangle.
                           ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
                           if (imageView4 == null) {
                              String name = rootView.getResources().getResourceName(id);
                              throw new NullPointerException("Missing required view with ID: ".concat(name));
                           } else {
                              // This is the last check, so passing it means all nine IDs were
                              // found.
                              id = R.id.common_card_inner_container;
                              ConstraintLayout constraintLayout2 = ViewBindings.findChildViewById(rootView, id);
                              if (constraintLayout2 == null) {
                                 String name = rootView.getResources().getResourceName(id);
                                 throw new NullPointerException("Missing required view with ID: ".concat(name));
                              } else {
                                 // The arguments follow lookup order: imageView becomes icon,
                                 // constraintLayout becomes container, imageView3 becomes arrow
                                 // and imageView4 becomes badge. The root cast fails with
                                 // ClassCastException if the root is not a ConstraintLayout.
                                 return new SettingsCardBinding((ConstraintLayout)rootView, switchMaterial, imageView, constraintLayout, imageView2, textView, imageView3, materialCardView, imageView4, constraintLayout2);
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Returns the stored root without performing any lookup.
    */
   @NonNull
   @Override
   public View getRoot() {
      return rootView;
   }
}
