/*
 * Handles Drive query events for the local music screen. onPreExecute shows the list indicator;
 * onPostQuery hides it, hands a changed, non-empty file list to a background task, and redraws the
 * music list. Failures lead to the network-error view or to a new sign-in, and download callbacks
 * are left empty.
 */
package com.torletro.videoaddesigner.ui.MusicSelection;

import android.os.AsyncTask;
import android.view.View;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.cloud.GoogleDriveNetworkCallback;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;

import app.fetch2.LocalMusicViewModel;

import app.pip.trim.MultiTaskRunnable;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class QueryCallback implements GoogleDriveNetworkCallback {
  public final MusicLocalFragment fragment;

  public QueryCallback(MusicLocalFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onDownlodFailure(Exception exception) {
    // Host and connection failures show the network-error view; this check runs independently of
    // the chain below.
    if (exception instanceof UnknownHostException || exception instanceof ConnectException) {
      App.runOnMainThread(new ResultToastRunnable(this, 0));
    }
    // An auth error that needs user action restarts sign-in. Other IOExceptions show the error
    // view only when their message is exactly "NetworkError".
    if (exception instanceof UserRecoverableAuthIOException) {
      this.fragment.driveHelper.startSignIn();
    } else if (exception instanceof IOException) {
      if (exception.getMessage() != null && exception.getMessage().equals("NetworkError")) {
        App.runOnMainThread(new ResultToastRunnable(this, 1));
      }
    }
  }

  @Override
  public final void onPostDownloading(Object option) {}

  @Override
  public final void onPostQuery(Object option) {
    List fileList = (List) option;
    this.fragment.binding.listIndicator.setVisibility(View.INVISIBLE);
    LocalMusicViewModel viewModel = this.fragment.viewModel;
    if (fileList != null) {
      // The first result creates selectedAlbum with an empty list.
      if (viewModel.selectedAlbum == null) {
        viewModel.selectedAlbum = new androidx.lifecycle.MutableLiveData();
        viewModel.selectedAlbum.setValue(new ArrayList<>());
      }
      // currentPage holds the size of the last list handed off. A result of the same size is
      // skipped, so 12 files after 12 starts no task, and an empty list never resets it.
      if (viewModel.currentPage != fileList.size()) {
        ArrayList buffer = new ArrayList<>();
        if (fileList.size() > 0) {
          viewModel.currentPage = fileList.size();
          // The list and a fresh empty buffer go to MultiTaskRunnable on AsyncTask's executor, off
          // the main thread.
          AsyncTask.execute(new MultiTaskRunnable(viewModel, 11, fileList, buffer));
        }
      }
    }
    // The list is redrawn even when the result was null or the same size.
    this.fragment.musicAdapter.notifyDataSetChanged();
  }

  @Override
  public final void onPreExecute() {
    this.fragment.binding.listIndicator.setVisibility(View.VISIBLE);
  }

  @Override
  public final void onProgressUpdate(int type, int percent) {}
}
