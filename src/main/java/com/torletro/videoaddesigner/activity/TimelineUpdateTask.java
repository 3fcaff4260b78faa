package com.torletro.videoaddesigner.activity;

import java.util.concurrent.Callable;

/**
 * Told by AssetCopyTask (on the main thread) when the start's asset copy has ended. Nothing waits
 * on the copy: the server domain list is already refreshed by App at start (its load fetches from
 * the server, not from the copied domainList.json).
 */
public class TimelineUpdateTask implements Callable<Void> {
    @Override
    public Void call() {
        return null;
    }
}
