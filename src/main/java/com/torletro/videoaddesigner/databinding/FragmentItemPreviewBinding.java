package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

/**
 * Holds typed references to the views of the fragment_item_preview layout (ItemPreviewFragment):
 * the player's view and container, the overlay with its close button, and the overlay's progress
 * and time panels, which the callers reach as progressLayout and playbackControls.
 */
public final class FragmentItemPreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout previewView;

  @NonNull
  public final FrameLayout previewContainer;

  @NonNull
  public final FrameLayout overlay;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ProgressLayout progressLayout;

  @NonNull
  public final PlaybackControls playbackControls;

  /** The player's container, as the back-key handler reaches it. */
  @NonNull
  public final FragmentItemPreviewBinding previewBinding = this;

  /** The overlay's progress panel. */
  public static final class ProgressLayout {
    @NonNull
    public final LinearLayout contentView;

    @NonNull
    public final ProgressBar progressBar;

    ProgressLayout(@NonNull LinearLayout contentView, @NonNull ProgressBar progressBar) {
      this.contentView = contentView;
      this.progressBar = progressBar;
    }
  }

  /** The overlay's play time ("total/current"). */
  public static final class PlaybackControls {
    @NonNull
    public final TextView timeText;

    PlaybackControls(@NonNull TextView timeText) {
      this.timeText = timeText;
    }
  }

  private FragmentItemPreviewBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout previewView,
      @NonNull FrameLayout previewContainer, @NonNull FrameLayout overlay,
      @NonNull ImageView closeButton, @NonNull ProgressLayout progressLayout,
      @NonNull PlaybackControls playbackControls) {
    this.rootView = rootView;
    this.previewView = previewView;
    this.previewContainer = previewContainer;
    this.overlay = overlay;
    this.closeButton = closeButton;
    this.progressLayout = progressLayout;
    this.playbackControls = playbackControls;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentItemPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_item_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentItemPreviewBinding bind(@NonNull View rootView) {
    return new FragmentItemPreviewBinding((FrameLayout) rootView,
        rootView.findViewById(R.id.preview_item_view),
        rootView.findViewById(R.id.preview_item_container),
        rootView.findViewById(R.id.preview_item_overlay),
        rootView.findViewById(R.id.preview_item_close),
        new ProgressLayout(rootView.findViewById(R.id.preview_item_progress_content),
            rootView.findViewById(R.id.preview_item_progress)),
        new PlaybackControls(rootView.findViewById(R.id.preview_item_time)));
  }
}
