/*
 * Inflates a list row with a text label and an image and exposes both as AppCompat views. inflate
 * builds the tree without attaching it to parent. It then checks the label and the photo in that
 * order and throws naming the first one missing.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;


public final class LabelItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView itemLabel;

  @NonNull
  public final AppCompatImageView photo;

  private LabelItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView itemLabel, @NonNull AppCompatImageView photo) {
    this.rootView = rootView;
    this.itemLabel = itemLabel;
    this.photo = photo;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LabelItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
    // parent only supplies LayoutParams because attachToRoot is false. If parent is null, the
    // root's layout_ attributes are ignored.
    View rootView = inflater.inflate(2131427596, parent, false);
    int id;
    // If the label is missing, the block exits before the photo is looked up, so the error names
    // the label.
    missingId: {
      id = 2131230840;
      AppCompatTextView itemLabel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (itemLabel == null) {
        break missingId;
      }

      id = 2131230841;
      AppCompatImageView photo = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout makes this cast throw ClassCastException.
      return new LabelItemBinding((ConstraintLayout) rootView, itemLabel, photo);
    }
    // getResourceName turns the id of the failed step into text for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
