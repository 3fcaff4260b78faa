/*
 * Wraps an already-inflated view tree instead of inflating one. bind looks up seven children of
 * the given root, among them a ProgressBar and four text views, and builds a binding from them and
 * the root. The root must be a ConstraintLayout. A missing child makes bind throw a
 * NullPointerException that names that child's resource.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;


public final class ProgressItemBinding2 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView footerText;

  private ProgressItemBinding2(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull TextView titleText, @NonNull ImageView iconImage,
      @NonNull ProgressBar progressBar, @NonNull TextView subtitleText,
      @NonNull ConstraintLayout contentLayout, @NonNull TextView footerText) {
    this.rootView = rootView;
    this.divider = divider;
    this.titleText = titleText;
    this.progressBar = progressBar;
    this.subtitleText = subtitleText;
    this.contentLayout = contentLayout;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * Works on a view the caller already has, so nothing is inflated or attached here; calling it
   * twice on the same view gives two bindings over the same views.
   */
  @NonNull
  public static ProgressItemBinding2 bind(@NonNull View rootView) {
    int id;
    // On a miss, id keeps the failing ID and later lookups are skipped: if the ProgressBar is
    // absent, the divider, title and icon were found, and the message names the ProgressBar's ID.
    missingId: {
      id = 2131230982;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = 2131231021;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131231788;
      ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = 2131231958;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = 2131232216;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131232540;
      ConstraintLayout contentLayout =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131232910;
      TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // The cast of the caller's view happens only after all seven children are found, so a root
      // of another class throws ClassCastException at this point.
      return new ProgressItemBinding2((ConstraintLayout) rootView, divider, titleText, iconImage,
          progressBar, subtitleText, contentLayout, footerText);
    }
    // Reached only through a break; the message uses the resource name of the first ID whose
    // lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
