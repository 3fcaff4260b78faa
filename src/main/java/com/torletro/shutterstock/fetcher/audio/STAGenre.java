package com.torletro.shutterstock.fetcher.audio;

import android.os.AsyncTask;

import com.torletro.shutterstock.data.atom.STData;
import com.torletro.shutterstock.fetcher.OnFetchListener;

/**
 * Stand-in: fetches the stock music library's list of genres. The library's server and its API are
 * not in the tree, so the list comes back empty; the listener hears it on the main thread.
 */
public class STAGenre extends AsyncTask<Void, Void, STData> {
    private OnFetchListener<STData> listener;

    public STAGenre fetch(OnFetchListener<STData> listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected STData doInBackground(Void... voids) {
        return new STData();
    }

    @Override
    protected void onPostExecute(STData result) {
        if (listener != null) {
            listener.onFetch(result);
        }
    }
}
