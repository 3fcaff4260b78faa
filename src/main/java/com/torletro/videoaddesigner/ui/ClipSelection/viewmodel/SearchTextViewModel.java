package com.torletro.videoaddesigner.ui.ClipSelection.viewmodel;

import androidx.lifecycle.ViewModel;

/**
 * The search text of the media picker's stock tabs, kept by the activity so the query survives
 * the tab's view being re-created.
 */
public class SearchTextViewModel extends ViewModel {
    private String searchText = "";

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
}
