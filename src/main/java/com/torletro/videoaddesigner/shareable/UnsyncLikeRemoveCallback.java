/*
 * Callback that clears its template id from ShareableManager.unsyncLikeQueue when the request
 * completes, tells the matching UnsyncLikeListener if there is one, and then removes that
 * listener; it does the same as UnsyncLikeQueueRemover.
 */
package com.torletro.videoaddesigner.shareable;

import java.util.concurrent.ConcurrentHashMap;

import app.log.LogHelper;

public final class UnsyncLikeRemoveCallback implements ShareableManager.ShareableCallBack {
    public final long templateId;

    public UnsyncLikeRemoveCallback(final long templateId) {
        this.templateId = templateId;
    }

    @Override
    public void onComplete(final Object response) {
        final long templateId = this.templateId;
        LogHelper.debug("tag", "removeUnsyncLikeQueue: " + templateId);
        ShareableManager.unsyncLikeQueue.remove(Long.valueOf(templateId));
        final ConcurrentHashMap listeners = ShareableManager.unsyncLikeListeners;
        final ShareableManager.UnsyncLikeListener listener = (ShareableManager.UnsyncLikeListener) listeners.get(templateId);
        // A missing listener is fine, and the queue entry has already been removed.
        if (listener != null) {
            listener.syncComplete(templateId);
        }
        // This runs even when no listener was found, because removing an absent key has no effect
        // on a ConcurrentHashMap.
        listeners.remove(Long.valueOf(templateId));
    }

    @Override
    public void onFailure(final Exception ex) {
    }

    @Override
    public void onQuery(final String s) {
        ResponseUtils.validateResponse(s);
    }

    @Override
    public void onInit() {
    }
}
