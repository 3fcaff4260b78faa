/*
 * Coroutine body that reports completion with a null result to a ShareableCallBack and then
 * releases a permit on ShareableManager.semaphore. create copies the captured callback onto a new
 * instance bound to the given continuation, and invoke runs that copy's invokeSuspend.
 */
package com.torletro.videoaddesigner.shareable;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class CompleteReleaseNotifier extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ShareableManager.ShareableCallBack callback;

    public CompleteReleaseNotifier(final ShareableManager.ShareableCallBack shareableCallBack, final kotlin.coroutines.Continuation<? super CompleteReleaseNotifier> continuation) {
        super(2, (Continuation) continuation);
        this.callback = shareableCallBack;
    }

    @Override
    public final Continuation create(final Object o, final Continuation<?> continuation) {
        return new CompleteReleaseNotifier(this.callback, (kotlin.coroutines.Continuation<? super CompleteReleaseNotifier>) continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o1) {
        return ((CompleteReleaseNotifier) create((CoroutineScope) o, (Continuation) o1)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        ResultKt.throwOnFailure(o);
        // There is no null check here, so the callback must be set. It runs before the release, so
        // the permit is returned only after onComplete has returned.
        this.callback.onComplete(null);
        ShareableManager.semaphore.release();
        return Unit.INSTANCE;
    }
}
