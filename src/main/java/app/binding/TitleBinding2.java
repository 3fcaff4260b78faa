/*
 * Inflates a layout rooted in a ConstraintLayout with no parent, requires three children by
 * resource ID, and exposes the root plus two text views as non-null fields; inflate is the only
 * way to construct it.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;


public final class TitleBinding2 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView valueText;

  private TitleBinding2(@NonNull ConstraintLayout rootView, @NonNull TextView nameText,
      @NonNull ConstraintLayout sectionBase, @NonNull TextView valueText) {
    this.rootView = rootView;
    this.nameText = nameText;
    this.valueText = valueText;
  }

  @NonNull
  public static TitleBinding2 inflate(@NonNull LayoutInflater inflater) {
    View rootView = inflater.inflate(2131427835, null, false);
    int id;
    // Each lookup overwrites id before it searches, so a break leaves id on the view that came
    // back null; with nameText found but the inner layout missing, the message reports the inner
    // layout's ID.
    missingId: {
      id = 2131230974;
      TextView nameText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = 2131232657;
      // The inner layout must be present, but it is not kept after construction.
      ConstraintLayout sectionBase = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (sectionBase == null) {
        break missingId;
      }

      id = 2131233026;
      TextView valueText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      return new TitleBinding2((ConstraintLayout) rootView, nameText, sectionBase, valueText);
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
