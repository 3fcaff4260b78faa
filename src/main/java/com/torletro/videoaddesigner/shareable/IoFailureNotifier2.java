/*
 * Suspend lambda that hands a captured IOException to a shareable callback's onFailure, without
 * touching the ShareableManager semaphore. The exception is fixed at construction and copied into
 * each new instance create makes; invoke makes that copy and runs its body with Unit.
 */
package com.torletro.videoaddesigner.shareable;

import java.io.IOException;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class IoFailureNotifier2 extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ShareableManager.ShareableCallBack callBack;
    public final IOException exception;


    public final Object invokeSuspend(Object result) {
        // Fails fast if the lambda is resumed with a failure result.
        ResultKt.throwOnFailure(result);
        ShareableManager.ShareableCallBack shareableCallBack = this.callBack;
        // A null callback is tolerated, and the exception is then dropped silently.
        if (shareableCallBack != null) {
            shareableCallBack.onFailure(this.exception);
        }
        return Unit.INSTANCE;
    }

    public IoFailureNotifier2(ShareableManager.ShareableCallBack shareableCallBack, IOException iOException, Continuation continuation) {
        super(2, continuation);
        this.callBack = shareableCallBack;
        this.exception = iOException;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new IoFailureNotifier2(this.callBack, this.exception, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((IoFailureNotifier2) create((CoroutineScope) scope, (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
