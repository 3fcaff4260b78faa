/*
 * Follows one Google Drive file download and drives a progress dialog from it. Before the download
 * starts, on each progress step and when the dialog is dismissed, the UI work is posted to the
 * main thread through App.runOnMainThread. When the download finishes and its file exists, the
 * item goes to the fragment's clip callback as if its add button had been pressed. When it fails,
 * the local copy at the expected path is deleted. In both cases the dialog is dismissed
 * afterwards.
 */
package com.torletro.videoaddesigner.ui.ClipSelection;

import android.content.Context;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.activity.DismissDialogRunnable;
import com.torletro.videoaddesigner.cloud.GoogleDriveNetworkCallback;
import com.torletro.videoaddesigner.credit.CallbackRunnable;
import com.torletro.videoaddesigner.ui.widget.DownloadProgressDialogFragment;

import java.io.File;

import app.background.FontMappingItem;
import app.background.FileUtils;

public class DriveDownloadCallback implements GoogleDriveNetworkCallback {
    public final DownloadProgressDialogFragment progressDialog;
    public final FontMappingItem driveItem;
    public final SourceCategoryFragment fragment;

    public DriveDownloadCallback(SourceCategoryFragment fragment, FontMappingItem info, DownloadProgressDialogFragment progress) {
        this.fragment = fragment;
        driveItem = info;
        progressDialog = progress;
    }

    @Override
    public void onPreExecute() {
        App.runOnMainThread(new CallbackRunnable(21, this, progressDialog));
    }

    @Override
    public void onProgressUpdate(int mediaId, int progress) {
        App.runOnMainThread(new UiUpdateRunnable(mediaId, progressDialog, progress));
    }

    @Override
    public void onPostDownloading(Object result) {
        File file = (File) result;
        // If the file is missing, nothing was saved, so the item is only added when the file
        // exists.
        if (file.exists())
            fragment.getClipCallback().onClickAddButton(driveItem, null);
        App.runOnMainThread(new DismissDialogRunnable(progressDialog, 1));
    }

    @Override
    public void onDownlodFailure(Exception e) {
        // The copy to delete is in the app's external files directory, under Google Drive/image/
        // or Google Drive/video/ depending on isPhoto. It is named by the item title, which
        // matches the file name the download task is given.
        String mimeType = driveItem.isPhoto ? "image/" : "video/";

        Context context = App.instance.getApplicationContext();
        File fPath = context.getExternalFilesDir("Google Drive" + File.separator + mimeType);
        File file = new File(fPath, driveItem.title);
        FileUtils.deleteFile(file.getAbsolutePath());
        App.runOnMainThread(new DismissDialogRunnable(progressDialog, 1));
    }

    @Override
    public void onPostQuery(Object result) {
        File file = (File) result;

    }

}
