/*
 * Binds the custom aspect-ratio input layout fragment_custom_input_aspect_ratio. The inflate
 * methods create the views and pass the root to bind, which resolves the two entry fields, the
 * hint text and the OK and cancel buttons by id. It stops at the first one that is missing and
 * throws. A complete lookup returns an object exposing those views as final fields, with the
 * LinearLayout root available through getRoot.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.torletro.videoaddesigner.R;

/** Views of the custom aspect ratio input. */
public final class FragmentCustomInputAspectRatioBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final EditText firstInput;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView okButton;

  @NonNull
  public final EditText secondInput;

  /**
   * Private, so instances only come from bind after every required view has been found.
   */
  private FragmentCustomInputAspectRatioBinding(@NonNull LinearLayout rootView, @NonNull TextView cancelButton, @NonNull EditText firstInput, @NonNull TextView hintText, @NonNull TextView okButton, @NonNull EditText secondInput) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.firstInput = firstInput;
    this.hintText = hintText;
    this.okButton = okButton;
    this.secondInput = secondInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCustomInputAspectRatioBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the root is created detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomInputAspectRatioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must not be null or addView throws.
    View root = inflater.inflate(R.layout.fragment_custom_input_aspect_ratio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomInputAspectRatioBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so the failure path below can name the view that was
    // not found.
    int id;
    // Labeled block: any failed lookup breaks out to the exception after it, and only a full set
    // of views reaches the return inside.
    missingId: {
      id = R.id.cancel_button;
      // The assignment casts the generic result, so a view of another type under this id throws
      // ClassCastException instead of taking the missing-view path.
      TextView cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.first_input;
      EditText firstInput = rootView.findViewById(id);
      if (firstInput == null) {
        break missingId;
      }

      id = R.id.hint_text;
      TextView hintText = rootView.findViewById(id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.ok_button;
      TextView okButton = rootView.findViewById(id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.second_input;
      EditText secondInput = rootView.findViewById(id);
      if (secondInput == null) {
        break missingId;
      }

      // The root itself is cast to LinearLayout here, after all five children are found.
      return new FragmentCustomInputAspectRatioBinding((LinearLayout) rootView, cancelButton, firstInput, hintText, okButton, secondInput);
    }
    // getResourceName turns the numeric id into its full name, so a missing cancel_button yields a
    // message ending in com.torletro.videoaddesigner:id/cancel_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
