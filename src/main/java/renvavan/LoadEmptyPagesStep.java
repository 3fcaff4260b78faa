/*
 * Coroutine step that sets the selector's template live data to an empty list and finishes without
 * suspending. create copies the owner into a new instance for each continuation, and invoke runs
 * it with Unit.
 */
package renvavan;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * Publishes an empty template list.
 */
public final class LoadEmptyPagesStep extends SuspendLambda implements Function2<Object, Object, Object> {
    public final RenvaVanSelector owner;

    public LoadEmptyPagesStep(RenvaVanSelector owner, Continuation<? super LoadEmptyPagesStep> continuation) {
        super(2, (Continuation) continuation);
        this.owner = owner;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new LoadEmptyPagesStep(this.owner, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((LoadEmptyPagesStep) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Throws any failure delivered as the resume value.
        ResultKt.throwOnFailure(result);
        // emptyList gives Kotlin's shared read-only empty list, unlike the fresh mutable list used
        // when resetting.
        this.owner.templateLiveData.setValue(CollectionsKt.emptyList());
        return Unit.INSTANCE;
    }
}
