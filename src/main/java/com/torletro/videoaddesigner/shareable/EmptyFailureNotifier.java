/*
 * Suspend lambda that reports a failure with no exception to a shareable callback.
 * RemoveFavoriteCallBack launches it on the main scope after undoing a favorite removal. invoke
 * copies the lambda through create with the given continuation and runs its body immediately with
 * Unit.
 */
package com.torletro.videoaddesigner.shareable;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class EmptyFailureNotifier extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ShareableManager.ShareableCallBack callBack;


    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        ShareableManager.ShareableCallBack shareableCallBack = this.callBack;
        // A null callback skips the notification without error.
        if (shareableCallBack != null) {
            // The failure argument is null, so any onFailure handler reached this way must accept
            // a null exception.
            shareableCallBack.onFailure(null);
        }
        return Unit.INSTANCE;
    }

    public EmptyFailureNotifier(ShareableManager.ShareableCallBack shareableCallBack, Continuation continuation) {
        super(2, continuation);
        this.callBack = shareableCallBack;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new EmptyFailureNotifier(this.callBack, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((EmptyFailureNotifier) create((CoroutineScope) scope, (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
