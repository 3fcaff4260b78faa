package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;


/**
 * Binds to a view that already exists instead of inflating; the caller supplies the root.
 */
public final class ImageTextBinding2 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout itemContainer;

  @NonNull
  public final ImageView itemImage;

  @NonNull
  public final TextView itemTitle;

  private ImageTextBinding2(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout itemContainer, @NonNull ImageView itemImage,
      @NonNull TextView itemTitle) {
    this.rootView = rootView;
    this.itemContainer = itemContainer;
    this.itemImage = itemImage;
    this.itemTitle = itemTitle;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * rootView must be a ConstraintLayout, otherwise the first cast throws ClassCastException before
   * any lookup.
   */
  @NonNull
  public static ImageTextBinding2 bind(@NonNull View rootView) {
    // id of the view being looked up; its name is reported when the view is missing
    int id;
    missingId: {
      // The container is the root itself, so it needs no null check.
      ConstraintLayout itemContainer = (ConstraintLayout) rootView;

      id = 2131232031;
      ImageView itemImage = (ImageView) ViewBindings.findChildViewById(rootView, 2131232031);
      if (itemImage == null) {
        break missingId;
      }

      id = 2131232035;
      TextView itemTitle = (TextView) ViewBindings.findChildViewById(rootView, 2131232035);
      if (itemTitle == null) {
        break missingId;
      }

      return new ImageTextBinding2((ConstraintLayout) rootView, itemContainer, itemImage,
          itemTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
