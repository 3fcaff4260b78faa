/*
 * Binds the quota notice layout fragment_free_produce_or_trial_dialog. The inflate methods create
 * the tree and hand the root to bind, which resolves the title, the message and the produce and
 * trial buttons by id. The first view not found is named in a NullPointerException. A full set is
 * returned as final fields, with the FrameLayout root available through getRoot.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.torletro.videoaddesigner.R;

/** Views of the quota notice that offers a watermarked produce or a free trial. */
public final class FragmentFreeProduceOrTrialDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final TextView produceButton;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final TextView trialButton;

  /**
   * Private, so every instance has passed the checks in bind.
   */
  private FragmentFreeProduceOrTrialDialogBinding(@NonNull FrameLayout rootView, @NonNull TextView messageTextView, @NonNull TextView produceButton, @NonNull TextView titleTextView, @NonNull TextView trialButton) {
    this.rootView = rootView;
    this.messageTextView = messageTextView;
    this.produceButton = produceButton;
    this.titleTextView = titleTextView;
    this.trialButton = trialButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFreeProduceOrTrialDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and false, so the tree is inflated detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFreeProduceOrTrialDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding afterwards lets the parent's layout params apply without
    // attaching during inflation; true with a null parent fails in addView.
    View root = inflater.inflate(R.layout.fragment_free_produce_or_trial_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFreeProduceOrTrialDialogBinding bind(@NonNull View rootView) {
    // Tracks which id is being looked up so the exception can report it.
    int id;
    // Lookups run message, produce, title, trial; when several views are missing, only the first
    // in this order is reported.
    missingId: {
      id = R.id.message_text_view;
      TextView messageTextView = rootView.findViewById(id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.produce_button;
      TextView produceButton = rootView.findViewById(id);
      if (produceButton == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      TextView titleTextView = rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.trial_button;
      TextView trialButton = rootView.findViewById(id);
      if (trialButton == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after all four children are found.
      return new FragmentFreeProduceOrTrialDialogBinding((FrameLayout) rootView, messageTextView, produceButton, titleTextView, trialButton);
    }
    // For example, a missing trial_button gives a message ending in
    // com.torletro.videoaddesigner:id/trial_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
