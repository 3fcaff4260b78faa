/*
 * Coroutine body that calls a ShareableCallBack's onFailure with a null exception, so receivers
 * get no error detail. create rebuilds it with the same callback on a new continuation, and invoke
 * runs the rebuilt copy.
 */
package com.torletro.videoaddesigner.shareable;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class FailureNullNotifier extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ShareableManager.ShareableCallBack callback;

    public FailureNullNotifier(final ShareableManager.ShareableCallBack shareableCallBack, final kotlin.coroutines.Continuation<? super FailureNullNotifier> continuation) {
        super(2, (Continuation) continuation);
        this.callback = shareableCallBack;
    }

    @Override
    public final Continuation create(final Object o, final Continuation<?> continuation) {
        return new FailureNullNotifier(this.callback, (kotlin.coroutines.Continuation<? super FailureNullNotifier>) continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o1) {
        return ((FailureNullNotifier) create((CoroutineScope) o, (Continuation) o1)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        // A failed Result rethrows here before the callback is reached.
        ResultKt.throwOnFailure(o);
        // Unlike CompleteNullNotifier, this has no null check, so a null callback throws here.
        this.callback.onFailure(null);
        return Unit.INSTANCE;
    }
}
