/*
 * Holds typed references to the full screen controller's root and its three child views, found by
 * id in a fixed order. Both inflate forms end in bind; the one-argument form builds the tree with
 * no parent, so the root gets no parent layout params and is not attached.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.torletro.videoaddesigner.R;

/** Play/pause, position and time of the full screen preview. */
public final class ViewFullScreenControllerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView playPauseButton;

  @NonNull
  public final SeekBar progressBar;

  @NonNull
  public final TextView timeText;

  private ViewFullScreenControllerBinding(@NonNull FrameLayout rootView, @NonNull ImageView playPauseButton, @NonNull SeekBar progressBar, @NonNull TextView timeText) {
    this.rootView = rootView;
    this.playPauseButton = playPauseButton;
    this.progressBar = progressBar;
    this.timeText = timeText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFullScreenControllerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, attachToParent is false, so addView is never reached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFullScreenControllerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and then adding by hand means a null parent with attachToParent true
    // fails at addView.
    View root = inflater.inflate(R.layout.view_full_screen_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFullScreenControllerBinding bind(@NonNull View rootView) {
    int id;
    // Checks play_pause_button, progress_bar and time_text in that order; a layout without
    // time_text fails only after the other two resolve, and the message names time_text.
    missingId: {
      id = R.id.play_pause_button;
      ImageView playPauseButton = rootView.findViewById(id);
      if (playPauseButton == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      // SeekBar extends ProgressBar, so a plain ProgressBar under progress_bar would fail this
      // assignment with ClassCastException.
      SeekBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.time_text;
      TextView timeText = rootView.findViewById(id);
      if (timeText == null) {
        break missingId;
      }

      // The root must be a FrameLayout or this cast throws, even when all three lookups succeeded.
      return new ViewFullScreenControllerBinding((FrameLayout) rootView, playPauseButton, progressBar, timeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
