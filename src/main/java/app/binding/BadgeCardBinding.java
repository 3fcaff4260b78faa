/*
 * Inflates a card layout and exposes its title text and two image views as typed fields. inflate
 * uses the parent only to create layout parameters, then looks up four children in order. The
 * first missing child aborts the call with an exception naming it. getRoot returns the outer
 * CardView, which the caller has to add to a container itself.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;


public final class BadgeCardBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final TextView countryTitle;

  @NonNull
  public final ImageView checkedIcon;

  @NonNull
  public final ImageView mImageView;

  private BadgeCardBinding(@NonNull CardView rootView, @NonNull TextView countryTitle,
      @NonNull ImageView checkedIcon, @NonNull ImageView mImageView,
      @NonNull CardView mContainer) {
    this.rootView = rootView;
    this.countryTitle = countryTitle;
    this.checkedIcon = checkedIcon;
    this.mImageView = mImageView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BadgeCardBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
    // Because attachToRoot is false, the new tree is not added to parent. Parent only supplies the
    // LayoutParams type for the root.
    View rootView = inflater.inflate(2131427658, parent, false);
    int id;
    // A null lookup leaves this block with id set to that child's id, and later children are not
    // searched. If both the title and the image are absent, only the title is reported.
    missingId: {
      id = 2131231153;
      TextView countryTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (countryTitle == null) {
        break missingId;
      }

      id = 2131232681;
      ImageView checkedIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (checkedIcon == null) {
        break missingId;
      }

      id = 2131232973;
      ImageView mImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (mImageView == null) {
        break missingId;
      }

      id = 2131232974;
      CardView mContainer = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (mContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a CardView.
      return new BadgeCardBinding((CardView) rootView, countryTitle, checkedIcon, mImageView,
          mContainer);
    }
    // The message carries the resource name, not the raw integer, so a failure can be traced to
    // the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
