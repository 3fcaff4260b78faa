/*
 * Lists Drive files on a background thread, filtered by a category string of "Video", "Image" or
 * "Audio", and follows page tokens until every page is fetched. The caller sets drive and category
 * before execute(). It may also preset results. The callback is notified before the query, on
 * failure and with the gathered list.
 */
package app.drive;

import android.os.AsyncTask;

import com.torletro.videoaddesigner.cloud.GoogleDriveNetworkCallback;
import com.google.api.client.util.Lists;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.background.CrashReporter;

public class DriveQueryTask extends AsyncTask<Void, Void, List<File>> {

    public com.google.api.services.drive.Drive drive;
    public final GoogleDriveNetworkCallback<List<File>> callback;
    public String category;
    public ArrayList<File> results;

    public DriveQueryTask(GoogleDriveNetworkCallback<List<File>> callback) {
        this.callback = callback;
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        callback.onPreExecute();
    }

    @Override
    public final List<File> doInBackground(Void... voids) {
        // A preset list is appended to rather than replaced, so reusing one list across runs
        // accumulates files.
        if (results == null) {
            results = Lists.newArrayList();
        }
        String pageToken = null;
        // Cancellation is checked only here; once paging starts, every page is fetched.
        if (isCancelled())
            return results;
        // Runs until there is no next page. After an I/O error the failure is reported once
        // and the loop stops, returning the files gathered so far.
        do {
            try {
                // A category other than the three names leaves q null, so the request carries no
                // query filter.
                String q = null;
                if (category.equals("Video")) {
                    q = "mimeType contains 'video/'";
                } else if (category.equals("Image")) {
                    q = "mimeType contains 'image/'";
                } else if (category.equals("Audio")) {
                    q = "mimeType contains 'audio/'";
                }

                FileList result = drive.files().list()
                        .setQ(q)
                        .setFields("nextPageToken, files(id, name, mimeType, thumbnailLink, webViewLink, imageMediaMetadata, videoMediaMetadata)")
                        .setPageToken(pageToken)
                        .execute();

                results.addAll(result.getFiles());
                // A null token ends the loop after the last page.
                pageToken = result.getNextPageToken();
            } catch (IOException e) {
                callback.onDownlodFailure(e);

                e.printStackTrace();
                CrashReporter.logMessage("GoogleDriveQueryAsyncTask: " + e);
                CrashReporter.recordException(e);
                break;
            }
        } while (pageToken != null);
        return results;
    }

    @Override
    public final void onPostExecute(List<File> files) {
        // On success doInBackground always returns a list, even an empty one, so this fires unless
        // the task was cancelled.
        if (files != null && callback != null) {
            callback.onPostQuery(files);
        }
    }
}
