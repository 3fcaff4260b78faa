/*
 * Inflates a list-item layout rooted in a ConstraintLayout and binds five children to public final
 * fields: two text views, two images and an inner ConstraintLayout. Callers get an instance only
 * through inflate and reach the root through getRoot(), while the private constructor stores its
 * arguments unchanged. Lookups run in a fixed order and stop at the first child that is absent.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;


public final class ItemCardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ImageView badgeImage;

  private ItemCardBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText,
      @NonNull ImageView iconImage, @NonNull ConstraintLayout contentLayout,
      @NonNull TextView subtitleText, @NonNull ImageView badgeImage) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.iconImage = iconImage;
    this.contentLayout = contentLayout;
    this.subtitleText = subtitleText;
    this.badgeImage = badgeImage;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // Inflating against parent without attaching gives the root the parent's layout parameters,
    // and a null parent is accepted; adding the root to the view tree is left to the caller.
    View rootView = inflater.inflate(2131427834, parent, false);
    int id;
    // id is overwritten before every lookup, so on a break it still holds the ID that returned
    // null. If, say, iconImage is missing, titleText has already been found and the message names
    // the icon's ID.
    missingId: {
      id = 2131230873;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131230876;
      ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = 2131230877;
      // findChildViewById searches the root's descendants and not the root itself, so this nested
      // layout is a view distinct from rootView.
      ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131230879;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131232671;
      ImageView badgeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      return new ItemCardBinding((ConstraintLayout) rootView, titleText, iconImage, contentLayout,
          subtitleText, badgeImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
