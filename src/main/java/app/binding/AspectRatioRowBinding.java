/*
 * Binds an aspect_ratio_row view that already exists, such as one inflated by an include, to typed
 * references for its three button and label pairs. bind checks each child in order and fails with
 * a NullPointerException naming the first one that is absent.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

/**
 * Binding for the aspect_ratio_row layout: the square, landscape and portrait buttons of the
 * aspect ratio sheet and their labels. Included by nested_item (NestedItemBinding.includedRow).
 */
public final class AspectRatioRowBinding implements ViewBinding {
  /**
   * Private, unlike the children; callers reach the row through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each button is bound as a LinearLayout and each label as a TextView; the XML must use those
   * types or the assignments in bind throw ClassCastException.
   */
  @NonNull
  public final LinearLayout squareButton;

  @NonNull
  public final TextView squareLabel;

  @NonNull
  public final LinearLayout landscapeButton;

  @NonNull
  public final TextView landscapeLabel;

  @NonNull
  public final LinearLayout portraitButton;

  @NonNull
  public final TextView portraitLabel;

  private AspectRatioRowBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout squareButton,
      @NonNull TextView squareLabel, @NonNull LinearLayout landscapeButton,
      @NonNull TextView landscapeLabel, @NonNull LinearLayout portraitButton,
      @NonNull TextView portraitLabel) {
    this.rootView = rootView;
    this.squareButton = squareButton;
    this.squareLabel = squareLabel;
    this.landscapeButton = landscapeButton;
    this.landscapeLabel = landscapeLabel;
    this.portraitButton = portraitButton;
    this.portraitLabel = portraitLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Does not inflate: rootView must be the row's own LinearLayout, and the children are looked up
   * below it, not in the root itself.
   */
  @NonNull
  public static AspectRatioRowBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so the code after it can still read the id that failed.
    int id;
    // Lookups stop at the first null, and id then names that view.
    missingId: {
      id = R.id.square_button;
      LinearLayout squareButton = ViewBindings.findChildViewById(rootView, id);
      if (squareButton == null) {
        break missingId;
      }

      id = R.id.square_label;
      TextView squareLabel = ViewBindings.findChildViewById(rootView, id);
      if (squareLabel == null) {
        break missingId;
      }

      id = R.id.landscape_button;
      LinearLayout landscapeButton = ViewBindings.findChildViewById(rootView, id);
      if (landscapeButton == null) {
        break missingId;
      }

      id = R.id.landscape_label;
      TextView landscapeLabel = ViewBindings.findChildViewById(rootView, id);
      if (landscapeLabel == null) {
        break missingId;
      }

      id = R.id.portrait_button;
      LinearLayout portraitButton = ViewBindings.findChildViewById(rootView, id);
      if (portraitButton == null) {
        break missingId;
      }

      id = R.id.portrait_label;
      TextView portraitLabel = ViewBindings.findChildViewById(rootView, id);
      if (portraitLabel == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded.
      return new AspectRatioRowBinding((LinearLayout) rootView, squareButton, squareLabel,
          landscapeButton, landscapeLabel, portraitButton, portraitLabel);
    }
    // Runs only after a break; id is the one whose lookup gave null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
