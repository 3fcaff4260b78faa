/*
 * Inflates a layout with a divider, shaped images, a progress bar, a text and inner layouts, and
 * binds them into a ViewBinding. inflate looks up each required child in turn and builds the
 * binding through the private constructor when all of them exist. Otherwise it throws a
 * NullPointerException with the first missing resource name. The constructor stores views in
 * public final fields, and getRoot returns the root.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;


public final class ProgressImageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final ShapeableImageView coverImage;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * Parameters bind by position from inflate: startChat arrives as titleText, startCutmeChat as
   * contentLayout, and the divider field is filled from bottomDivider.
   */
  private ProgressImageBinding(@NonNull ConstraintLayout rootView, @NonNull View bottomDivider,
      @NonNull ShapeableImageView coverImage, @NonNull ShapeableImageView coverImage2,
      @NonNull ProgressBar progressBar, @NonNull TextView titleText,
      @NonNull ConstraintLayout contentLayout, @NonNull ImageView showText) {
    this.rootLayout = rootView;
    this.divider = bottomDivider;
    this.coverImage = coverImage;
    this.progressBar = progressBar;
    this.titleText = titleText;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ProgressImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // attachToRoot is false, so parent supplies layout params only. The caller attaches getRoot()
    // itself.
    View rootView = inflater.inflate(2131427629, parent, false);
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = 2131231749;
      // Left uncast, so any view class carrying this id satisfies the check.
      View bottomDivider = ViewBindings.findChildViewById(rootView, 2131231749);
      if (bottomDivider == null) {
        break missingId;
      }

      id = 2131231824;
      // A view with this id that is not a ShapeableImageView fails the cast with
      // ClassCastException rather than the missing-view error.
      ShapeableImageView coverImage = (ShapeableImageView) ViewBindings.findChildViewById(rootView, 2131231824);
      if (coverImage == null) {
        break missingId;
      }

      id = 2131232329;
      ShapeableImageView cutmeBackground = (ShapeableImageView) ViewBindings.findChildViewById(rootView, 2131232329);
      if (cutmeBackground == null) {
        break missingId;
      }

      id = 2131232400;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, 2131232400);
      if (progressBar == null) {
        break missingId;
      }

      id = 2131232679;
      TextView startChat = (TextView) ViewBindings.findChildViewById(rootView, 2131232679);
      if (startChat == null) {
        break missingId;
      }

      id = 2131232687;
      ConstraintLayout startCutmeChat = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131232687);
      if (startCutmeChat == null) {
        break missingId;
      }

      id = 2131232688;
      ImageView startCutmeChat1 = (ImageView) ViewBindings.findChildViewById(rootView, 2131232688);
      if (startCutmeChat1 == null) {
        break missingId;
      }

      // The root cast requires the layout's top element to be a ConstraintLayout.
      return new ProgressImageBinding((ConstraintLayout) rootView, bottomDivider, coverImage,
          cutmeBackground, progressBar, startChat, startCutmeChat, startCutmeChat1);
    }
    // Reached only by a break. getResourceName turns id into a readable package:type/entry name
    // for the message, naming only the first absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
