/*
 * Inflates the text_info layout, binds its title, subtitle and value texts, and also requires an
 * image child to exist. inflate looks the four ids up in order and throws a NullPointerException
 * with the resource name of the first one that is missing.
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

import com.torletro.videoaddesigner.R;

public final class TextInfoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView valueText;

  private TextInfoBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull ImageView imageView, @NonNull TextView valueText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * parent is used only for layout params because attachToRoot is false, and it may be null.
   */
  @NonNull
  public static TextInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    View root = inflater.inflate(R.layout.text_info, parent, false);
    int id;
    // Every child is required; the first one not found is reported by its resource name.
    missingId: {
      id = R.id.info_title;
      TextView titleText = (TextView) ViewBindings.findChildViewById(root, id);
      if (titleText == null) {
        break missingId;
      }

      // The subtitle comes from R.id.item_text_tv, which does not share the info_ prefix of its
      // neighbours; the id, not the field name, decides which view is bound.
      id = R.id.item_text_tv;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(root, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.info_image;
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(root, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.value_text;
      TextView valueText = (TextView) ViewBindings.findChildViewById(root, id);
      if (valueText == null) {
        break missingId;
      }

      // The root cast runs last, so a missing child is reported before a root that is not a
      // ConstraintLayout.
      return new TextInfoBinding((ConstraintLayout) root, titleText, subtitleText, imageView,
          valueText);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
