package app.zenrofen;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.torletro.shutterstock.fetcher.OnFetchListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Paged stock search, 100 results a page, shared by the GettyImages (MediaSearchViewModel,
 * VideoSearchViewModel) and Pixabay (SearchListViewModel, FilteredSearchViewModel) searches. Page 1
 * is started by the screen; pages 2 to startPage come from loadPageRange, then search starts the
 * extended pass whose pages 2 to currentPage come from refreshPageRange. Ids already shown are
 * skipped, so both passes add only new items. A subclass sends one page's request and names the
 * handlers its pages report to.
 */
public abstract class PagedSearchViewModel<T> extends ViewModel {

    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public MutableLiveData<ArrayList<T>> results = new MutableLiveData<>();
    public ArrayList<T> items = new ArrayList<>();
    // Ids of the items already shown for the current query.
    public final HashSet<String> cache = new HashSet<>();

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

    /** Queues the request for one page of query on executor; callback gets the parsed page. */
    protected abstract void sendRequest(String query, int page, OnFetchListener callback);

    /** The handler of one page of a range; last marks the range's last page. */
    protected abstract OnFetchListener pageCallback(String query, boolean last);

    /** The handler of page 1 of the extended pass, which reads the page count. */
    protected abstract OnFetchListener searchCallback(String query);

    /**
     * Adds the new items of a page and posts them. An empty page ends the pass without posting,
     * except once allowEmptyResult is set and nothing was found: the screen then shows "no result"
     * (an empty extended pass after shown results would replace them with that message).
     */
    protected final void postResults(ArrayList<T> added) {
        if (added.isEmpty() && (!allowEmptyResult || !items.isEmpty())) {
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
            sendRequest(query, page, pageCallback(query, page == to));
        }
    }

    /**
     * Starts the extended pass with its page 1; the callback reads its page count and loads the
     * next pages.
     */
    public void search(String query) {
        loadState = 1;
        sendRequest(query, 1, searchCallback(query));
    }

    /**
     * Requests pages from to to of the extended pass.
     */
    public void refreshPageRange(int from, int to, String query) {
        loadState = Math.max(loadState, to);
        for (int page = from; page <= to; page++) {
            sendRequest(query, page, pageCallback(query, page == to));
        }
    }

    @Override
    protected void onCleared() {
        executor.shutdownNow();
    }
}
