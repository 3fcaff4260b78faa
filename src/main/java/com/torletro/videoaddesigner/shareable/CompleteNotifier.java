/*
 * Kotlin suspend lambda, written as a Java class, that tells a shareable callback the work
 * completed and passes no result. invoke builds a fresh copy through create with the given
 * continuation and runs its body at once with Unit.
 */
package com.torletro.videoaddesigner.shareable;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class CompleteNotifier extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ShareableManager.ShareableCallBack callBack;


    public final Object invokeSuspend(Object result) {
        // Rethrows if the lambda is resumed with a failure result; on first start the value is
        // Unit, so the body goes on.
        ResultKt.throwOnFailure(result);
        ShareableManager.ShareableCallBack shareableCallBack = this.callBack;
        // A null callback is allowed; nothing is notified and the lambda still returns Unit.
        if (shareableCallBack != null) {
            shareableCallBack.onComplete(null);
        }
        return Unit.INSTANCE;
    }

    public CompleteNotifier(ShareableManager.ShareableCallBack shareableCallBack, Continuation continuation) {
        // Arity 2 matches Function2, whose two arguments are the scope and the continuation.
        super(2, continuation);
        this.callBack = shareableCallBack;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new CompleteNotifier(this.callBack, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((CompleteNotifier) create((CoroutineScope) scope, (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
