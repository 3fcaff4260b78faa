/*
 * Coroutine step that pushes the cache view model's items into its list live data in one
 * non-suspending pass. The captured view model is the only state. create copies it into a new
 * instance bound to the given continuation, and invoke starts that instance with Unit.
 */
package renvavan;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * Publishes the view model's pages to its live data.
 */
public final class ClearPagesStep extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CacheViewModel viewModel;

    public ClearPagesStep(CacheViewModel viewModel, Continuation<? super ClearPagesStep> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ClearPagesStep(this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ClearPagesStep) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        CacheViewModel cacheViewModel = this.viewModel;
        // getItems is read when the step runs, so the published value is whatever the view model
        // holds at that moment.
        cacheViewModel.getListLiveData().setValue(cacheViewModel.getItems());
        return Unit.INSTANCE;
    }
}
