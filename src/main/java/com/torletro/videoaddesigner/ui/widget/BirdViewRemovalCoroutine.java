/*
 * Suspend lambda body that asks the removal view's bird view delegate to apply the removal with a
 * false flag. Kotlin's coroutine machinery calls create to get an instance bound to the same view,
 * then invokeSuspend, which finishes without suspending.
 */
package com.torletro.videoaddesigner.ui.widget;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class BirdViewRemovalCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final RemovalMaskDrawingSubsamplingScaleImageView view;

    public BirdViewRemovalCoroutine(RemovalMaskDrawingSubsamplingScaleImageView removalMaskDrawingSubsamplingScaleImageView, Continuation<? super BirdViewRemovalCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.view = removalMaskDrawingSubsamplingScaleImageView;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new BirdViewRemovalCoroutine(this.view, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object continuation) {
        // Builds a fresh instance for this scope and continuation and runs it straight away with
        // Unit as the resume value.
        return ((BirdViewRemovalCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Turns a failed resume result into an exception before any work is done.
        ResultKt.throwOnFailure(result);
        MaskDrawingSubsamplingScaleImageView.BirdViewDelegate birdViewDelegate = this.view.getBirdViewDelegate();
        if (birdViewDelegate != null) {
            birdViewDelegate.applyRemoval(false);
        }
        // Returns Unit whether or not a delegate was present, so this body completes normally on
        // both paths.
        return Unit.INSTANCE;
    }
}
