package app.zenrofen;

import com.torletro.shutterstock.fetcher.OnFetchListener;

import java.util.ArrayList;

import app.background.ProjectSettingsItem;
import app.fetch.TokenRequestTask;
import app.callbacks.DispatchCallback;
import getty.GettyMediaInfo;
import getty.FetchResult;
import stockphoto.CreativePhotoSearchRequest;

/**
 * GettyImages photo search on PagedSearchViewModel's paging. Page 1 is started by the clip
 * fragment.
 */
public class MediaSearchViewModel extends PagedSearchViewModel<ProjectSettingsItem> {

    /**
     * Keeps only photos of the current query whose ids were not shown yet and posts them;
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
        CreativePhotoSearchRequest request = new CreativePhotoSearchRequest();
        request.setKeyword(query);
        request.setPage(page);
        request.callback = callback;
        if (!executor.isShutdown()) {
            request.executeOnExecutor(executor);
        }
    }

    @Override
    protected OnFetchListener pageCallback(String query, boolean last) {
        return new FetchResultHandler(this, query, last, 0);
    }

    @Override
    protected OnFetchListener searchCallback(String query) {
        return new DispatchCallback(this, 2, query, query);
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
