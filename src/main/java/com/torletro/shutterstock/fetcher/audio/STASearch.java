package com.torletro.shutterstock.fetcher.audio;

import com.torletro.shutterstock.fetcher.STSearch;

/**
 * Stand-in: a stock music search narrowed to one genre and one mood (an empty name means all).
 * Like every STSearch here it answers an empty page: the library's server is not in the tree.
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
}
