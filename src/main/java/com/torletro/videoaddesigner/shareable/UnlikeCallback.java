package com.torletro.videoaddesigner.shareable;

import coroutines.CoroutineLauncher;

/**
 * Callback whose success finishes the unlike for the same template; its failure reports a null
 * exception from a coroutine.
 */
public final class UnlikeCallback implements ShareableManager.ShareableCallBack {
    public final long templateId;
    public final ShareableManager.ShareableCallBack callback;

    public UnlikeCallback(final long templateId, final ShareableManager.ShareableCallBack callback) {
        this.templateId = templateId;
        this.callback = callback;
    }

    @Override
    public void onComplete(final Object response) {
        ShareableManager.finishUnlike(this.templateId, this.callback);
    }

    @Override
    public void onFailure(final Exception ex) {
        // The failure is handed to a coroutine, so the user callback does not run inline.
        CoroutineLauncher.launch(kotlinx.coroutines.CoroutineScopeKt.MainScope(), null, null, new LikeFailureNotifier(this.callback, null), 3);
    }

    @Override
    public void onQuery(final String s) {
        ResponseUtils.validateResponse(s);
    }

    @Override
    public void onInit() {
    }
}
