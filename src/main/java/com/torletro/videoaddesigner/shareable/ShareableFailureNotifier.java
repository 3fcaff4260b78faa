/*
 * Coroutine body that reports a failure with a null exception to a ShareableCallBack when one is
 * present; LikeFailureRollbackCallback launches it after rolling back a like. create copies the
 * callback onto an instance bound to the new continuation, and invoke runs that copy.
 */
package com.torletro.videoaddesigner.shareable;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ShareableFailureNotifier extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ShareableManager.ShareableCallBack callback;

    public ShareableFailureNotifier(final ShareableManager.ShareableCallBack shareableCallBack, final kotlin.coroutines.Continuation<? super ShareableFailureNotifier> continuation) {
        super(2, (Continuation) continuation);
        this.callback = shareableCallBack;
    }

    @Override
    public final Continuation create(final Object o, final Continuation<?> continuation) {
        return new ShareableFailureNotifier(this.callback, (kotlin.coroutines.Continuation<? super ShareableFailureNotifier>) continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o1) {
        return ((ShareableFailureNotifier) create((CoroutineScope) o, (Continuation) o1)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        // A failed Result rethrows before the callback is considered.
        ResultKt.throwOnFailure(o);
        final ShareableManager.ShareableCallBack callback = this.callback;
        // Unlike FailureNullNotifier and LikeFailureNotifier, this allows a null callback and
        // simply skips it.
        if (callback != null) {
            callback.onFailure(null);
        }
        return Unit.INSTANCE;
    }
}
