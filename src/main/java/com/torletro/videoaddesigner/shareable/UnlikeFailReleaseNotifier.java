/*
 * Coroutine body that reports an HTTP failure to a ShareableCallBack as a NetworkException built
 * from the response's status code, then releases a permit on ShareableManager.semaphore. create
 * copies the callback and the Response onto an instance bound to the new continuation, and invoke
 * runs it.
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

public final class UnlikeFailReleaseNotifier extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ShareableManager.ShareableCallBack callback;
    public final Response response;

    public UnlikeFailReleaseNotifier(final ShareableManager.ShareableCallBack shareableCallBack, final Response response, final kotlin.coroutines.Continuation<? super UnlikeFailReleaseNotifier> continuation) {
        super(2, (Continuation) continuation);
        this.callback = shareableCallBack;
        this.response = response;
    }

    @Override
    public final Continuation create(final Object o, final Continuation<?> continuation) {
        return new UnlikeFailReleaseNotifier(this.callback, this.response, (kotlin.coroutines.Continuation<? super UnlikeFailReleaseNotifier>) continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o1) {
        return ((UnlikeFailReleaseNotifier) create((CoroutineScope) o, (Continuation) o1)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        // Rethrows a failed Result first.
        ResultKt.throwOnFailure(o);
        // Both the callback and the response must be non-null. A 500 response, for example, gives
        // a NetworkException with code 500 whose message comes from PathUtils.buildMessage.
        this.callback.onFailure(new NetworkException(PathUtils.buildMessage(this.response.code(), "unlike fail with code "), this.response.code()));
        // The permit is released only after onFailure returns.
        ShareableManager.semaphore.release();
        return Unit.INSTANCE;
    }
}
