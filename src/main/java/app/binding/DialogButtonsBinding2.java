/*
 * Inflates a dialog button-row layout and exposes its three buttons and divider as typed final
 * fields. inflate inflates against an optional parent without attaching, then checks each child id
 * in order inside a labeled block. It builds the binding only when all four children are found;
 * otherwise it throws a NullPointerException naming the missing resource.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;


public final class DialogButtonsBinding2 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button positiveButton;

  @NonNull
  public final View divider;

  @NonNull
  public final Button negativeButton;

  @NonNull
  public final Button neutralButton;

  private DialogButtonsBinding2(@NonNull ConstraintLayout rootView,
      @NonNull Button positiveButton, @NonNull View divider, @NonNull Button negativeButton,
      @NonNull Button neutralButton) {
    this.rootView = rootView;
    this.positiveButton = positiveButton;
    this.divider = divider;
    this.negativeButton = negativeButton;
    this.neutralButton = neutralButton;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogButtonsBinding2 inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent) {
    // The parent, which may be null, only supplies layout params for the root; attachToRoot false
    // leaves adding the view to the caller.
    View rootView = inflater.inflate(2131427464, parent, false);
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // When a lookup returns null, break lands after this block with id set to that child's id, so
    // the message names the child that failed.
    missingId: {
      id = 2131230795;
      Button positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = 2131230943;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = 2131231329;
      Button negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = 2131231420;
      Button neutralButton = ViewBindings.findChildViewById(rootView, id);
      if (neutralButton == null) {
        break missingId;
      }

      // Reached only if all four lookups succeeded, so every field handed over is non-null; the
      // root must be a ConstraintLayout for the cast to hold.
      return new DialogButtonsBinding2((ConstraintLayout) rootView, positiveButton, divider,
          negativeButton, neutralButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
