/*
 * Drives the loading panel through one download. onPreExecute makes it visible at 0%,
 * onProgressUpdate moves the bar and label together, and onPostDownloading sets 100% before
 * handing the file back. Only failure is posted to the main thread; the other callbacks set the
 * views directly.
 */
package com.torletro.videoaddesigner.ui.MusicSelection;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.activity.MusicSelectionActivity;
import com.torletro.videoaddesigner.cloud.GoogleDriveNetworkCallback;

import com.torletro.videoaddesigner.databinding.ActivityMusicSelectionBinding;

import java.io.File;
import java.util.Locale;

/**
 * Bridges Drive download events to the music screen's loading panel (progress bar and percentage label), then
 * returns the file to the calling activity.
 */
public class DownloadCallback implements GoogleDriveNetworkCallback {
  public final MusicLocalFragment fragment;
  public final ActivityMusicSelectionBinding binding;

  public DownloadCallback(MusicLocalFragment fragment, ActivityMusicSelectionBinding binding) {
    this.fragment = fragment;
    this.binding = binding;
  }

  @Override
  public final void onDownlodFailure(Exception exception) {
    // Connection failures and every other error alike show the message and hide the progress
    // panel.
    App.runOnMainThread(new HideProgressRunnable(this, this.binding));
  }

  @Override
  public final void onPostDownloading(Object option) {
    File file = (File) option;
    // The 100% display is skipped when the file is missing, but the result is still set and the
    // activity still finishes.
    if (file.exists()) {
      binding.loadingProgress.setProgress(100);
      binding.loadingText.setText(String.format(Locale.ENGLISH, "%d%%", 100));
    }
    final Intent intent = this.fragment.hostActivity.getIntent();
    intent.setData(Uri.fromFile(file));
    this.fragment.hostActivity.setResult(Activity.RESULT_OK, intent);
    ((MusicSelectionActivity) this.fragment.hostActivity).finishWithResult();
  }

  @Override
  public final void onPostQuery(Object option) {}

  @Override
  public final void onPreExecute() {
    this.binding.loadingView.setVisibility(View.VISIBLE);
    this.binding.loadingProgress.setProgress(0);
    this.binding.loadingText.setText(String.format(Locale.ENGLISH, "%d%%", 0));
  }

  @Override
  public final void onProgressUpdate(int type, int percent) {
    // Only progress events of type 2 move the bar; other types are ignored. The bar animates to
    // the value, so percent 37 shows as 37%.
    if (type == 2) {
      this.binding.loadingProgress.setProgress(percent, true);
      this.binding.loadingText.setText(String.format(Locale.ENGLISH, "%d%%", percent));
    }
  }
}
