/*
 * Coroutine body that passes a stored IOException to a ShareableCallBack's onFailure and then
 * releases a permit on ShareableManager.semaphore. create carries both the callback and the
 * exception over to the copy bound to the new continuation, and invoke runs that copy.
 */
package com.torletro.videoaddesigner.shareable;

import java.io.IOException;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class FailureReleaseNotifier extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ShareableManager.ShareableCallBack callback;
    public final IOException error;

    public FailureReleaseNotifier(final ShareableManager.ShareableCallBack shareableCallBack, final IOException error, final kotlin.coroutines.Continuation<? super FailureReleaseNotifier> continuation) {
        super(2, (Continuation) continuation);
        this.callback = shareableCallBack;
        this.error = error;
    }

    @Override
    public final Continuation create(final Object o, final Continuation<?> continuation) {
        return new FailureReleaseNotifier(this.callback, this.error, (kotlin.coroutines.Continuation<? super FailureReleaseNotifier>) continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o1) {
        return ((FailureReleaseNotifier) create((CoroutineScope) o, (Continuation) o1)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        ResultKt.throwOnFailure(o);
        // The callback is required here. The error is whatever was captured, including null. The
        // release follows onFailure, so the permit stays held until the callback returns.
        this.callback.onFailure(this.error);
        ShareableManager.semaphore.release();
        return Unit.INSTANCE;
    }
}
