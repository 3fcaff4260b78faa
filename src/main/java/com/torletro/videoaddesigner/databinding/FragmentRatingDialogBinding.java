/*
 * Binds the views of the fragment_rating_dialog layout: a title, a content text, a rate button, a
 * later button and the bottom area that holds them. inflate inflates the layout detached and calls
 * bind. bind resolves five ids in order and builds the binding only when all of them are present.
 * Otherwise it throws with the name of the first missing id.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class FragmentRatingDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayoutCompat bottomArea;

  @NonNull
  public final TextView dialogContent;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final TextView laterButton;

  @NonNull
  public final TextView rateButton;

  /**
   * Only the static factories below call this, after every view has been null-checked.
   */
  private FragmentRatingDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat bottomArea, @NonNull TextView dialogContent,
      @NonNull TextView dialogTitle, @NonNull TextView laterButton, @NonNull TextView rateButton) {
    this.rootView = rootView;
    this.bottomArea = bottomArea;
    this.dialogContent = dialogContent;
    this.dialogTitle = dialogTitle;
    this.laterButton = laterButton;
    this.rateButton = rateButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRatingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRatingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent for layout params but does not attach, so the returned view is
    // the layout root itself.
    View root = inflater.inflate(R.layout.fragment_rating_dialog, parent, false);
    // When attachToParent is true, a null parent fails here at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRatingDialogBinding bind(@NonNull View rootView) {
    int id;
    // Views are checked in the order bottom_area, dialog_content, dialog_title, later_button,
    // rate_button; the first null one decides the id in the error, even if later ones are also
    // missing.
    missingId: {
      id = R.id.bottom_area;
      LinearLayoutCompat bottomArea = rootView.findViewById(id);
      if (bottomArea == null) {
        break missingId;
      }

      id = R.id.dialog_content;
      TextView dialogContent = rootView.findViewById(id);
      if (dialogContent == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = rootView.findViewById(id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.later_button;
      TextView laterButton = rootView.findViewById(id);
      if (laterButton == null) {
        break missingId;
      }

      id = R.id.rate_button;
      TextView rateButton = rootView.findViewById(id);
      if (rateButton == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout, because it is cast without a check.
      return new FragmentRatingDialogBinding((ConstraintLayout) rootView, bottomArea, dialogContent,
          dialogTitle, laterButton, rateButton);
    }
    // Reached only by a break from the block above; getResourceName expects an id that exists in
    // the app's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
