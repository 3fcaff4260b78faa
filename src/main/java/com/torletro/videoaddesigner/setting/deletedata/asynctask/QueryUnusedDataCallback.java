/*
 * Receives a query's result, progress as a count out of max, and completion.
 */
package com.torletro.videoaddesigner.setting.deletedata.asynctask;

public interface QueryUnusedDataCallback<T> {
    void finish();

    void updateFromQuery(T result);

    void onProgressUpdate(int progress, int max);
}
