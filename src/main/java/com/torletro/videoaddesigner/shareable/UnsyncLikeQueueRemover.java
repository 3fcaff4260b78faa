/*
 * Callback that, on completion, removes its template id from ShareableManager.unsyncLikeQueue,
 * then notifies and discards any UnsyncLikeListener registered for that id.
 */
package com.torletro.videoaddesigner.shareable;

import java.util.concurrent.ConcurrentHashMap;

import app.log.LogHelper;

public final class UnsyncLikeQueueRemover implements ShareableManager.ShareableCallBack {
    public final long templateId;

    public UnsyncLikeQueueRemover(final long templateId) {
        this.templateId = templateId;
    }

    @Override
    public void onComplete(final Object response) {
        final long templateId = this.templateId;
        LogHelper.debug("tag", "removeUnsyncLikeQueue: " + templateId);
        ShareableManager.unsyncLikeQueue.remove(Long.valueOf(templateId));
        final ConcurrentHashMap listeners = ShareableManager.unsyncLikeListeners;
        // get(templateId) autoboxes to the same Long key that the remove calls use.
        final ShareableManager.UnsyncLikeListener listener = (ShareableManager.UnsyncLikeListener) listeners.get(templateId);
        if (listener != null) {
            listener.syncComplete(templateId);
        }
        // The listener is dropped after it is notified, so a second completion for the same id
        // finds no listener unless one is registered again.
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
