/*
 * Holds typed references to the cancel, delete, duplicate, edit and rename rows of the project
 * selection action sheet. inflate creates the layout and hands its root to bind, which finds each
 * row by id and constructs the binding only if every row exists. A missing row stops the lookups
 * and raises a NullPointerException carrying that row's resource name. The root view must be a
 * LinearLayout because bind casts it.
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

public final class ActionSheetDialogMyprojectSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnCancel;

  @NonNull
  public final LinearLayout btnDelete;

  @NonNull
  public final LinearLayout btnDuplicate;

  @NonNull
  public final LinearLayout btnEdit;

  @NonNull
  public final LinearLayout btnRename;

  private ActionSheetDialogMyprojectSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout btnCancel, @NonNull LinearLayout btnDelete,
      @NonNull LinearLayout btnDuplicate, @NonNull LinearLayout btnEdit,
      @NonNull LinearLayout btnRename) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnDelete = btnDelete;
    this.btnDuplicate = btnDuplicate;
    this.btnEdit = btnEdit;
    this.btnRename = btnRename;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionSheetDialogMyprojectSelectionBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionSheetDialogMyprojectSelectionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and then added by hand, so the binding's root is the
    // inflated layout; passing true with a null parent fails on addView.
    View root = inflater.inflate(R.layout.action_sheet_dialog_myproject_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionSheetDialogMyprojectSelectionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in the order cancel, delete, duplicate, edit, rename and stop at the first
    // absent one; if edit and rename are both missing, the error names btn_edit.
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

      id = R.id.btn_duplicate;
      LinearLayout btnDuplicate = rootView.findViewById(id);
      if (btnDuplicate == null) {
        break missingId;
      }

      id = R.id.btn_edit;
      LinearLayout btnEdit = rootView.findViewById(id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btn_rename;
      LinearLayout btnRename = rootView.findViewById(id);
      if (btnRename == null) {
        break missingId;
      }

      // Reached only when all five rows exist; the root is cast to LinearLayout without a check.
      return new ActionSheetDialogMyprojectSelectionBinding((LinearLayout) rootView, btnCancel,
          btnDelete, btnDuplicate, btnEdit, btnRename);
    }
    // getResourceName turns the stored numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
