/*
 * Binds the OK message dialog layout to typed fields: inflate builds
 * R.layout.fragment_ok_message_dialog, and bind finds the card, message text, OK button and
 * separator by ID and stores them with the root in a new instance. Callers use getRoot to show the
 * tree and the fields to reach those views.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class FragmentOkMessageDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView messageCardView;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final Button okButton;

  /**
   * Typed as plain View, so only View methods are available without a cast; its lookup needs no
   * particular subclass.
   */
  @NonNull
  public final View separatorView;

  private FragmentOkMessageDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView messageCardView, @NonNull TextView messageTextView,
      @NonNull Button okButton, @NonNull View separatorView) {
    this.rootView = rootView;
    this.messageCardView = messageCardView;
    this.messageTextView = messageTextView;
    this.okButton = okButton;
    this.separatorView = separatorView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOkMessageDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOkMessageDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the inflater returns the new root; attaching afterwards by
    // hand needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_ok_message_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOkMessageDialogBinding bind(@NonNull View rootView) {
    // Look up each required view in turn; the first missing one is reported by its ID.
    int id;
    // A failed lookup breaks out with id set to that view's ID, skipping the constructor; e.g.
    // without ok_button the exit happens there and separator_view is never looked up.
    missingId: {
      id = R.id.message_card_view;
      CardView messageCardView = rootView.findViewById(id);
      if (messageCardView == null) {
        break missingId;
      }

      id = R.id.message_text_view;
      TextView messageTextView = rootView.findViewById(id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.ok_button;
      Button okButton = rootView.findViewById(id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.separator_view;
      View separatorView = rootView.findViewById(id);
      if (separatorView == null) {
        break missingId;
      }

      return new FragmentOkMessageDialogBinding((ConstraintLayout) rootView, messageCardView,
          messageTextView, okButton, separatorView);
    }
    // Runs only after a break, since the block's success path returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
