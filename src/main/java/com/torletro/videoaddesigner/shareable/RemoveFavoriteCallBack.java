/*
 * Shareable callback that, on completion, asks ShareableManager to remove the favorite for its id,
 * and on failure restores it as a favorite locally and reports an empty failure.
 */
package com.torletro.videoaddesigner.shareable;

import coroutines.CoroutineLauncher;

import kotlinx.coroutines.CoroutineScopeKt;

public final class RemoveFavoriteCallBack implements ShareableManager.ShareableCallBack {
    public final ShareableManager.ShareableCallBack callBack;
    public final long id;


    public final void onInit() {
    }

    public final void onQuery(String response) {
        ResponseUtils.validateResponse(response);
    }

    public RemoveFavoriteCallBack(long j, ShareableManager.ShareableCallBack shareableCallBack) {
        this.id = j;
        this.callBack = shareableCallBack;
    }

    public final void onComplete(Object response) {
        // Passes the wrapped callback on so that it receives the removal outcome.
        ShareableManager.removeFavorite(this.id, this.callBack);
    }

    public final void onFailure(Exception exc) {
        // Moves the id, as a string, to the front of the stored favorites and marks it favorite
        // again before notifying.
        FavoriteTemplateStore.moveToFront(String.valueOf(this.id));
        ShareableManager.setFavorite(this.id, true);
        // Notifies the wrapped callback of a failure, with no exception, on the main scope.
        CoroutineLauncher.launch(CoroutineScopeKt.MainScope(), null, null, new EmptyFailureNotifier(this.callBack, null), 3);
    }
}
