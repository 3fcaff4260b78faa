package com.torletro.videoaddesigner.templatexml.network;

import android.net.ConnectivityManager;

/**
 * Receives the progress and the outcome of a template server query or download task.
 *
 * @param <T> the result the task hands over when it finishes
 */
public interface APPTemplateNetworkCallback<T> {
    /**
     * The connectivity manager the task may use to check the network; may be null.
     */
    ConnectivityManager getConnectivityManager();

    /**
     * Reports progress while the task runs; what the two numbers mean is up to the task.
     */
    void onProgressUpdate(int progress, int total);

    /**
     * Called when the task has finished.
     */
    void finishDownloading();

    /**
     * Delivers the task's result on the main thread.
     */
    void updateFromDownload(T result);
}
