/*
 * Inflates a project list item laid out in a ConstraintLayout and binds nine required children,
 * among them a close button, a card, an action button, a progress bar and a custom progress text
 * view. inflate searches for each child in a fixed order and builds the binding only when all of
 * them are present. The constructor keeps eight of them; the guideline is required by inflate but
 * not stored. Instances come only from inflate, which inflates without a parent.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.ui.ProjectSelection.widget.ProgressColorText;


public final class ProjectItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final CardView card;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView label;

  @NonNull
  public final ProgressColorText progressText;

  @NonNull
  public final ProgressBar progress;

  /**
   * Parameter order follows the lookup order in inflate, which differs from the field order.
   * Several arguments share supertypes, so a mismatch may still compile.
   */
  private ProjectItemBinding(@NonNull ConstraintLayout root, @NonNull ImageButton closeButton,
      @NonNull ImageView icon, @NonNull ProgressBar progress, @NonNull CardView card,
      @NonNull TextView label, @NonNull Button actionButton, @NonNull ProgressColorText progressText,
      @NonNull View divider, @NonNull Guideline guideline) {
    this.root = root;
    this.closeButton = closeButton;
    this.card = card;
    this.actionButton = actionButton;
    this.divider = divider;
    this.icon = icon;
    this.label = label;
    this.progressText = progressText;
    this.progress = progress;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return root;
  }

  @NonNull
  public static ProjectItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the item is returned detached and its root-level layout parameters
    // are not applied; the caller supplies them when adding it.
    View root = inflater.inflate(2131427481, null, false);

    int id;
    // Lookups run in ascending ID order and each one sets id first. The first null breaks out with
    // id still naming that view, and the later views are not searched.
    missingId: {
      id = 2131230942;
      // As with every lookup here, a view with this ID but of another class throws
      // ClassCastException instead of reaching the missing-view path.
      ImageButton closeButton = (ImageButton) ViewBindings.findChildViewById(root, id);
      if (closeButton == null) {
        break missingId;
      }

      id = 2131231399;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(root, id);
      if (icon == null) {
        break missingId;
      }

      id = 2131231400;
      ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(root, id);
      if (progress == null) {
        break missingId;
      }

      id = 2131231491;
      CardView card = (CardView) ViewBindings.findChildViewById(root, id);
      if (card == null) {
        break missingId;
      }

      id = 2131232039;
      TextView label = (TextView) ViewBindings.findChildViewById(root, id);
      if (label == null) {
        break missingId;
      }

      id = 2131232236;
      Button actionButton = (Button) ViewBindings.findChildViewById(root, id);
      if (actionButton == null) {
        break missingId;
      }

      id = 2131232407;
      ProgressColorText progressText = (ProgressColorText) ViewBindings.findChildViewById(root, id);
      if (progressText == null) {
        break missingId;
      }

      id = 2131232696;
      View divider = ViewBindings.findChildViewById(root, id);
      if (divider == null) {
        break missingId;
      }

      id = 2131233055;
      Guideline guideline = (Guideline) ViewBindings.findChildViewById(root, id);
      if (guideline == null) {
        break missingId;
      }

      // The root cast requires the layout's top view to be a ConstraintLayout.
      return new ProjectItemBinding((ConstraintLayout) root, closeButton, icon, progress, card,
          label, actionButton, progressText, divider, guideline);
    }
    // Reached only after a break; it turns the stored numeric id into its resource name for the
    // message.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
