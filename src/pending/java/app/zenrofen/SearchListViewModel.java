package app.zenrofen;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.background.FontInfoItem;
import app.callbacks.DispatchCallback;
import pixabay.ItemInfo;
import pixabay.FetchResponse;
import pixabay.PixabayClipFetcher;
import pixabay.PixabayVideoFetcher;

/**
 * Pixabay video search, 100 results a page. Page 1 is started by the clip dialog; pages 2
 * to startPage come from loadPageRange, then search starts the extended pass whose pages 2 to
 * currentPage come from refreshPageRange. Ids already shown are skipped, so both passes add only
 * new clips.
 */
public class SearchListViewModel extends ViewModel {

    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public MutableLiveData<ArrayList<FontInfoItem>> results = new MutableLiveData<>();
    public ArrayList<FontInfoItem> items = new ArrayList<>();
    public final HashSet<String> seenIds = new HashSet<>();

    public String query = "";
    public boolean reachedEnd;
    public boolean allowEmptyResult;
    // Cleared while a range is loading, set again when its last page arrives.
    public boolean enabled = true;

    // Pages of the first pass: startPage is its page count, endPage the last one requested.
    public int startPage;
    public int endPage = 1;
    // Pages of the extended pass: currentPage is its page count, loadState the last one requested.
    public int currentPage;
    public int loadState = 1;

    /**
     * Keeps only clips of the current query whose ids were not shown yet and posts them; append
     * false starts the list over.
     */
    public void appendResults(FetchResponse result, String query, boolean append) {
        if (query == null || !query.equals(this.query)) {
            return;
        }
        if (!append) {
            items = new ArrayList<>();
        }
        ArrayList<FontInfoItem> added = new ArrayList<>();
        if (result.hits != null) {
            for (ItemInfo info : result.hits) {
                if (info != null && seenIds.add(String.valueOf(info.id))) {
                    FontInfoItem item = new FontInfoItem();
                    item.info = info;
                    added.add(item);
                }
            }
        }
        // An empty page counts as loaded only once allowEmptyResult is set; before that it ends the
        // pass without posting.
        if (added.isEmpty() && !allowEmptyResult) {
            reachedEnd = true;
            return;
        }
        items.addAll(added);
        results.setValue(added);
    }

    /**
     * Requests pages from to to of the first pass; the last page's handler enables loading again.
     */
    public void loadPageRange(int from, int to, String query) {
        endPage = Math.max(endPage, to);
        for (int page = from; page <= to; page++) {
            PixabayVideoFetcher fetcher = new PixabayClipFetcher();
            fetcher.setQuery(query);
            fetcher.setPage(page);
            fetcher.setListener(new FetchResultHandler(this, query, page == to, 2));
            if (!executor.isShutdown()) {
                executor.execute(fetcher);
            }
        }
    }

    /**
     * Starts the extended pass with its page 1; the callback reads its page count and loads the
     * next pages.
     */
    public void search(String query) {
        loadState = 1;
        PixabayVideoFetcher fetcher = new PixabayClipFetcher();
        fetcher.setQuery(query);
        fetcher.setPage(1);
        fetcher.setListener(new DispatchCallback(this, 4, query, query));
        if (!executor.isShutdown()) {
            executor.execute(fetcher);
        }
    }

    /**
     * Requests pages from to to of the extended pass.
     */
    public void refreshPageRange(int from, int to, String query) {
        loadState = Math.max(loadState, to);
        for (int page = from; page <= to; page++) {
            PixabayVideoFetcher fetcher = new PixabayClipFetcher();
            fetcher.setQuery(query);
            fetcher.setPage(page);
            fetcher.setListener(new FetchResultHandler(this, query, page == to, 2));
            if (!executor.isShutdown()) {
                executor.execute(fetcher);
            }
        }
    }

    @Override
    protected void onCleared() {
        executor.shutdownNow();
    }
}
