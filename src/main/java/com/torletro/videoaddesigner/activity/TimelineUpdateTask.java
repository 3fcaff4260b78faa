package com.torletro.videoaddesigner.activity;

import android.app.Activity;

import com.torletro.videoaddesigner.util.NetworkDomainManager;

import java.util.concurrent.Callable;

/**
 * Told by AssetCopyTask (on the main thread) when the start's asset copy has ended: the default
 * templates and the init json files (domainList.json among them) are in the storage folders now,
 * so the server domain list is loaded again with the bundled one in place.
 */
public class TimelineUpdateTask implements Callable<Void> {
    public final Activity activity;

    public TimelineUpdateTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Void call() {
        new NetworkDomainManager().loadDomains(new NetworkDomainCallbackListener(null));
        return null;
    }
}
