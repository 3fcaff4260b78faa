/*
 * Inflates the image_row layout and binds three images, two text views and the layouts found at
 * R.id.secondImageLayout and R.id.thirdImageLayout. inflate looks up each child by id in order and
 * throws a NullPointerException naming the first id with no view. A view of the wrong class fails
 * its cast instead.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class ImageRowBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageFirst;

  @NonNull
  public final ImageView imageSecond;

  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final ImageView imageThird;

  @NonNull
  public final TextView textFirst;

  @NonNull
  public final TextView textSecond;

  private ImageRowBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageFirst,
      @NonNull LinearLayout linearLayout, @NonNull ImageView imageSecond,
      @NonNull RelativeLayout relativeLayout, @NonNull ImageView imageThird,
      @NonNull TextView textFirst, @NonNull TextView textSecond) {
    this.rootView = rootView;
    this.imageFirst = imageFirst;
    this.imageSecond = imageSecond;
    this.relativeLayout = relativeLayout;
    this.imageThird = imageThird;
    this.textFirst = textFirst;
    this.textSecond = textSecond;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * With attachToRoot false, parent only supplies the layout params type and adding the row is
   * left to the caller; a null parent is allowed.
   */
  @NonNull
  public static ImageRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    View root = inflater.inflate(R.layout.image_row, parent, false);
    int id;
    // Every child is required; the first one not found is reported by its resource name.
    missingId: {
      id = R.id.row_first_image;
      ImageView imageFirst = (ImageView) ViewBindings.findChildViewById(root, id);
      if (imageFirst == null) {
        break missingId;
      }

      // The lookup order decides only which id is reported when several are missing; here the
      // LinearLayout is checked before R.id.row_second_image.
      id = R.id.secondImageLayout;
      LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(root, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.row_second_image;
      ImageView imageSecond = (ImageView) ViewBindings.findChildViewById(root, id);
      if (imageSecond == null) {
        break missingId;
      }

      id = R.id.thirdImageLayout;
      RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(root, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.thirdImageView;
      ImageView imageThird = (ImageView) ViewBindings.findChildViewById(root, id);
      if (imageThird == null) {
        break missingId;
      }

      id = R.id.textFirst;
      TextView textFirst = (TextView) ViewBindings.findChildViewById(root, id);
      if (textFirst == null) {
        break missingId;
      }

      id = R.id.textSecond;
      TextView textSecond = (TextView) ViewBindings.findChildViewById(root, id);
      if (textSecond == null) {
        break missingId;
      }

      // The root is cast after all child lookups, so a missing child is reported before a wrong
      // root class.
      return new ImageRowBinding((ConstraintLayout) root, imageFirst, linearLayout, imageSecond,
          relativeLayout, imageThird, textFirst, textSecond);
    }
    // For example, if R.id.row_first_image and R.id.secondImageLayout are found but
    // R.id.row_second_image is not, id holds row_second_image and the message ends with its full
    // resource name.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
