package com.torletro.videoaddesigner.ui.MusicSelection;

import android.view.View;
import androidx.fragment.app.FragmentActivity;

import com.torletro.videoaddesigner.toolfragment.SnackbarAnchor;

import app.background.ActivityWindowHelper;

import com.torletro.videoaddesigner.databinding.ActivityMusicSelectionBinding;

/**
 * Runs on the main thread after a download fails: shows a message and hides the
 * download progress panel.
 */
public final class HideProgressRunnable implements Runnable {
  public final DownloadCallback callback;
  public final ActivityMusicSelectionBinding binding;

  public HideProgressRunnable(DownloadCallback callback, ActivityMusicSelectionBinding binding) {
    this.callback = callback;
    this.binding = binding;
  }

  @Override
  public final void run() {
    FragmentActivity activity = this.callback.fragment.hostActivity;
    if (activity != null) {
      // Only activities implementing SnackbarAnchor get their anchor view prepared before the
      // message is shown.
      if (SnackbarAnchor.class.isAssignableFrom(activity.getClass())) {
        ((SnackbarAnchor) activity).snackBarAnchorView();
      }
      ActivityWindowHelper.showMessageRes(activity, 2131756969);
    }
    // The progress panel also leaves the layout.
    this.binding.loadingView.setVisibility(View.GONE);
  }
}
