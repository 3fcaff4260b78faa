/*
 * Binds the activity_eltetia layout: inflate builds it without a parent and looks up three child
 * views, returning a holder only when all three are found.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torletro.videoaddesigner.R;

/**
 * Binding of the magic designer's host layout (activity_eltetia): the root, the info icon of the
 * header and the credit note (with its arrow) that opens under it.
 */
public final class ActivityElteTiaBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView infoIcon;

  @NonNull
  public final LinearLayout creditRow;

  @NonNull
  public final ImageView arrow;

  /**
   * Private; instances come only from inflate, after each view has been found.
   */
  private ActivityElteTiaBinding(@NonNull ConstraintLayout container, @NonNull ImageView infoIcon,
      @NonNull LinearLayout creditRow, @NonNull ImageView arrow) {
    this.container = container;
    this.infoIcon = infoIcon;
    this.creditRow = creditRow;
    this.arrow = arrow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return container;
  }

  @NonNull
  public static ActivityElteTiaBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent and no attach, so the caller must add getRoot() to a container or
    // window itself.
    View root = inflater.inflate(R.layout.activity_eltetia, null, false);
    int id;
    // Each id is stored before its lookup, in the order icon, credit row, arrow, so a break leaves
    // id naming the first absent view.
    missingId: {
      id = R.id.eltetia_info_icon;
      ImageView infoIcon = ViewBindings.findChildViewById(root, id);
      if (infoIcon == null) {
        break missingId;
      }
      id = R.id.eltetia_credit_row;
      LinearLayout creditRow = ViewBindings.findChildViewById(root, id);
      if (creditRow == null) {
        break missingId;
      }
      id = R.id.eltetia_arrow;
      ImageView arrow = ViewBindings.findChildViewById(root, id);
      if (arrow == null) {
        break missingId;
      }
      // The cast assumes the layout root is a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new ActivityElteTiaBinding((ConstraintLayout) root, infoIcon, creditRow, arrow);
    }
    // getResourceName turns the int id into a readable name, such as package:id/eltetia_arrow, for
    // the exception message.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
