/*
 * Binds an existing text-input layout holding an edit field, an action image, a counter, a
 * warning, a label and an extra view. bind does not inflate: it looks up six children and uses the
 * root itself as cropContainer. It throws a NullPointerException naming the first missing id.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import com.torletro.videoaddesigner.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.zaltavik.utils.ZaltaVikEditText;


public final class StickerEditBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout cropContainer;

  @NonNull
  public final ZaltaVikEditText inputEditText;

  @NonNull
  public final ImageView actionButton;

  @NonNull
  public final TextView counterText;

  @NonNull
  public final View inputEditView;

  @NonNull
  public final TextView warningView;

  @NonNull
  public final TextView label;

  /**
   * Argument order differs from field order: actionButton and counterText come before
   * inputEditText and cropContainer, matching the lookup order in bind.
   */
  private StickerEditBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView actionButton,
      @NonNull TextView counterText, @NonNull ZaltaVikEditText inputEditText,
      @NonNull ConstraintLayout cropContainer, @NonNull View inputEditView,
      @NonNull TextView warningView, @NonNull TextView label) {
    this.rootView = rootView;
    this.cropContainer = cropContainer;
    this.inputEditText = inputEditText;
    this.actionButton = actionButton;
    this.counterText = counterText;
    this.inputEditView = inputEditView;
    this.warningView = warningView;
    this.label = label;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static StickerEditBinding bind(@NonNull View rootView) {
    // id of the view being looked up; its name is reported when the view is missing
    int id;
    missingId: {
      // id is set before each lookup, so a break leaves it on the view that was not found.
      id = 2131231330;
      ImageView actionButton = (ImageView) ViewBindings.findChildViewById(rootView, 2131231330);
      if (actionButton == null) {
        break missingId;
      }

      id = 2131231457;
      TextView counterText = (TextView) ViewBindings.findChildViewById(rootView, 2131231457);
      if (counterText == null) {
        break missingId;
      }

      id = 2131231880;
      ZaltaVikEditText inputEditText =
          (ZaltaVikEditText) ViewBindings.findChildViewById(rootView, 2131231880);
      if (inputEditText == null) {
        break missingId;
      }

      // The root doubles as cropContainer, so cropContainer and rootView are the same object; the
      // cast sits between lookups, so a wrong root class throws ClassCastException only after the
      // first three children are found.
      ConstraintLayout cropContainer = (ConstraintLayout) rootView;

      id = 2131233204;
      // Kept as a plain View with no cast, so any view class at this id is accepted.
      View inputEditView = ViewBindings.findChildViewById(rootView, 2131233204);
      if (inputEditView == null) {
        break missingId;
      }

      id = R.id.warning_view;
      // With no explicit cast, the generic findChildViewById takes TextView from the target, so a
      // different class still fails with ClassCastException on assignment.
      TextView warningView = ViewBindings.findChildViewById(rootView, id);
      if (warningView == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      return new StickerEditBinding((ConstraintLayout) rootView, actionButton, counterText,
          inputEditText, cropContainer, inputEditView, warningView, label);
    }
    // Reached only through a break; the last id assigned is turned into its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
