/*
 * Kotlin suspend-lambda body that delivers a MultiPageRequest's collected pages to its callback.
 * Each invoke creates a fresh instance bound to the given continuation and runs invokeSuspend
 * once, without suspending. That run calls the callback's complete with the request's results, the
 * captured map and the stored flag for both boolean arguments, then returns Unit.
 */
package com.torletro.videoaddesigner.util;

import kotlin.ResultKt;

import java.util.ArrayList;
import java.util.LinkedHashMap;


import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.jvm.internal.SuspendLambda;

/**
 * Hands the collected pages of a {@link MultiPageRequest} to its callback, using one flag for both completion arguments.
 */
public final class MultiPageCompleteFlagCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean flag;
    public final LinkedHashMap results;
    public final MultiPageRequest request;

    public MultiPageCompleteFlagCoroutine(MultiPageRequest multiPageRequest, LinkedHashMap<String, String> resultMap, boolean flag, Continuation<? super MultiPageCompleteFlagCoroutine> continuation) {
        // Arity 2 matches Function2: a coroutine scope plus the continuation.
        super(2, (Continuation) continuation);
        this.request = multiPageRequest;
        this.results = resultMap;
        this.flag = flag;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The value argument is ignored, and only the captured request, map and flag carry over to
        // the copy.
        return new MultiPageCompleteFlagCoroutine(this.request, this.results, this.flag, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((MultiPageCompleteFlagCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        MultiPageRequest multiPageRequest;
        // Rethrows if the coroutine was resumed with a failure, so the callback is not reached in
        // that case.
        ResultKt.throwOnFailure(result);
        multiPageRequest = this.request;
        MultiPageRequest.MultiPageRequestCallback multiPageRequestCallback = multiPageRequest.callback;
        // request.results is read when the body runs, not when it was created, so pages added
        // before then are included.
        ArrayList results = this.request.results;
        LinkedHashMap resultMap = this.results;
        // The flag fills both completion arguments, so the callback cannot receive different
        // values for them from this path.
        multiPageRequestCallback.complete(results, resultMap, this.flag, this.flag);
        return Unit.INSTANCE;
    }
}
