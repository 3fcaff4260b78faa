/*
 * Coroutine body that forwards a stored IOException to a ShareableCallBack's onFailure when a
 * callback is present. Unlike FailureReleaseNotifier, it leaves ShareableManager.semaphore alone
 * and tolerates a null callback. create rebuilds it with the same callback and exception on the
 * given continuation, and invoke runs that copy with a Unit result.
 */
package com.torletro.videoaddesigner.shareable;

import java.io.IOException;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class IoFailureNotifier extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ShareableManager.ShareableCallBack callback;
    public final IOException error;

    public IoFailureNotifier(final ShareableManager.ShareableCallBack shareableCallBack, final IOException error, final kotlin.coroutines.Continuation<? super IoFailureNotifier> continuation) {
        super(2, (Continuation) continuation);
        this.callback = shareableCallBack;
        this.error = error;
    }

    @Override
    public final Continuation create(final Object o, final Continuation<?> continuation) {
        return new IoFailureNotifier(this.callback, this.error, (kotlin.coroutines.Continuation<? super IoFailureNotifier>) continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o1) {
        return ((IoFailureNotifier) create((CoroutineScope) o, (Continuation) o1)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        // Rethrows a failed Result, so the stored error is not reported in that case.
        ResultKt.throwOnFailure(o);
        final ShareableManager.ShareableCallBack callback = this.callback;
        // With no callback, the error is dropped.
        if (callback != null) {
            callback.onFailure(this.error);
        }
        return Unit.INSTANCE;
    }
}
