/*
 * Coroutine body, in Kotlin's SuspendLambda form, that reports completion with a null result to a
 * ShareableCallBack. invoke builds a fresh copy through create, bound to the supplied
 * continuation, and runs invokeSuspend on it. The callback is called only when it is non-null.
 */
package com.torletro.videoaddesigner.shareable;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class CompleteNullNotifier extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ShareableManager.ShareableCallBack callback;

    public CompleteNullNotifier(final ShareableManager.ShareableCallBack shareableCallBack, final kotlin.coroutines.Continuation<? super CompleteNullNotifier> continuation) {
        super(2, (Continuation) continuation);
        this.callback = shareableCallBack;
    }

    @Override
    public final Continuation create(final Object o, final Continuation<?> continuation) {
        return new CompleteNullNotifier(this.callback, (kotlin.coroutines.Continuation<? super CompleteNullNotifier>) continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o1) {
        return ((CompleteNullNotifier) create((CoroutineScope) o, (Continuation) o1)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        // Rethrows if the coroutine was resumed with a failed Result, so the callback is not
        // reached in that case.
        ResultKt.throwOnFailure(o);
        final ShareableManager.ShareableCallBack callback = this.callback;
        if (callback != null) {
            callback.onComplete(null);
        }
        return Unit.INSTANCE;
    }
}
