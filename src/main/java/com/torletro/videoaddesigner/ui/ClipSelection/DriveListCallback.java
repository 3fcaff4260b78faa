/*
 * Handles the Drive listing query for SourceCategoryFragment. Before the query runs, the progress
 * bar is shown and the grid is emptied. When the query returns, the file list is stored in the
 * view model and the grid is redrawn. An unreachable host, or an IOException whose message is
 * "NetworkError", makes the subtitle text visible on the main thread. A recoverable auth error
 * restarts sign-in through the fragment's Drive helper.
 */
package com.torletro.videoaddesigner.ui.ClipSelection;

import android.view.View;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.cloud.GoogleDriveNetworkCallback;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class DriveListCallback implements GoogleDriveNetworkCallback {
    public final SourceCategoryFragment fragment;

    public DriveListCallback(SourceCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPreExecute() {
        fragment.binding.progressBar.setVisibility(View.VISIBLE);
        // An empty list clears any items from a previously selected album while the query is
        // running.
        fragment.gridAdapter.setItems(new ArrayList(), false);
    }

    @Override
    public void onProgressUpdate(int mediaId, int progress) {

    }

    @Override
    public void onPostDownloading(Object result) {
        List fileList = (List) result;
    }

    @Override
    public void onDownlodFailure(Exception e) {
        // UnknownHostException and ConnectException both mean the Drive server could not be
        // reached.
        if (e instanceof UnknownHostException || e instanceof ConnectException) {

            App.runOnMainThread(new ShowProgressRunnable(this, 0));
        }
        String msg;
        // UserRecoverableAuthIOException means the user has to grant access again, so the sign-in
        // flow is started instead of showing the subtitle. The null check on the message avoids
        // calling equals on a missing message.
        if (e instanceof UserRecoverableAuthIOException)
            fragment.googleDrive.startSignIn();
        else if (e instanceof IOException && null != (msg = e.getMessage()) && msg.equals("NetworkError")) {
            App.runOnMainThread(new ShowProgressRunnable(this, 1));
        }
    }

    @Override
    public void onPostQuery(Object result) {
        List fileList = (List) result;
        var fragment = this.fragment;

        // Hides the progress bar shown in onPreExecute, then stores the list in the view model and
        // redraws the grid.
        fragment.binding.progressBar.setVisibility(View.INVISIBLE);
        fragment.viewModel.setMediaList(fileList);
        fragment.gridAdapter.notifyDataSetChanged();
    }

}
