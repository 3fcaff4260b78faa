/*
 * Suspend lambda body, in Kotlin's coroutine calling convention, that hides the bird view of a
 * removal mask image view by telling its delegate to become INVISIBLE. create builds a fresh
 * instance bound to the same view for each launch, and invoke creates one and runs it at once.
 * invokeSuspend does the work without suspending.
 */
package com.torletro.videoaddesigner.ui.widget;

import android.view.View;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class BirdViewHideCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final RemovalMaskDrawingSubsamplingScaleImageView view;

    public BirdViewHideCoroutine(RemovalMaskDrawingSubsamplingScaleImageView removalMaskDrawingSubsamplingScaleImageView, Continuation<? super BirdViewHideCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.view = removalMaskDrawingSubsamplingScaleImageView;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new BirdViewHideCoroutine(this.view, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object continuation) {
        // The scope argument is cast but not kept, and the body starts with Unit as its resume
        // value.
        return ((BirdViewHideCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failure, before the view is touched.
        ResultKt.throwOnFailure(result);
        MaskDrawingSubsamplingScaleImageView.BirdViewDelegate birdViewDelegate = this.view.getBirdViewDelegate();
        if (birdViewDelegate != null) {
            birdViewDelegate.onBirdViewVisibilityChange(View.INVISIBLE);
            return Unit.INSTANCE;
        }
        // Reached only when the view has no delegate, and then the result is null instead of Unit.
        return null;
    }
}
