/*
 * Coroutine body that reports a failure with a null exception to a ShareableCallBack;
 * UnlikeCallback launches it when an unlike request fails. create copies the callback onto an
 * instance bound to the new continuation, and invoke runs it.
 */
package com.torletro.videoaddesigner.shareable;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class LikeFailureNotifier extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ShareableManager.ShareableCallBack callback;

    public LikeFailureNotifier(final ShareableManager.ShareableCallBack shareableCallBack, final kotlin.coroutines.Continuation<? super LikeFailureNotifier> continuation) {
        super(2, (Continuation) continuation);
        this.callback = shareableCallBack;
    }

    @Override
    public final Continuation create(final Object o, final Continuation<?> continuation) {
        return new LikeFailureNotifier(this.callback, (kotlin.coroutines.Continuation<? super LikeFailureNotifier>) continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o1) {
        return ((LikeFailureNotifier) create((CoroutineScope) o, (Continuation) o1)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        // A failed Result rethrows first.
        ResultKt.throwOnFailure(o);
        // There is no null check, so the callback must be non-null. It never learns which
        // exception caused the failure.
        this.callback.onFailure(null);
        return Unit.INSTANCE;
    }
}
