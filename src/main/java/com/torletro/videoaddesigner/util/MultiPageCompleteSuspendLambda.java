/*
 * Kotlin suspend-lambda body that reports a finished MultiPageRequest. Each invoke creates a fresh
 * instance for the continuation and runs invokeSuspend once, without suspending. That run logs the
 * request's service type and calls the callback's complete with the accumulated results and the
 * captured map. It also passes two flags taken from the request's paging state. All request fields
 * are read at run time, not when the lambda was created.
 */
package com.torletro.videoaddesigner.util;

import com.torletro.cesar.glfxwrapper.GlfxUtils;

import kotlin.ResultKt;

import java.util.ArrayList;
import java.util.LinkedHashMap;


import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.jvm.internal.SuspendLambda;

/**
 * Hands the collected pages of a {@link MultiPageRequest} to its callback.
 */
public final class MultiPageCompleteSuspendLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final LinkedHashMap results;
    public final MultiPageRequest request;

    public MultiPageCompleteSuspendLambda(MultiPageRequest multiPageRequest, LinkedHashMap<String, String> resultMap, Continuation<? super MultiPageCompleteSuspendLambda> continuation) {
        // Arity 2 matches Function2: a coroutine scope plus the continuation.
        super(2, (Continuation) continuation);
        this.request = multiPageRequest;
        this.results = resultMap;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Only the request and the map carry over, and the value argument is ignored.
        return new MultiPageCompleteSuspendLambda(this.request, this.results, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((MultiPageCompleteSuspendLambda) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        MultiPageRequest multiPageRequest;
        // Rethrows if resumed with a failure, so nothing is logged or delivered in that case.
        ResultKt.throwOnFailure(result);
        GlfxUtils.logWithTag("cms callback complete! service type ", this.request.uriProvider.serviceType(), "MultiPageRequest");
        multiPageRequest = this.request;
        MultiPageRequest.MultiPageRequestCallback multiPageRequestCallback = multiPageRequest.callback;
        ArrayList results = this.request.results;
        boolean hasMorePages = this.request.hasMorePages;
        int totalPages = this.request.totalPages;
        int pageSize = this.request.pageSize;
        LinkedHashMap resultMap = this.results;
        // The last argument compares totalPages with pageSize. With 10 and 10 it is true, and with
        // 3 and 10 it is false, independently of hasMorePages.
        multiPageRequestCallback.complete(results, resultMap, hasMorePages, totalPages == pageSize);
        return Unit.INSTANCE;
    }
}
