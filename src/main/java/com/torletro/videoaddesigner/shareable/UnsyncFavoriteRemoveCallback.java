/*
 * Callback that removes its template id from ShareableManager.unsyncFavoriteQueue, with a debug
 * log, once the request completes; it behaves the same as UnsyncFavoriteQueueRemover.
 */
package com.torletro.videoaddesigner.shareable;

import app.log.LogHelper;

public final class UnsyncFavoriteRemoveCallback implements ShareableManager.ShareableCallBack {
    public final long templateId;

    public UnsyncFavoriteRemoveCallback(final long templateId) {
        this.templateId = templateId;
    }

    @Override
    public void onComplete(final Object response) {
        final long templateId = this.templateId;
        LogHelper.debug("tag", "removeUnsyncFavoriteQueue: " + templateId);
        // onFailure is empty, so the id is removed only after a successful completion.
        ShareableManager.unsyncFavoriteQueue.remove(Long.valueOf(templateId));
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
