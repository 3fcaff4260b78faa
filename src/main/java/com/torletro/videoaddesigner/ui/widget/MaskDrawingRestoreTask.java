/*
 * Coroutine body, hand-built as a Kotlin SuspendLambda, that works on the drawing view's shared
 * state: its pending bitmap, undo stack, coroutine scope and busy flag. create makes a fresh
 * instance for each launch, and invoke runs that instance straight through invokeSuspend, which
 * calls nothing that suspends. Clearing the busy flag is the last step, after the redraw and the
 * launch of the follow-up job.
 */
package com.torletro.videoaddesigner.ui.widget;

import android.graphics.Bitmap;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.ResultKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;

/**
 * Coroutine that re-applies the view's pending bitmap, records an undo step for the given mask
 * and restarts the bird-view job.
 */
public final class MaskDrawingRestoreTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String maskPath;

    public final String maskName;

    public final RemovalMaskDrawingSubsamplingScaleImageView drawingView;

    public MaskDrawingRestoreTask(String maskPath, String maskName, RemovalMaskDrawingSubsamplingScaleImageView removalMaskDrawingSubsamplingScaleImageView, Continuation<? super MaskDrawingRestoreTask> continuation) {
        // Arity 2 matches Function2: a scope argument plus the continuation.
        super(2, (Continuation) continuation);
        this.maskPath = maskPath;
        this.maskName = maskName;
        this.drawingView = removalMaskDrawingSubsamplingScaleImageView;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object value, Continuation continuation) {
        return new MaskDrawingRestoreTask(this.maskPath, this.maskName, this.drawingView, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object coroutineScope, Object continuation) {
        // Each invocation runs on a new instance from create, so the captured path, name and view
        // are reused but no other state carries over.
        return ((MaskDrawingRestoreTask) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        // Rethrows when the coroutine was resumed with a failure; a success result passes through.
        ResultKt.throwOnFailure(result);
        RemovalMaskDrawingSubsamplingScaleImageView drawingView = this.drawingView;
        String maskPath = this.maskPath;
        // An undo step is recorded, and the pending bitmap re-applied, only when both maskPath and
        // maskName are non-null; otherwise only the redraw, the relaunch and the busy reset below
        // happen.
        if (maskPath != null) {
            String maskName = this.maskName;
            if (maskName != null) {
                RemovalMaskUndoCommand removalMaskUndoCommand = new RemovalMaskUndoCommand(drawingView, maskPath, maskName);
                Bitmap bitmap = drawingView.pendingBitmap;
                if (bitmap != null) {
                    drawingView.setSourceBitmap(bitmap);
                    MaskDrawingSubsamplingScaleImageView.BirdViewDelegate birdViewDelegate = drawingView.getBirdViewDelegate();
                    if (birdViewDelegate != null) {
                        birdViewDelegate.updateRemovalImageView(bitmap);
                    }
                }
                // Pushed after the source bitmap has been replaced, so the command is added once
                // the view already holds the new image.
                drawingView.getUndoRedoManager().addCommand(removalMaskUndoCommand);
            }
        }
        drawingView.invalidate();
        BirdViewRemovalCoroutine birdViewRemovalCoroutine = new BirdViewRemovalCoroutine(drawingView, null);
        BuildersKt.launch(drawingView.coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, birdViewRemovalCoroutine);
        // Cleared after the redraw and relaunch have been issued, on both paths, including the one
        // where no undo step was recorded.
        drawingView.isBusy.set(false);
        return Unit.INSTANCE;
    }
}
