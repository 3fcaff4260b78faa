/*
 * Inflates the icon_text layout, confirms that it contains an ImageView at icon_arrow and a
 * TextView at text_label, and keeps only the ConstraintLayout root, reached through getRoot.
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

import com.torletro.videoaddesigner.R;

public final class IconTextBinding3 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  private IconTextBinding3(@NonNull ConstraintLayout rootView, @NonNull ImageView icon,
      @NonNull TextView textLabel) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static IconTextBinding3 inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    View rootView = inflater.inflate(R.layout.icon_text, parent, false);
    int id;
    // If icon_arrow is missing, the block breaks with id still set to it and text_label is never
    // looked up, so the thrown message names icon_arrow.
    missingId: {
      id = R.id.icon_arrow;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.text_label;
      TextView textLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textLabel == null) {
        break missingId;
      }

      // The constructor keeps neither child view, so callers that need the icon or the label must
      // find them again from getRoot.
      return new IconTextBinding3((ConstraintLayout) rootView, icon, textLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
