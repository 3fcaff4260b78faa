/*
 * Inflates an info row layout without a parent and requires seven child views to be present. It
 * exposes the root, a divider View, two TextViews and an inner ConstraintLayout. The lookups stop
 * at the first absent view, and the last assigned id becomes a resource name in the
 * NullPointerException message.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;


public final class InfoItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout panel;

  @NonNull
  public final TextView subtitle;

  /**
   * The title field is filled from the summary argument, which is the third view looked up. The
   * icon, chipText and rating arguments are verified by inflate but not stored.
   */
  private InfoItemBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull ImageView icon, @NonNull TextView summary, @NonNull ConstraintLayout panel,
      @NonNull TextView chipText, @NonNull TextView rating, @NonNull TextView subtitle) {
    this.rootView = rootView;
    this.divider = divider;
    this.title = summary;
    this.panel = panel;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with a null parent and false leaves the root unattached and without any
    // parent-derived layout params.
    View root = inflater.inflate(2131427773, null, false);
    int id;
    missingId: {
      id = 2131230948;
      // The divider is read as a plain View with no cast, so any view type under this ID passes
      // the check.
      View divider = ViewBindings.findChildViewById(root, id);
      if (divider == null) {
        break missingId;
      }

      id = 2131230951;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(root, id);
      if (icon == null) {
        break missingId;
      }

      id = 2131231135;
      TextView summary = (TextView) ViewBindings.findChildViewById(root, id);
      if (summary == null) {
        break missingId;
      }

      id = 2131231370;
      ConstraintLayout panel = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (panel == null) {
        break missingId;
      }

      id = 2131232039;
      TextView chipText = (TextView) ViewBindings.findChildViewById(root, id);
      if (chipText == null) {
        break missingId;
      }

      id = 2131233027;
      TextView rating = (TextView) ViewBindings.findChildViewById(root, id);
      if (rating == null) {
        break missingId;
      }

      id = 2131233110;
      TextView subtitle = (TextView) ViewBindings.findChildViewById(root, id);
      if (subtitle == null) {
        break missingId;
      }

      return new InfoItemBinding((ConstraintLayout) root, divider, icon, summary, panel, chipText,
          rating, subtitle);
    }
    // getResourceName gives the full package:type/entry form of the ID, so the message names the
    // missing view rather than showing only its number.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
