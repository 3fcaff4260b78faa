/*
 * Gives typed access to the views of one layout whose root is a ConstraintLayout: a close button,
 * an icon, a label, a CalloutsCardView and two guidelines. The static inflate method builds the
 * tree with no parent, looks up seven descendants by id in a fixed order, and throws a
 * NullPointerException naming the first id it cannot find. Only when all seven lookups succeed
 * does it call the private constructor, which stores the views as public final fields. getRoot
 * hands the root back for the caller to place in a container.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.ui.widget.CalloutsCardView;


/**
 * The constructor is private, so inflate is the only way to get an instance, and each field then
 * holds a view that passed its null check.
 */
public final class CalloutEditorBinding implements ViewBinding {
  @NonNull
  public final CalloutsCardView card;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView label;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final Guideline startGuideline;

  private CalloutEditorBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final ImageButton closeButton, @NonNull final Guideline startGuideline,
      @NonNull final Guideline endGuideline, @NonNull final ImageView iconImage,
      @NonNull final TextView label, @NonNull final CalloutsCardView card,
      @NonNull final TextView editorBody) {
    this.rootLayout = rootView;
    this.closeButton = closeButton;
    this.startGuideline = startGuideline;
    this.endGuideline = endGuideline;
    this.iconImage = iconImage;
    this.label = label;
    this.card = card;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

  @NonNull
  public static CalloutEditorBinding inflate(@NonNull final LayoutInflater inflater) {
    // With a null parent and attachToRoot false, the tree comes back unattached and the root's
    // layout_ attributes get no parent LayoutParams, so the caller sets sizing when it adds
    // getRoot() to a container.
    final View rootView = inflater.inflate(2131427771, null, false);
    // findChildViewById returns null when no view below the root has this id; the cast then
    // assumes the match is an ImageButton and throws ClassCastException if the layout declares
    // another type there.
    final ImageButton closeButton = (ImageButton) ViewBindings.findChildViewById(rootView, 2131232567);
    if (closeButton == null) {
      // getResourceName turns the numeric id into its readable resource name for the message, and
      // the throw ends inflate before any later lookup runs.
      final String missingId = rootView.getResources().getResourceName(2131232567);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final Guideline startGuideline = (Guideline) ViewBindings.findChildViewById(rootView, 2131232568);
    if (startGuideline == null) {
      final String missingId = rootView.getResources().getResourceName(2131232568);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final Guideline endGuideline = (Guideline) ViewBindings.findChildViewById(rootView, 2131232569);
    if (endGuideline == null) {
      final String missingId = rootView.getResources().getResourceName(2131232569);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, 2131232570);
    if (iconImage == null) {
      final String missingId = rootView.getResources().getResourceName(2131232570);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final TextView label = (TextView) ViewBindings.findChildViewById(rootView, 2131232571);
    if (label == null) {
      final String missingId = rootView.getResources().getResourceName(2131232571);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    final CalloutsCardView card = (CalloutsCardView) ViewBindings.findChildViewById(rootView, 2131233089);
    if (card == null) {
      final String missingId = rootView.getResources().getResourceName(2131233089);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // This view must also exist for inflate to succeed, even though the binding offers no field
    // for it.
    final TextView editorBody = (TextView) ViewBindings.findChildViewById(rootView, 2131233090);
    if (editorBody == null) {
      final String missingId = rootView.getResources().getResourceName(2131233090);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root is cast to ConstraintLayout only here, so a layout with another top element fails
    // with ClassCastException after all lookups have passed.
    return new CalloutEditorBinding((ConstraintLayout) rootView, closeButton, startGuideline,
        endGuideline, iconImage, label, card, editorBody);
  }
}
