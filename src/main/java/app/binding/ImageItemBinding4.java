/*
 * Binds a layer_item row to typed references for its icons, texts and divider, either by inflating
 * a new row for a parent or by wrapping a view that already exists.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

/**
 * A row of the layer list (layer_item): drag handle, thumbnail or text of the layer, the edit icon
 * of the selected row and the divider that marks the selection.
 */
public final class ImageItemBinding4 implements ViewBinding {
   /**
    * Public, so callers can reach the root directly as well as through getRoot.
    */
   @NonNull
   public final LinearLayout rootView;

   @NonNull
   public final ImageView leftIcon;

   @NonNull
   public final TextView titleText;

   @NonNull
   public final ImageView actionIcon;

   @NonNull
   public final TextView valueText;

   @NonNull
   public final ImageView rightIcon;

   /**
    * Kept as a plain View, so any view type in the layout fits.
    */
   @NonNull
   public final View divider;

   private ImageItemBinding4(@NonNull LinearLayout rootView, @NonNull ImageView leftIcon, @NonNull TextView titleText,
         @NonNull ImageView actionIcon, @NonNull TextView valueText, @NonNull ImageView rightIcon, @NonNull View divider) {
      this.rootView = rootView;
      this.leftIcon = leftIcon;
      this.titleText = titleText;
      this.actionIcon = actionIcon;
      this.valueText = valueText;
      this.rightIcon = rightIcon;
      this.divider = divider;
   }

   @Override
   @NonNull
   public LinearLayout getRoot() {
      return rootView;
   }

   /** Inflates a row for parent without attaching it (the list attaches it). */
   @NonNull
   public static ImageItemBinding4 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
      // parent serves only to resolve the row's layout_ attributes.
      return bind(inflater.inflate(R.layout.layer_item, parent, false));
   }

   @NonNull
   public static ImageItemBinding4 bind(@NonNull View rootView) {
      // No child is checked: a layout without one of these ids leaves that field null instead of
      // throwing, and the root must be a LinearLayout or the cast throws.
      return new ImageItemBinding4((LinearLayout) rootView,
            (ImageView) rootView.findViewById(R.id.left_icon),
            (TextView) rootView.findViewById(R.id.title_text),
            (ImageView) rootView.findViewById(R.id.action_icon),
            (TextView) rootView.findViewById(R.id.value_text),
            (ImageView) rootView.findViewById(R.id.right_icon),
            rootView.findViewById(R.id.divider));
   }
}
