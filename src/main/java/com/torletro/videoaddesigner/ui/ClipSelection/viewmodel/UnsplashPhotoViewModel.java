/*
 * Every search sends one UnsplashAsyncTask per page, with a callback that copies the photos
 * already in its target LiveData, appends the page's photos as UnsplashInfo and publishes the new
 * list. The fields query, pageIndex, loading and photos are shared between the public calls and
 * these callbacks. getUnsplashPhoto has to come first: until its first page arrives, photos holds
 * no list and searchMorePageIfEnd does nothing.
 */
package com.torletro.videoaddesigner.ui.ClipSelection.viewmodel;

import android.net.ConnectivityManager;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.torletro.videoaddesigner.templatexml.network.APPTemplateNetworkCallback;
import com.torletro.videoaddesigner.templatexml.network.FontQueryResult;
import com.torletro.videoaddesigner.ui.ClipSelection.UnsplashNetwork.Data.UnsplashPhoto;
import com.torletro.videoaddesigner.ui.ClipSelection.UnsplashNetwork.Data.UnsplashResponse;
import com.torletro.videoaddesigner.ui.ClipSelection.UnsplashNetwork.UnsplashAsyncTask;
import com.torletro.videoaddesigner.util.UnsplashInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Photos of the Unsplash tab: each search (the default list for an empty query) gets a new
 * LiveData holding the photos loaded so far; searchMorePageIfEnd appends the next page to it. A
 * failed request adds nothing.
 */
public class UnsplashPhotoViewModel extends ViewModel {
    private MutableLiveData<List<UnsplashInfo>> photos = new MutableLiveData<>();
    private String query = "";
    private int pageIndex = 1;
    private boolean loading;

    public LiveData<List<UnsplashInfo>> getUnsplashPhoto(String query) {
        this.query = query == null ? "" : query;
        pageIndex = 1;
        // A new LiveData per search means a late page from an earlier search lands in that
        // search's own LiveData, not in this one.
        photos = new MutableLiveData<>();
        loadPage(photos);
        return photos;
    }

    /** Loads the next page once lastPosition is the last photo loaded and no page is loading. */
    public void searchMorePageIfEnd(int lastPosition) {
        List<UnsplashInfo> current = photos.getValue();
        // With 20 photos loaded, only lastPosition 19 or more asks for page 2; 18 returns. An
        // empty first page also stops further paging.
        if (loading || current == null || current.isEmpty() || lastPosition < current.size() - 1) {
            return;
        }
        pageIndex++;
        loadPage(photos);
    }

    private void loadPage(MutableLiveData<List<UnsplashInfo>> target) {
        loading = true;
        // The page requested, kept so the callback can tell whether pageIndex moved on since.
        final int page = pageIndex;
        UnsplashAsyncTask task = new UnsplashAsyncTask(new APPTemplateNetworkCallback<FontQueryResult>() {
            @Override
            public void updateFromDownload(FontQueryResult result) {
                // The flag is cleared first, so a failed page can be retried from the next scroll.
                loading = false;
                List<UnsplashInfo> infos = new ArrayList<>();
                if (target.getValue() != null) {
                    infos.addAll(target.getValue());
                }
                if (result != null && result.data instanceof UnsplashResponse) {
                    List<UnsplashPhoto> results = ((UnsplashResponse) result.data).getResults();
                    if (results != null) {
                        for (UnsplashPhoto photo : results) {
                            infos.add(new UnsplashInfo(photo));
                        }
                    }
                } else if (target == photos && pageIndex == page && page > 1) {
                    // A failed page is rolled back only if it belongs to the current search and no
                    // later page was asked for since. For example, if page 3 fails while pageIndex
                    // is 3, it drops to 2 and the next end-of-list asks for page 3 again. A failed
                    // first page stays at 1.
                    pageIndex--;
                }
                // A new list is published even on failure, so observers get a value with the
                // photos loaded so far.
                target.setValue(infos);
            }

            @Override
            public void onProgressUpdate(int progress, int total) {
            }

            @Override
            public void finishDownloading() {
            }

            @Override
            public ConnectivityManager getConnectivityManager() {
                return null;
            }
        });
        // An empty query uses the default list service, and no query is sent with it.
        if (query.isEmpty()) {
            task.setServerService("getUnsplashDefaultItems");
        } else {
            task.setServerService("getUnsplashSearchItems");
            task.setQuery(query);
        }
        task.setPageIndex(pageIndex);
        task.execute();
    }
}
