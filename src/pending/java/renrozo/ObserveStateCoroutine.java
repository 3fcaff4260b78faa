package renrozo;

import renvavan.RenvaVanSelector;
import renvavan.ResetPagesStep;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ObserveStateCoroutine extends l7.g_2 implements Function2 {
    public final AiZenvinoFragment fragment;

    public ObserveStateCoroutine(AiZenvinoFragment aIZenviNoFragment, Continuation<? super ObserveStateCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.fragment = aIZenviNoFragment;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ObserveStateCoroutine(this.fragment, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ObserveStateCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        k7.a_2 coroutineSuspended = k7.a_2.COROUTINE_SUSPENDED;
        f7.m_2.b(obj);
        AiZenvinoFragment fragment = this.fragment;
        // Launches ResetPagesStep in the scope obtained from the selector and returns at once
        // without waiting for it.
        RenvaVanSelector selector = fragment.getResultViewModel();
        selector.getClass();
        p1.a_2 coroutineScope = androidx.lifecycle.V_2.a(selector);
        H7.d_2 dispatcher = A7.I_2.a;
        // This coroutine does not own the launched job, so it runs on its own and is not cancelled
        // by this coroutine.
        A7.B_2.g0(coroutineScope, F7.u_2.a, null, new ResetPagesStep(selector, null), 2);
        return Unit.INSTANCE;
    }
}
