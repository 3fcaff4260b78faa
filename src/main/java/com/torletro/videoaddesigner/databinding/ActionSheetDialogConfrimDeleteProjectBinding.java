/*
 * Holds typed references to the cancel and delete rows of the confirm-delete action sheet. inflate
 * creates the layout and passes its root to bind, which looks up each required child by id and
 * builds the binding only when all are found; otherwise it throws a NullPointerException naming
 * the missing view's resource name. The root must itself be a LinearLayout, since bind casts it.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class ActionSheetDialogConfrimDeleteProjectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnCancel;

  @NonNull
  public final LinearLayout btnDelete;

  private ActionSheetDialogConfrimDeleteProjectBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout btnCancel, @NonNull LinearLayout btnDelete) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnDelete = btnDelete;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionSheetDialogConfrimDeleteProjectBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionSheetDialogConfrimDeleteProjectBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added afterwards, so the root returned is the inflated layout, not
    // the parent; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.action_sheet_dialog_confrim_delete_project, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionSheetDialogConfrimDeleteProjectBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each id is stored before its lookup, so after a break id holds the first missing view, for
    // example btn_delete when only btn_cancel exists.
    missingId: {
      id = R.id.btn_cancel;
      LinearLayout btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      LinearLayout btnDelete = rootView.findViewById(id);
      if (btnDelete == null) {
        break missingId;
      }

      return new ActionSheetDialogConfrimDeleteProjectBinding((LinearLayout) rootView, btnCancel,
          btnDelete);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
