/*
 * Inflates an information layout of one LinearLayoutCompat and eight TextViews and binds them by
 * id, throwing a NullPointerException that names the first missing view. The root ConstraintLayout
 * and the eight text views become public fields. Four ids are literal numbers and four come from
 * R.id, but all go through the same lookup-and-break chain.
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


public final class InfoTextBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView primaryButton;

  @NonNull
  public final TextView secondaryButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView messageText;

  /**
   * Field assignment order has no effect. What matters is that parameter positions match the
   * argument order in inflate, since several parameters share the TextView type and a swap would
   * still compile.
   */
  private InfoTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat contentLayout, @NonNull TextView detailText,
      @NonNull TextView nameText, @NonNull TextView statusText, @NonNull TextView valueText, @NonNull TextView primaryButton, @NonNull TextView secondaryButton, @NonNull TextView titleText, @NonNull TextView messageText) {
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.titleText = titleText;
    this.messageText = messageText;
    this.rootView = rootView;
    this.detailText = detailText;
    this.nameText = nameText;
    this.statusText = statusText;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoTextBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root's
    // XML layout attributes are dropped and the caller supplies params when adding it.
    View rootView = inflater.inflate(2131427480, null, false);
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // Each break leaves id at the lookup that failed, which the code after the block turns into a
    // name.
    missingId: {
      id = 2131230998;
      LinearLayoutCompat contentLayout =
          (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131231135;
      TextView detailText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      id = 2131231248;
      TextView nameText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = 2131231366;
      TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = 2131231369;
      TextView valueText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.primaryButton;
      // Without an explicit cast the generic lookup infers TextView, so a view of another type
      // under this id still fails with ClassCastException at the assignment.
      TextView primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.secondaryButton;
      TextView secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.messageText;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new InfoTextBinding((ConstraintLayout) rootView, contentLayout, detailText, nameText,
          statusText, valueText, primaryButton, secondaryButton, titleText, messageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
