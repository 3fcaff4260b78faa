package app.zenrofen;

import com.torletro.shutterstock.fetcher.OnFetchListener;

import java.util.ArrayList;

import app.background.ProjectSettingsItem;
import app.fetch.TokenRequestTask;
import app.callbacks.DispatchCallback;
import getty.GettyMediaInfo;
import getty.FetchResult;
import app.fetch.SearchTask;

/**
 * GettyImages video search on PagedSearchViewModel's paging. Page 1 is started by the clip
 * fragment.
 */
public class VideoSearchViewModel extends PagedSearchViewModel<ProjectSettingsItem> {

    /**
     * Keeps only videos of the current query whose ids were not shown yet and posts them;
     * append false starts the list over.
     */
    public void appendResults(FetchResult result, String query, boolean append) {
        if (query == null || !query.equals(this.query)) {
            return;
        }
        if (!append) {
            items = new ArrayList<>();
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
        postResults(added);
    }

    @Override
    protected void sendRequest(String query, int page, OnFetchListener callback) {
        SearchTask request = new SearchTask();
        request.setPhrase(query);
        request.setPage(page);
        request.setListener(callback);
        if (!executor.isShutdown()) {
            request.executeOnExecutor(executor);
        }
    }

    @Override
    protected OnFetchListener pageCallback(String query, boolean last) {
        return new FetchResultHandler(this, query, last, 1);
    }

    @Override
    protected OnFetchListener searchCallback(String query) {
        return new DispatchCallback(this, 3, query, query);
    }

    /**
     * The extended pass asks for a fresh token before its page 1, on the same executor.
     */
    @Override
    public void search(String query) {
        if (!executor.isShutdown()) {
            new TokenRequestTask().executeOnExecutor(executor);
        }
        super.search(query);
    }
}
