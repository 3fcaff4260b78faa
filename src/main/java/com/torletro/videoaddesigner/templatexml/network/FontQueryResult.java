package com.torletro.videoaddesigner.templatexml.network;

/**
 * The outcome of a font or sticker list query: either the list it fetched in {@link #data}, or the
 * exception that stopped it in {@link #error}. Exactly one of the two is non-null.
 */
public class FontQueryResult {
    public final Object data;
    public final Exception error;

    public FontQueryResult(Object data) {
        this.data = data;
        this.error = null;
    }

    public FontQueryResult(Exception error) {
        this.data = null;
        this.error = error;
    }
}
