/*
 * Inflates or wraps the share progress layout and holds its close button, completion icon,
 * progress text and progress bar in final fields, so callers reach them without repeated lookups.
 * Both inflate forms end in bind. Because the constructor is private, bind is the only path to an
 * instance, and it fails on the first required view it cannot find.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.torletro.videoaddesigner.R;

/** Views of the share progress dialog. */
public final class FragmentShareProgressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView completeIcon;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final ProgressBar progressView;

  private FragmentShareProgressBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView closeButton, @NonNull ImageView completeIcon, @NonNull TextView progressText, @NonNull ProgressBar progressView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.completeIcon = completeIcon;
    this.progressText = progressText;
    this.progressView = progressView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShareProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShareProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached, with parent used only for layout params; attaching
    // is done below, so attachToParent true needs a non-null parent or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_share_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShareProgressBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID before the lookup, so a break leaves id on the first absent view; if
    // complete_icon is missing, progress_text and progress_view are never looked up.
    missingId: {
      id = R.id.close_button;
      ImageView closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.complete_icon;
      ImageView completeIcon = rootView.findViewById(id);
      if (completeIcon == null) {
        break missingId;
      }

      id = R.id.progress_text;
      TextView progressText = rootView.findViewById(id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.progress_view;
      ProgressBar progressView = rootView.findViewById(id);
      if (progressView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new FragmentShareProgressBinding((ConstraintLayout) rootView, closeButton, completeIcon, progressText, progressView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
