package com.torletro.shutterstock.fetcher;

import android.os.AsyncTask;

import com.torletro.shutterstock.data.atom.STSearchData;

/**
 * Stand-in: one page of a stock library search (query and page, 1-based). The stock library's
 * server and its API are not in the tree, so every search answers an empty page with no matches;
 * the listener hears it on the main thread.
 */
public class STSearch extends AsyncTask<Void, Void, STSearchData> {
    protected String query = "";
    protected int page = 1;
    private OnFetchListener<STSearchData> listener;

    public STSearch query(String query) {
        this.query = query;
        return this;
    }

    public STSearch page(int page) {
        this.page = page;
        return this;
    }

    public STSearch fetch(OnFetchListener<STSearchData> listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected STSearchData doInBackground(Void... voids) {
        return new STSearchData();
    }

    @Override
    protected void onPostExecute(STSearchData result) {
        if (listener != null) {
            listener.onFetch(result);
        }
    }
}
