/*
 * Lists Google Drive files of one media kind on a background thread, following nextPageToken until
 * Drive returns none, and hands the accumulated list to the callback's onPostQuery. Callers set
 * the Drive service and a kind of "Video", "Image" or "Audio" before execute. An IOException on
 * any page calls onDownlodFailure from the worker thread, records the error with CrashReporter and
 * stops paging, yet the pages fetched so far are still returned and delivered.
 */
package com.torletro.videoaddesigner.cloud;

import android.os.AsyncTask;

import app.background.CrashReporter;
import com.google.api.client.util.Lists;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.IOException;
import java.util.List;

public class GoogleDriveQueryAsyncTask extends AsyncTask<Void, Void, List<File>> {

    private Drive googleDriveService;
    /**
     * Accumulates every page; created on first run in doInBackground.
     */
    private List<File> files;
    private String mimeType;
    private final GoogleDriveNetworkCallback<List<File>> callback;

    public GoogleDriveQueryAsyncTask(GoogleDriveNetworkCallback<List<File>> callback) {
        this.callback = callback;
    }

    public void setService(Drive service) {
        googleDriveService = service;
    }
    public void setMimeType(String mime) {
        mimeType = mime;
    }
    /**
     * Builds the Drive q filter: "Video" yields mimeType contains 'video/', which matches
     * video/mp4 and every other video type; other values return null.
     */
    private String getQueryQ(){
        if (mimeType.equals("Video")){
            return "mimeType contains 'video/'";
        }else if(mimeType.equals("Image")){
            return "mimeType contains 'image/'";
        }else if(mimeType.equals("Audio")){
            return "mimeType contains 'audio/'";
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        callback.onPreExecute();
    }

    @Override
    protected List<File> doInBackground(Void... voids) {
        if (files == null) {
            files = Lists.newArrayList();
        }
        // Cancellation is checked only here, before the first page is requested.
        if (isCancelled()) {
            return files;
        }
        // download queries in batch
        String pageToken = null;
        // query media files page by page
        do {
            try {
                // The fields list must include nextPageToken, or the token would come back null
                // and paging would stop after one page.
                FileList dataBatch = googleDriveService.files().list()
                        .setQ(getQueryQ())
                        .setFields("nextPageToken, files(id, name, mimeType, thumbnailLink, webViewLink, imageMediaMetadata, videoMediaMetadata)")
                        .setPageToken(pageToken).execute();

                files.addAll(dataBatch.getFiles());
                // The last page carries no token, which ends the loop.
                pageToken = dataBatch.getNextPageToken();
            } catch (IOException e) {
                callback.onDownlodFailure(e);
                e.printStackTrace();
                CrashReporter.logMessage("GoogleDriveQueryAsyncTask: " + e);
                CrashReporter.recordException(e);
                break;
            }
        } while (pageToken != null);

        return files;
    }

    @Override
    protected void onPostExecute(List<File> files) {
        if (files != null && callback != null)
            callback.onPostQuery(files);
    }
}
