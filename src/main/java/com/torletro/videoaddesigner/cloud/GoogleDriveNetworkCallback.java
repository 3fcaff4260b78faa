package com.torletro.videoaddesigner.cloud;

/**
 * Told by the Google Drive query and download tasks how their work goes: onPostQuery gets the
 * listed files, onPostDownloading the downloaded file.
 */
public interface GoogleDriveNetworkCallback<T> {
    void onPreExecute();

    void onProgressUpdate(int mediaId, int progress);

    void onPostDownloading(T result);

    void onDownlodFailure(Exception e);

    void onPostQuery(T result);
}
