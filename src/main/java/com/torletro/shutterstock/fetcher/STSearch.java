package com.torletro.shutterstock.fetcher;

import android.net.Uri;
import android.os.AsyncTask;
import api.ApiConfig;

import com.torletro.shutterstock.data.atom.STSearchData;

/**
 * One page of a stock music search (query and page, 1-based, 100 a page) at the stock service's
 * audio search, as LicenseRequest addresses the service; the listener hears the page, or null when
 * the fetch fails, on the main thread.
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

    /** The stock service's API, as LicenseRequest names it. */
    public static final String API = "https://api.shutterstock.com/v2/";

    /** The search's address: the query and page, to which a narrower search adds its filters. */
    protected Uri.Builder url() {
        return Uri.parse(API + "audio/search").buildUpon().appendQueryParameter("query", query)
                .appendQueryParameter("page", String.valueOf(page)).appendQueryParameter("per_page", "100");
    }

    @Override
    protected STSearchData doInBackground(Void... voids) {
        return get(url().build().toString(), STSearchData.class);
    }

    /** The service's JSON answer at [url] read as [type]; null when the request fails. */
    public static <T> T get(String url, Class<T> type) {
        try {
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            try (java.io.InputStream in = connection.getInputStream()) {
                return ApiConfig.gson.fromJson(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8), type);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(STSearchData result) {
        if (listener != null) {
            listener.onFetch(result);
        }
    }
}
