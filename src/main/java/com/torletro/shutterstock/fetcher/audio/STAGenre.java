package com.torletro.shutterstock.fetcher.audio;

import android.os.AsyncTask;

import com.torletro.shutterstock.data.atom.STData;
import com.torletro.shutterstock.fetcher.OnFetchListener;
import com.torletro.shutterstock.fetcher.STSearch;

/**
 * Fetches the stock music library's list of genres from the stock service (STSearch.API); the
 * listener hears it, or null when the fetch fails, on the main thread.
 */
public class STAGenre extends AsyncTask<Void, Void, STData> {
    private OnFetchListener<STData> listener;

    public STAGenre fetch(OnFetchListener<STData> listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected STData doInBackground(Void... voids) {
        return STSearch.get(STSearch.API + "audio/genres", STData.class);
    }

    @Override
    protected void onPostExecute(STData result) {
        if (listener != null) {
            listener.onFetch(result);
        }
    }
}
