/*
 * Receives progress and results while a template downloads for the project selection screen. A
 * result with no error registers the template by id and then extracts APNG frames from its
 * download URL, reporting to a MissingFontParseListener. Progress stage 2 moves the download
 * dialog's bar, and stage -1 cancels the download. This callback changes the activity's download
 * dialog, download task and isDownloading flag.
 */
package com.torletro.videoaddesigner.activity;

import android.content.Context;
import android.net.ConnectivityManager;

import app.shareable.ShareableSMBMetadata;

import com.torletro.videoaddesigner.shareable.ShareableManager;
import com.torletro.videoaddesigner.templatexml.network.APPTemplateNetworkCallback;
import com.torletro.videoaddesigner.templatexml.network.FontQueryResult;
import com.torletro.videoaddesigner.util.APNGUtils;

import java.io.File;

public class TemplateDownloadCallback implements APPTemplateNetworkCallback {

    public final ProjectSelectionActivity activity;
    public final ShareableSMBMetadata templateInfo;
    public final File file;

    public TemplateDownloadCallback(ProjectSelectionActivity projectSelectionActivity, ShareableSMBMetadata shareableSMBMetadata, File file) {
        activity = projectSelectionActivity;
        templateInfo = shareableSMBMetadata;
        this.file = file;
    }

    @Override
    public final void finishDownloading() {
        ShareableSMBMetadata shareableSMBMetadata = this.templateInfo;
        // Registration uses the template id before extraction starts, while the extraction uses
        // the guid and the metadata's download URL.
        ShareableManager.registerTemplate(shareableSMBMetadata.getId());
        String guid = shareableSMBMetadata.getGuid();
        String url = shareableSMBMetadata.getMetadata().getDownloadUrl();
        // The listener is given this callback as its argument.
        MissingFontParseListener runner = new MissingFontParseListener(this);
        APNGUtils.ApngFrameExtractor.getClass();
        APNGUtils.ApngFrameExtractor.extractApngFrames(guid, url, runner);
    }

    @Override
    public final ConnectivityManager getConnectivityManager() {
        // Supplies the system connectivity service to the download code through the callback
        // interface.
        return (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public final void onProgressUpdate(int stage, int progress) {
        ProjectSelectionActivity activity = this.activity;
        // Stage -1 cancels the download. Stage 2 updates the progress only while the dialog is
        // added to its activity. Any other stage is ignored.
        if (stage != -1) {
            if (stage == 2 && activity.downloadDialog.isAdded()) {
                activity.downloadDialog.setProgress(progress);
                return;
            }
            return;
        }
        // The task is cancelled with interruption allowed, the bar is reset to 0 before the dialog
        // closes, and isDownloading is cleared.
        activity.downloadTask.cancel(true);
        activity.downloadDialog.setProgress(0);
        activity.downloadDialog.dismissAllowingStateLoss();
        activity.isDownloading = false;
    }

    @Override
    public final void updateFromDownload(Object data) {
        FontQueryResult result = (FontQueryResult) data;
        // A null result, or one that carries an error, is dropped here with no UI change; only a
        // result without an error leads to finishDownloading.
        if (result != null && result.error == null) {
            finishDownloading();
        }
    }
}
