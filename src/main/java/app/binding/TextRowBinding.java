/*
 * Wraps an already inflated row view, requiring an ImageView at icon_arrow and a TextView at
 * text_label, and keeps only the ConstraintLayout root.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class TextRowBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  private TextRowBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconArrow,
      @NonNull ConstraintLayout item, @NonNull TextView textLabel) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TextRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.icon_arrow;
      ImageView iconArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconArrow == null) {
        break missingId;
      }

      // The row itself serves as item, and it is passed to the constructor as both root and item.
      // This cast runs before text_label is looked up, so a root of another type throws
      // ClassCastException even when text_label is also missing.
      ConstraintLayout item = (ConstraintLayout) rootView;

      id = R.id.text_label;
      TextView textLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textLabel == null) {
        break missingId;
      }

      return new TextRowBinding(item, iconArrow, item, textLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
