/*
 * Coroutine body that turns an HTTP response's status code into a NetworkException and reports it
 * to a ShareableCallBack when one is present. create copies the callback and the OkHttp Response
 * onto an instance bound to the new continuation, and invoke runs that copy.
 */
package com.torletro.videoaddesigner.shareable;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import okhttp3.Response;
import util.PathUtils;
import com.torletro.videoaddesigner.templatexml.network.NetworkException;

public final class UnfavoriteFailNotifier extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ShareableManager.ShareableCallBack callback;
    public final Response response;

    public UnfavoriteFailNotifier(final ShareableManager.ShareableCallBack shareableCallBack, final Response response, final kotlin.coroutines.Continuation<? super UnfavoriteFailNotifier> continuation) {
        super(2, (Continuation) continuation);
        this.callback = shareableCallBack;
        this.response = response;
    }

    @Override
    public final Continuation create(final Object o, final Continuation<?> continuation) {
        return new UnfavoriteFailNotifier(this.callback, this.response, (kotlin.coroutines.Continuation<? super UnfavoriteFailNotifier>) continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o1) {
        return ((UnfavoriteFailNotifier) create((CoroutineScope) o, (Continuation) o1)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        // A failed Result rethrows before the response is read.
        ResultKt.throwOnFailure(o);
        final ShareableManager.ShareableCallBack callback = this.callback;
        if (callback != null) {
            // The status code feeds both the message built by PathUtils.buildMessage and the
            // exception's own code, so a 404 response yields a NetworkException carrying 404. The
            // response itself must be non-null.
            callback.onFailure(new NetworkException(PathUtils.buildMessage(this.response.code(), "unfavortie fail with code "), this.response.code()));
        }
        return Unit.INSTANCE;
    }
}
