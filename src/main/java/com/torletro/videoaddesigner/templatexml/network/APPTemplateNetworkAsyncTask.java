package com.torletro.videoaddesigner.templatexml.network;

import android.os.AsyncTask;

/**
 * Base of the template server queries (fonts, stickers, photos): a subclass does the query in
 * doInBackground and reports progress with publishProgress(progress, total); the callback gets the
 * progress, then the result on the main thread (a template download's callback calls its own
 * finishDownloading once the result is good).
 */
public abstract class APPTemplateNetworkAsyncTask extends AsyncTask<Void, Integer, FontQueryResult> {
    protected APPTemplateNetworkCallback<FontQueryResult> callback;

    protected APPTemplateNetworkAsyncTask() {
    }

    protected APPTemplateNetworkAsyncTask(APPTemplateNetworkCallback<FontQueryResult> callback) {
        this.callback = callback;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (callback != null && values.length >= 2) {
            callback.onProgressUpdate(values[0], values[1]);
        }
    }

    @Override
    protected void onPostExecute(FontQueryResult result) {
        if (callback != null) {
            callback.updateFromDownload(result);
        }
    }
}
