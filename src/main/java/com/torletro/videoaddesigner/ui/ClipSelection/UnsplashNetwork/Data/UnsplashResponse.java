package com.torletro.videoaddesigner.ui.ClipSelection.UnsplashNetwork.Data;

import java.util.List;

/**
 * Gson model of one page of the app server's Unsplash default list or search: its photos.
 */
public class UnsplashResponse {
    private List<UnsplashPhoto> results;

    public List<UnsplashPhoto> getResults() {
        return results;
    }
}
