/*
 * Suspend lambda that delivers the like ids gathered by a ShareableGetAllLikeIdCallable to that
 * callable's own callback. invoke copies it through create, keeping the callable and refresh flag,
 * and runs the body with Unit.
 */
package com.torletro.videoaddesigner.shareable;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class LikeIdCompleteTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ShareableGetAllLikeIdCallable callable;
    public final boolean forceRefresh;


    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // The callback and ids are read from the callable when the body runs, not at construction,
        // so later changes to them are seen.
        ShareableGetAllLikeIdCallable.ShareableGetAllLikeIdCallback callback = this.callable.callback;
        // Without a callback the ids are not delivered.
        if (callback != null) {
            boolean forceRefresh = this.forceRefresh;
            // forceRefresh fills both boolean parameters, so true gives the callback (likeIds,
            // true, true) and false gives (likeIds, false, false).
            callback.complete(this.callable.likeIds, forceRefresh, forceRefresh);
        }
        return Unit.INSTANCE;
    }

    public LikeIdCompleteTask(ShareableGetAllLikeIdCallable callable, boolean forceRefresh, Continuation continuation) {
        super(2, continuation);
        this.callable = callable;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new LikeIdCompleteTask(this.callable, this.forceRefresh, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((LikeIdCompleteTask) create((CoroutineScope) scope, (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
