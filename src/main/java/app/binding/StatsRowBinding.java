/*
 * Inflates a detached stats row, requires nine child views and exposes the root and eight
 * TextViews. The first five lookups use numeric IDs and explicit casts. The last four use named
 * R.id constants and rely on the generic return type of findChildViewById for the cast. The first
 * missing view ends inflate with a NullPointerException that names its resource.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.torletro.videoaddesigner.R;


public final class StatsRowBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView value;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView info;

  @NonNull
  public final TextView primaryButton;

  @NonNull
  public final TextView secondaryButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView messageText;

  /**
   * The LinearLayoutCompat argument is verified by inflate but not stored. time, timeAgo, timeAgo2
   * and timeAgo3 go into title, value, message and info in that order. The order of the
   * assignments does not matter, since no field is read here.
   */
  private StatsRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat linearLayout, @NonNull TextView time, @NonNull TextView timeAgo,
      @NonNull TextView timeAgo2, @NonNull TextView timeAgo3, @NonNull TextView primaryButton, @NonNull TextView secondaryButton, @NonNull TextView titleText, @NonNull TextView messageText) {
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.titleText = titleText;
    this.messageText = messageText;
    this.rootView = rootView;
    this.title = time;
    this.value = timeAgo;
    this.message = timeAgo2;
    this.info = timeAgo3;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static StatsRowBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's XML layout params are not applied, and the row stays
    // unattached until the caller adds getRoot().
    View root = inflater.inflate(2131427521, null, false);
    int id;
    missingId: {
      id = 2131230998;
      LinearLayoutCompat linearLayout = (LinearLayoutCompat) ViewBindings.findChildViewById(root, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = 2131231366;
      TextView time = (TextView) ViewBindings.findChildViewById(root, id);
      if (time == null) {
        break missingId;
      }

      id = 2131231369;
      TextView timeAgo = (TextView) ViewBindings.findChildViewById(root, id);
      if (timeAgo == null) {
        break missingId;
      }

      id = 2131231939;
      TextView timeAgo2 = (TextView) ViewBindings.findChildViewById(root, id);
      if (timeAgo2 == null) {
        break missingId;
      }

      id = 2131232551;
      TextView timeAgo3 = (TextView) ViewBindings.findChildViewById(root, id);
      if (timeAgo3 == null) {
        break missingId;
      }

      id = R.id.primaryButton;
      // There is no explicit cast here: the generic method infers TextView from the variable and
      // the type is checked at assignment. A non-TextView under this ID therefore throws a
      // ClassCastException before the null test.
      TextView primaryButton = ViewBindings.findChildViewById(root, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.secondaryButton;
      TextView secondaryButton = ViewBindings.findChildViewById(root, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(root, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.messageText;
      TextView messageText = ViewBindings.findChildViewById(root, id);
      if (messageText == null) {
        break missingId;
      }

      // All nine lookups succeeded; the root must be a ConstraintLayout for this cast to hold.
      return new StatsRowBinding((ConstraintLayout) root, linearLayout, time, timeAgo, timeAgo2,
          timeAgo3, primaryButton, secondaryButton, titleText, messageText);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
