/*
 * Wraps an already-inflated view whose root is a ConstraintLayout, finding three required children
 * by id and keeping them in public final fields; bind is the only way to build one and throws
 * NullPointerException naming the first id not found.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;


public final class ImageTextBinding3 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final View dividerView;

  @NonNull
  public final TextView labelText;

  /**
   * The fields take the argument views under new names: iconView from iconReverse, dividerView
   * from iconSpeech and labelText from text.
   */
  private ImageTextBinding3(@NonNull ConstraintLayout rootView, @NonNull ImageView iconReverse,
      @NonNull View iconSpeech, @NonNull TextView text) {
    this.rootView = rootView;
    this.iconView = iconReverse;
    this.dividerView = iconSpeech;
    this.labelText = text;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * Nothing is inflated here; rootView must already hold the children, and the ConstraintLayout
   * cast at the end throws ClassCastException if the caller passes another root type.
   */
  @NonNull
  public static ImageTextBinding3 bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = 2131231899;
      ImageView iconReverse = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconReverse == null) {
        break missingId;
      }

      id = 2131231900;
      View iconSpeech = ViewBindings.findChildViewById(rootView, id);
      if (iconSpeech == null) {
        break missingId;
      }

      id = 2131231901;
      TextView text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new ImageTextBinding3((ConstraintLayout) rootView, iconReverse, iconSpeech, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
