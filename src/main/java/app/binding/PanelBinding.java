/*
 * Inflates a panel layout with a LinearLayout root and binds six required children: three
 * LinearLayout sections and three text views. inflate looks them up in ascending ID order and
 * throws on the first one absent. Otherwise it passes all of them, with the root, to the private
 * constructor, whose field order matches its parameter order.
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


public final class PanelBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final LinearLayout body;

  @NonNull
  public final LinearLayout footer;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView valueText;

  private PanelBinding(@NonNull LinearLayout root, @NonNull LinearLayout body,
      @NonNull LinearLayout footer, @NonNull LinearLayout header, @NonNull TextView subtitleText,
      @NonNull TextView titleText, @NonNull TextView valueText) {
    this.root = root;
    this.body = body;
    this.footer = footer;
    this.header = header;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return root;
  }

  @NonNull
  public static PanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // attachToRoot is false, so the panel comes back detached and the caller adds it; parent only
    // informs its layout parameters.
    View root = inflater.inflate(2131427408, parent, false);
    int id;
    // Each id assignment comes before its lookup, so on a break id names the missing view. For
    // example, if body and footer exist but header does not, the message uses 2131231050.
    missingId: {
      id = 2131231046;
      LinearLayout body = (LinearLayout) ViewBindings.findChildViewById(root, id);
      if (body == null) {
        break missingId;
      }

      id = 2131231048;
      LinearLayout footer = (LinearLayout) ViewBindings.findChildViewById(root, id);
      if (footer == null) {
        break missingId;
      }

      id = 2131231050;
      LinearLayout header = (LinearLayout) ViewBindings.findChildViewById(root, id);
      if (header == null) {
        break missingId;
      }

      id = 2131231859;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(root, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131231869;
      TextView titleText = (TextView) ViewBindings.findChildViewById(root, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131231877;
      TextView valueText = (TextView) ViewBindings.findChildViewById(root, id);
      if (valueText == null) {
        break missingId;
      }

      // Three LinearLayout and three TextView arguments share types, so their order must match the
      // constructor exactly; a swap compiles but binds the wrong views. The cast also throws
      // ClassCastException if the root is not a LinearLayout.
      return new PanelBinding((LinearLayout) root, body, footer, header, subtitleText,
          titleText, valueText);
    }
    // getResourceName gives the resource's full name for the message; it throws
    // Resources.NotFoundException if the ID is unknown to the resources.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
