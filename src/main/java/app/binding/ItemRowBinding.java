/*
 * Inflates the item-row layout without a parent and confirms that each expected child view exists.
 * It exposes the icon, title, subtitle and arrow views as fields, and getRoot returns the top
 * ConstraintLayout. A missing child stops inflation with a NullPointerException that names the
 * first absent id in lookup order.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;


public final class ItemRowBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ImageView arrowImage;

  /**
   * Arguments arrive in the order inflate passes them. titleText and subtitleText come from the
   * ids item_title_text and item_subtitle_text.
   */
  private ItemRowBinding(@NonNull ConstraintLayout root, @NonNull ImageView iconImage,
      @NonNull LinearLayoutCompat linearContainer, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull ImageView arrowImage) {
    this.root = root;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.arrowImage = arrowImage;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static ItemRowBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes take effect only once the caller adds
    // getRoot() to a container.
    View root = inflater.inflate(R.layout.item_row, null, false);
    int id;
    missingId: {
      id = R.id.icon_image;
      ImageView iconImage = (ImageView) ViewBindings.findChildViewById(root, id);
      if (iconImage == null) {
        break missingId;
      }

      // linear_container is required as well; if it is missing from the layout, inflate throws
      // here.
      id = R.id.linear_container;
      LinearLayoutCompat linearContainer = (LinearLayoutCompat) ViewBindings.findChildViewById(root, id);
      if (linearContainer == null) {
        break missingId;
      }

      id = R.id.item_title_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(root, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.item_subtitle_text;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(root, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.arrow_image;
      ImageView arrowImage = (ImageView) ViewBindings.findChildViewById(root, id);
      if (arrowImage == null) {
        break missingId;
      }

      return new ItemRowBinding((ConstraintLayout) root, iconImage, linearContainer, titleText,
          subtitleText, arrowImage);
    }
    // If a layout lacks only arrow_image, the four earlier lookups succeed and the message ends in
    // id/arrow_image.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
