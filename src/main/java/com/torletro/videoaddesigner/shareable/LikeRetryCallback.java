/*
 * Callback that, on success, passes its template id and outer callback on to
 * ShareableManager.queueLike. On failure, it reports a null-exception failure to the outer
 * callback.
 */
package com.torletro.videoaddesigner.shareable;

import coroutines.CoroutineLauncher;

public final class LikeRetryCallback implements ShareableManager.ShareableCallBack {
    public final long templateId;
    public final ShareableManager.ShareableCallBack callback;

    public LikeRetryCallback(final long templateId, final ShareableManager.ShareableCallBack callback) {
        this.templateId = templateId;
        this.callback = callback;
    }

    @Override
    public void onComplete(final Object response) {
        ShareableManager.queueLike(this.templateId, this.callback);
    }

    @Override
    public void onFailure(final Exception ex) {
        // FailureNullNotifier has no null check, so the outer callback must be set. The exception
        // ex is not forwarded.
        CoroutineLauncher.launch(kotlinx.coroutines.CoroutineScopeKt.MainScope(), null, null, new FailureNullNotifier(this.callback, null), 3);
    }

    @Override
    public void onQuery(final String s) {
        ResponseUtils.validateResponse(s);
    }

    @Override
    public void onInit() {
    }
}
