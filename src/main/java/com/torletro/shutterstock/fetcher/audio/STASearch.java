package com.torletro.shutterstock.fetcher.audio;

import com.torletro.shutterstock.fetcher.STSearch;

/**
 * A stock music search narrowed to one genre and one mood (an empty name means all).
 */
public class STASearch extends STSearch {
    protected String genre = "";
    protected String mood = "";

    public STASearch genre(String genre) {
        this.genre = genre;
        return this;
    }

    public STASearch mood(String mood) {
        this.mood = mood;
        return this;
    }

    @Override
    protected android.net.Uri.Builder url() {
        return super.url().appendQueryParameter("genre", genre).appendQueryParameter("mood", mood);
    }
}
