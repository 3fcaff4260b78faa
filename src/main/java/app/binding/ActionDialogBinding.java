/*
 * Holds typed references to the views of an inflated dialog layout, so callers can reach them
 * without repeated lookups. inflate builds the view tree, then looks up each required child in a
 * fixed order. The first child not found stops the lookups, and an exception names its resource.
 * Every field of a constructed instance therefore refers to a view that was found, and getRoot
 * returns the layout's top view.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;


public final class ActionDialogBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView message;

  private ActionDialogBinding(@NonNull ConstraintLayout rootView, @NonNull Button actionButton,
      @NonNull CardView mainCard, @NonNull View divider, @NonNull TextView message) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.divider = divider;
    this.message = message;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToRoot false, the tree is returned detached, and the root's
    // layout_ attributes are not turned into LayoutParams because no parent exists to generate
    // them.
    View rootView = inflater.inflate(2131427432, null, false);
    int id;
    // A failed lookup breaks out of this labeled block with id still holding that child's id, so
    // the code after the block reports exactly the child that was missing.
    missingId: {
      id = 2131231038;
      Button actionButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = 2131232403;
      CardView mainCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (mainCard == null) {
        break missingId;
      }

      id = 2131232696;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = 2131233122;
      TextView message = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's top view is not a ConstraintLayout.
      return new ActionDialogBinding((ConstraintLayout) rootView, actionButton, mainCard, divider,
          message);
    }
    // getResourceName turns the failing id into its package:type/entry name for the message, and
    // it throws Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
