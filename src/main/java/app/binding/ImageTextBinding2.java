/*
 * Binds an already inflated row with an icon, a title and a value text instead of inflating one.
 * bind treats the given view itself as the action button and looks up three children. It fails
 * with a NullPointerException naming the first missing id.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import com.torletro.videoaddesigner.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;


public final class ImageTextBinding2 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout actionButton;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView valueText;

  private ImageTextBinding2(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout actionButton, @NonNull ImageView iconView,
      @NonNull TextView titleText, @NonNull TextView valueText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.iconView = iconView;
    this.titleText = titleText;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageTextBinding2 bind(@NonNull View rootView) {
    // id of the view being looked up; its name is reported when the view is missing
    int id;
    missingId: {
      // The root itself serves as actionButton, so actionButton and rootView end up as the same
      // object; a root that is not a ConstraintLayout throws ClassCastException before any lookup.
      ConstraintLayout actionButton = (ConstraintLayout) rootView;

      id = 2131232031;
      ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, 2131232031);
      if (iconView == null) {
        break missingId;
      }

      id = 2131232035;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, 2131232035);
      if (titleText == null) {
        break missingId;
      }

      // This id comes from the generated R class rather than a literal, and it is assigned before
      // the lookup, so a failure still reports value_text.
      id = R.id.value_text;
      TextView valueText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      return new ImageTextBinding2((ConstraintLayout) rootView, actionButton, iconView,
          titleText, valueText);
    }
    // Reached only by break; the id left by the last assignment is turned into its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
