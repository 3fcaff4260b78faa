package com.torletro.shutterstock.fetcher;

/**
 * Receives the result of one fetch; null when the fetch failed.
 */
public interface OnFetchListener<T> {
    void onFetch(T data);
}
