/*
 * Inflates a layout whose root is a LinearLayout, looks up three required children by resource ID,
 * and exposes the root, the auto-resizing label and one text view as public final fields. The
 * constructor is private, so inflate is the only entry point. It either returns a binding with
 * every field filled or throws when a required child is absent.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.ui.widget.AutoResizeTextView;


public final class AutoResizeLabelBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AutoResizeTextView autoLabel;

  @NonNull
  public final TextView primaryText;

  private AutoResizeLabelBinding(@NonNull LinearLayout rootView,
      @NonNull AutoResizeTextView autoLabel, @NonNull TextView primaryText,
      @NonNull TextView secondaryText) {
    this.rootView = rootView;
    this.autoLabel = autoLabel;
    this.primaryText = primaryText;
  }

  @NonNull
  public static AutoResizeLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // Passing parent with attachToRoot false lets the parent supply layout parameters without
    // adding the root to it, so the caller must attach getRoot() itself.
    View rootView = inflater.inflate(2131427473, parent, false);
    int id;
    // Each lookup overwrites id before it searches, so a break leaves id on the view that came
    // back null; if autoLabel is found but primaryText is not, the message names primaryText's ID.
    missingId: {
      id = 2131231016;
      AutoResizeTextView autoLabel = (AutoResizeTextView) ViewBindings.findChildViewById(rootView, id);
      if (autoLabel == null) {
        break missingId;
      }

      id = 2131233097;
      TextView primaryText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      id = 2131233098;
      TextView secondaryText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondaryText == null) {
        break missingId;
      }

      return new AutoResizeLabelBinding((LinearLayout) rootView, autoLabel, primaryText,
          secondaryText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
