/*
 * Binds add_text_input_bar, whose root is a FrameLayout holding one EditText; inflate creates the
 * layout detached, and bind finds the field or throws.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

/**
 * Holds the add-text screen's input bar (add_text_input_bar): the text field.
 */
public final class AddTextInputBarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EditText textInput;

  private AddTextInputBarBinding(@NonNull FrameLayout rootView, @NonNull EditText textInput) {
    this.rootView = rootView;
    this.textInput = textInput;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddTextInputBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; with attachToParent true, addView attaches it, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.add_text_input_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddTextInputBarBinding bind(@NonNull View rootView) {
    // With a single view there is no labeled block; a failed lookup throws at once with the
    // resource name of text_input.
    int id = R.id.text_input;
    EditText textInput = rootView.findViewById(id);
    if (textInput == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast requires a FrameLayout root; any other type throws ClassCastException.
    return new AddTextInputBarBinding((FrameLayout) rootView, textInput);
  }
}
