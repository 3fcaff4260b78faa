/*
 * Coroutine step that replaces the selector's template live data with a new empty ArrayList, in
 * one pass without suspending. create copies the owner into a fresh instance per continuation, and
 * invoke runs it with Unit.
 */
package renvavan;

import java.util.ArrayList;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * Resets the selector's templates to a new empty list.
 */
public final class ResetPagesStep extends SuspendLambda implements Function2<Object, Object, Object> {
    public final RenvaVanSelector owner;

    public ResetPagesStep(RenvaVanSelector owner, Continuation<? super ResetPagesStep> continuation) {
        super(2, (Continuation) continuation);
        this.owner = owner;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ResetPagesStep(this.owner, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ResetPagesStep) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows a failure carried by the resume value.
        ResultKt.throwOnFailure(result);
        // A new ArrayList on each run gives observers a distinct, mutable list rather than a
        // shared constant.
        this.owner.templateLiveData.setValue(new ArrayList());
        return Unit.INSTANCE;
    }
}
