/*
 * Pixabay clip search on the same steps as the photo search, with PixabayClipFetcher and its own
 * handler codes. Each page's fetcher runs on the shared single-thread executor, and appendResults
 * keeps only clips of the current query not shown before, then leaves the end-of-pass decision to
 * postResults.
 */
package app.zenrofen;

import com.torletro.shutterstock.fetcher.OnFetchListener;

import java.util.ArrayList;

import app.background.FontInfoItem;
import app.callbacks.DispatchCallback;
import pixabay.ItemInfo;
import pixabay.FetchResponse;
import pixabay.PixabayClipFetcher;
import pixabay.PixabayVideoFetcher;

/**
 * Pixabay clip search on PagedSearchViewModel's paging. Page 1 is started by the clip dialog.
 */
public class SearchListViewModel extends PagedSearchViewModel<FontInfoItem> {

    /**
     * Keeps only clips of the current query whose ids were not shown yet and posts them;
     * append false starts the list over.
     */
    public void appendResults(FetchResponse result, String query, boolean append) {
        // Late pages of an earlier query are ignored, since this.query already names the newer
        // search.
        if (query == null || !query.equals(this.query)) {
            return;
        }
        if (!append) {
            // A fresh list starts, but cache still holds earlier ids, so repeated clips stay out.
            items = new ArrayList<>();
        }
        ArrayList<FontInfoItem> added = new ArrayList<>();
        if (result.hits != null) {
            for (ItemInfo info : result.hits) {
                // Pixabay ids are numbers and are turned into strings to share the String cache;
                // add returns false for a duplicate.
                if (info != null && cache.add(String.valueOf(info.id))) {
                    FontInfoItem item = new FontInfoItem();
                    item.info = info;
                    added.add(item);
                }
            }
        }
        // An empty result still goes to postResults, which may mark the end.
        postResults(added);
    }

    @Override
    protected void sendRequest(String query, int page, OnFetchListener callback) {
        PixabayVideoFetcher fetcher = new PixabayClipFetcher();
        fetcher.setQuery(query);
        fetcher.setPage(page);
        fetcher.setListener(callback);
        // After onCleared the executor is shut down and would reject the task, so nothing is
        // queued.
        if (!executor.isShutdown()) {
            executor.execute(fetcher);
        }
    }

    @Override
    protected OnFetchListener pageCallback(String query, boolean last) {
        // Each range page gets its own handler; last is true only for the range's final page.
        return new FetchResultHandler(this, query, last, 2);
    }

    @Override
    protected OnFetchListener searchCallback(String query) {
        return new DispatchCallback(this, 4, query, query);
    }
}
