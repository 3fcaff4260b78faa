/*
 * Inflates a row with a title TextView and an ImageView and exposes them as typed fields. inflate
 * checks the title first, then the image, and throws naming the first child that is missing.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;


public final class TitleItemBinding2 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView image;

  private TitleItemBinding2(@NonNull ConstraintLayout rootView,
      @NonNull TextView title, @NonNull ImageView image) {
    this.rootView = rootView;
    this.title = title;
    this.image = image;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleItemBinding2 inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
    // Passing false for attachToRoot leaves the row detached; parent only provides its
    // LayoutParams.
    View rootView = inflater.inflate(2131427657, parent, false);
    int id;
    // A missing title exits the block before the image lookup, so the error names the title even
    // if both are absent.
    missingId: {
      id = 2131231154;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = 2131232322;
      ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The layout root must be a ConstraintLayout, otherwise this cast throws ClassCastException.
      return new TitleItemBinding2((ConstraintLayout) rootView, title, image);
    }
    // getResourceName converts the id of the failed lookup into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
