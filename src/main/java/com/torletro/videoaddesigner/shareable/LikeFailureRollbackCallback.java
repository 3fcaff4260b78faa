/*
 * Callback that, on success, hands the same template id and outer callback to
 * ShareableManager.queueUnlike. On failure, it clears the template's local favorite and like state
 * before reporting the failure to the outer callback.
 */
package com.torletro.videoaddesigner.shareable;

import coroutines.CoroutineLauncher;

public final class LikeFailureRollbackCallback implements ShareableManager.ShareableCallBack {
    public final long templateId;
    public final ShareableManager.ShareableCallBack callback;

    public LikeFailureRollbackCallback(final long templateId, final ShareableManager.ShareableCallBack callback) {
        this.templateId = templateId;
        this.callback = callback;
    }

    @Override
    public void onComplete(final Object response) {
        ShareableManager.queueUnlike(this.templateId, this.callback);
    }

    @Override
    public void onFailure(final Exception ex) {
        // The store is keyed by the id as a string, so 1234 becomes "1234".
        FavoriteTemplateStore.remove(String.valueOf(this.templateId));
        ShareableManager.setLikeState(this.templateId, false);
        // The outer callback gets onFailure(null), not ex. A null outer callback is skipped.
        CoroutineLauncher.launch(kotlinx.coroutines.CoroutineScopeKt.MainScope(), null, null, new ShareableFailureNotifier(this.callback, null), 3);
    }

    @Override
    public void onQuery(final String s) {
        ResponseUtils.validateResponse(s);
    }

    @Override
    public void onInit() {
    }
}
