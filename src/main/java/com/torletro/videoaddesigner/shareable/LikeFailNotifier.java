/*
 * Suspend lambda that reports a failed like request: it wraps the HTTP response status in a
 * NetworkException, hands it to the callback, then releases one permit of the ShareableManager
 * semaphore. The response and callback are captured and carried into each copy create makes.
 */
package com.torletro.videoaddesigner.shareable;

import com.torletro.videoaddesigner.templatexml.network.NetworkException;

import okhttp3.Response;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import util.PathUtils;

public final class LikeFailNotifier extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ShareableManager.ShareableCallBack callBack;
    public final Response response;


    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // The message comes from PathUtils.buildMessage with the status code and the like-fail
        // prefix; a 500 response yields a NetworkException with code 500.
        NetworkException networkException = new NetworkException(PathUtils.buildMessage(this.response.code(), "like fail with code "), this.response.code());
        // The callback must be non-null; an exception here skips the release below and leaves the
        // permit held.
        this.callBack.onFailure(networkException);
        ShareableManager.semaphore.release();
        return Unit.INSTANCE;
    }

    public LikeFailNotifier(ShareableManager.ShareableCallBack shareableCallBack, Response httpResponse, Continuation continuation) {
        super(2, continuation);
        this.callBack = shareableCallBack;
        this.response = httpResponse;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new LikeFailNotifier(this.callBack, this.response, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((LikeFailNotifier) create((CoroutineScope) scope, (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
