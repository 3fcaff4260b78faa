/*
 * Suspend lambda that reports completion to a shareable callback and then frees one permit of the
 * semaphore shared through ShareableManager. invoke copies it through create and runs the body
 * straight away with Unit.
 */
package com.torletro.videoaddesigner.shareable;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class CompleteReleaseNotifier2 extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ShareableManager.ShareableCallBack callBack;


    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // The callback has no null check, so it must be non-null; if it is null or onComplete
        // throws, the release below never runs and the permit stays held.
        this.callBack.onComplete(null);
        // Because this comes after the callback, the permit is freed only once onComplete has
        // returned.
        ShareableManager.semaphore.release();
        return Unit.INSTANCE;
    }

    public CompleteReleaseNotifier2(ShareableManager.ShareableCallBack shareableCallBack, Continuation continuation) {
        super(2, continuation);
        this.callBack = shareableCallBack;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new CompleteReleaseNotifier2(this.callBack, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((CompleteReleaseNotifier2) create((CoroutineScope) scope, (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
