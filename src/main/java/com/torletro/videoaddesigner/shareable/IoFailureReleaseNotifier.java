/*
 * Suspend lambda that passes a captured IOException to a shareable callback and then frees one
 * ShareableManager semaphore permit. invoke builds a copy through create, keeping the callback and
 * exception, and runs its body with Unit.
 */
package com.torletro.videoaddesigner.shareable;

import java.io.IOException;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class IoFailureReleaseNotifier extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ShareableManager.ShareableCallBack callBack;
    public final IOException exception;


    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // The callback is used without a null check, so it must be non-null; if this call throws,
        // the release below does not run.
        this.callBack.onFailure(this.exception);
        // Runs after the failure callback, so the permit is freed only once onFailure has
        // returned.
        ShareableManager.semaphore.release();
        return Unit.INSTANCE;
    }

    public IoFailureReleaseNotifier(ShareableManager.ShareableCallBack shareableCallBack, IOException iOException, Continuation continuation) {
        super(2, continuation);
        this.callBack = shareableCallBack;
        this.exception = iOException;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new IoFailureReleaseNotifier(this.callBack, this.exception, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((IoFailureReleaseNotifier) create((CoroutineScope) scope, (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
