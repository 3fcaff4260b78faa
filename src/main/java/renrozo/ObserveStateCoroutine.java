/*
 * Coroutine body that starts a page reset on the fragment's result view model. It launches
 * ResetPagesStep in that view model's scope and returns at once, without waiting for the reset to
 * finish.
 */
package renrozo;

import renvavan.RenvaVanSelector;
import renvavan.ResetPagesStep;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ObserveStateCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final AiZenvinoFragment fragment;

    public ObserveStateCoroutine(AiZenvinoFragment aIZenviNoFragment, Continuation<? super ObserveStateCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.fragment = aIZenviNoFragment;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ObserveStateCoroutine(this.fragment, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ObserveStateCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        AiZenvinoFragment fragment = this.fragment;
        RenvaVanSelector selector = fragment.getResultViewModel();
        // Throws a NullPointerException here, before anything is launched, if the fragment returns
        // no view model.
        selector.getClass();
        kotlinx.coroutines.CoroutineScope coroutineScope = androidx.lifecycle.ViewModelKt.getViewModelScope(selector);
        kotlinx.coroutines.CoroutineDispatcher dispatcher = kotlinx.coroutines.Dispatchers.getDefault();
        // Launched in the view model's scope on the Main dispatcher, so the reset runs on the main
        // thread, is not a child of this coroutine, and is cancelled when the view model is
        // cleared.
        kotlinx.coroutines.BuildersKt.launch(coroutineScope, kotlinx.coroutines.Dispatchers.getMain(), kotlinx.coroutines.CoroutineStart.DEFAULT, new ResetPagesStep(selector, null));
        return Unit.INSTANCE;
    }
}
