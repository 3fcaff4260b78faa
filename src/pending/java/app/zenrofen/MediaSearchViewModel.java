package app.zenrofen;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.background.ProjectSettingsItem;
import app.fetch.TokenRequestTask;
import app.callbacks.DispatchCallback;
import getty.GettyMediaInfo;
import getty.FetchResult;
import stockphoto.CreativePhotoSearchRequest;

/**
 * GettyImages photo search, 100 results a page. Page 1 is started by the clip fragment; pages 2
 * to startPage come from loadPageRange, then search starts the extended pass whose pages 2 to
 * currentPage come from refreshPageRange. Ids already shown are skipped, so both passes add only
 * new photos.
 */
public class MediaSearchViewModel extends ViewModel {

    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public MutableLiveData<ArrayList<ProjectSettingsItem>> results = new MutableLiveData<>();
    public ArrayList<ProjectSettingsItem> loadedItems = new ArrayList<>();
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

    /**
     * Keeps only photos of the current query whose ids were not shown yet and posts them; append
     * false starts the list over.
     */
    public void appendResults(FetchResult result, String query, boolean append) {
        if (query == null || !query.equals(this.query)) {
            return;
        }
        if (!append) {
            loadedItems = new ArrayList<>();
        }
        ArrayList<ProjectSettingsItem> added = new ArrayList<>();
        if (result.getItems() != null) {
            for (GettyMediaInfo info : result.getItems()) {
                if (info != null && cache.add(info.getId())) {
                    ProjectSettingsItem item = new ProjectSettingsItem();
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
        loadedItems.addAll(added);
        results.setValue(added);
    }

    /**
     * Requests pages from to to of the first pass; the last page's handler enables loading again.
     */
    public void loadPageRange(int from, int to, String query) {
        endPage = Math.max(endPage, to);
        for (int page = from; page <= to; page++) {
            CreativePhotoSearchRequest request = new CreativePhotoSearchRequest();
            request.setKeyword(query);
            request.setPage(page);
            request.callback = new FetchResultHandler(this, query, page == to, 0);
            if (!executor.isShutdown()) {
                request.executeOnExecutor(executor);
            }
        }
    }

    /**
     * Starts the extended pass with its page 1; the callback reads its page count and loads the
     * next pages.
     */
    public void search(String query) {
        loadState = 1;
        CreativePhotoSearchRequest request = new CreativePhotoSearchRequest();
        request.setKeyword(query);
        request.setPage(1);
        request.callback = new DispatchCallback(this, 2, query, query);
        if (!executor.isShutdown()) {
            new TokenRequestTask().executeOnExecutor(executor);
            request.executeOnExecutor(executor);
        }
    }

    /**
     * Requests pages from to to of the extended pass.
     */
    public void refreshPageRange(int from, int to, String query) {
        loadState = Math.max(loadState, to);
        for (int page = from; page <= to; page++) {
            CreativePhotoSearchRequest request = new CreativePhotoSearchRequest();
            request.setKeyword(query);
            request.setPage(page);
            request.callback = new FetchResultHandler(this, query, page == to, 0);
            if (!executor.isShutdown()) {
                request.executeOnExecutor(executor);
            }
        }
    }

    @Override
    protected void onCleared() {
        executor.shutdownNow();
    }
}
