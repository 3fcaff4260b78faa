/*
 * Coroutine body that reports the like ids gathered by a ShareableGetAllLikeIdCallable to that
 * callable's callback. It logs the local id count beside the server's reported total, then passes
 * the ids and two flags read from the callable, without changing the callable. create rebuilds it
 * with the same callable and response on a new continuation, and invoke runs that copy.
 */
package com.torletro.videoaddesigner.shareable;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import app.log.LogHelper;
import app.shareable.ShareableLikeListResponse;

public final class GetAllLikeIdCompleteNotifier extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ShareableGetAllLikeIdCallable callable;
    public final ShareableLikeListResponse response;

    public GetAllLikeIdCompleteNotifier(final ShareableGetAllLikeIdCallable callable, final ShareableLikeListResponse response, final kotlin.coroutines.Continuation<? super GetAllLikeIdCompleteNotifier> continuation) {
        super(2, (Continuation) continuation);
        this.callable = callable;
        this.response = response;
    }

    @Override
    public final Continuation create(final Object o, final Continuation<?> continuation) {
        return new GetAllLikeIdCompleteNotifier(this.callable, this.response, (kotlin.coroutines.Continuation<? super GetAllLikeIdCompleteNotifier>) continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o1) {
        return ((GetAllLikeIdCompleteNotifier) this.create((CoroutineScope) o, (Continuation) o1)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        // A failed Result rethrows here, so neither the log nor the callback runs.
        ResultKt.throwOnFailure(o);
        final ShareableGetAllLikeIdCallable callable = this.callable;
        final ArrayList likeIds = callable.likeIds;
        // The two counts are only logged, not compared. For example, 40 collected ids beside a
        // server total of 50 still go on to the callback.
        LogHelper.debug("ShareableGetAllLikeIdCallable", "get all shareable like templatedIds with total count " + likeIds.size() + ", server response total count " + this.response.getTotalCount());
        final ShareableGetAllLikeIdCallable.ShareableGetAllLikeIdCallback callback = callable.callback;
        // With no callback, the result is only logged.
        if (callback != null) {
            // Any page refreshed makes the second flag true; the last is true only when every page
            // was, e.g. 4 of 4. It is false for 3 of 4, while the ids gathered so far are still
            // passed on.
            callback.complete(likeIds, callable.getForceRefresh(), callable.getRefreshCount() == callable.getPageCount());
        }
        return Unit.INSTANCE;
    }
}
