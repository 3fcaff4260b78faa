/*
 * Suspend lambda that turns a failed favorite HTTP response into a NetworkException carrying the
 * status code and passes it to a shareable callback's onFailure. The response is captured at
 * construction and carried into each copy made by create, which invoke uses before running the
 * body with Unit.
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

public final class FavoriteFailNotifier extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ShareableManager.ShareableCallBack callBack;
    public final Response response;


    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        ShareableManager.ShareableCallBack shareableCallBack = this.callBack;
        // With a null callback nothing is notified, and the response is never read.
        if (shareableCallBack != null) {
            // The message comes from PathUtils.buildMessage with the status code and the fixed
            // prefix, and the same code is stored on the exception; a 404 response gives an
            // exception with code 404.
            shareableCallBack.onFailure(new NetworkException(PathUtils.buildMessage(this.response.code(), "favortie fail with code "), this.response.code()));
        }
        return Unit.INSTANCE;
    }

    public FavoriteFailNotifier(ShareableManager.ShareableCallBack shareableCallBack, Response httpResponse, Continuation continuation) {
        super(2, continuation);
        this.callBack = shareableCallBack;
        this.response = httpResponse;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new FavoriteFailNotifier(this.callBack, this.response, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((FavoriteFailNotifier) create((CoroutineScope) scope, (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
