/*
 * Coroutine body that hands a stored NetworkException to the error method of a
 * ShareableGetAllLikeIdCallable's callback. It looks up the callback on the callable when the body
 * runs, not at construction. create copies the callable and the error onto an instance bound to
 * the new continuation, and invoke runs that instance with a Unit result.
 */
package com.torletro.videoaddesigner.shareable;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import com.torletro.videoaddesigner.templatexml.network.NetworkException;

public final class GetAllLikeIdErrorNotifier extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ShareableGetAllLikeIdCallable callable;
    public final NetworkException error;

    public GetAllLikeIdErrorNotifier(final ShareableGetAllLikeIdCallable callable, final NetworkException error, final kotlin.coroutines.Continuation<? super GetAllLikeIdErrorNotifier> continuation) {
        super(2, (Continuation) continuation);
        this.callable = callable;
        this.error = error;
    }

    @Override
    public final Continuation create(final Object o, final Continuation<?> continuation) {
        return new GetAllLikeIdErrorNotifier(this.callable, this.error, (kotlin.coroutines.Continuation<? super GetAllLikeIdErrorNotifier>) continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o1) {
        return ((GetAllLikeIdErrorNotifier) this.create((CoroutineScope) o, (Continuation) o1)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        // A failed Result rethrows before any callback is called.
        ResultKt.throwOnFailure(o);
        final ShareableGetAllLikeIdCallable.ShareableGetAllLikeIdCallback callback = this.callable.callback;
        // A null callback drops the error silently.
        if (callback != null) {
            callback.error(this.error);
        }
        return Unit.INSTANCE;
    }
}
