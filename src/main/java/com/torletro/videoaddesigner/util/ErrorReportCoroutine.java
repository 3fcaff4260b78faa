/*
 * Defines a two-argument Kotlin suspend lambda that, when run, reports a stored network error to
 * the request's callback. create builds a fresh copy bound to a new continuation. invoke creates
 * that copy and then runs invokeSuspend with Unit as the resume value. invokeSuspend rethrows a
 * failed resume result first, and only then calls callback.error with the stored error.
 */
package com.torletro.videoaddesigner.util;

import com.torletro.videoaddesigner.templatexml.network.NetworkException;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

// passes the request error to the request's callback
public final class ErrorReportCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MultiPageRequest request;
    public final NetworkException error;

    public ErrorReportCoroutine(MultiPageRequest multiPageRequest, NetworkException networkException, Continuation<? super ErrorReportCoroutine> continuation) {
        // The arity 2 passed to SuspendLambda matches the two parameters of Function2.
        super(2, (Continuation) continuation);
        this.request = multiPageRequest;
        this.error = networkException;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The captured request and error are carried into every new instance, so each run reports
        // the same pair.
        return new ErrorReportCoroutine(this.request, this.error, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ErrorReportCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // If the resume value is a failure, it is rethrown here, and the callback is not reached.
        ResultKt.throwOnFailure(result);
        this.request.callback.error(this.error);
        return Unit.INSTANCE;
    }
}
