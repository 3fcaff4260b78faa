package renrozo;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

/**
 * Exception handler that passes coroutine failures to the fragment.
 */
public final class ActivityErrorHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    public final AiZenvinoFragment fragment;

    public ActivityErrorHandler(CoroutineExceptionHandler.Key key, AiZenvinoFragment aIZenviNoFragment) {
        super(key);
        this.fragment = aIZenviNoFragment;
    }

    @Override
    public final void handleException(CoroutineContext coroutineContext, Throwable th) {
        final AiZenvinoFragment fragment = this.fragment;
        androidx.lifecycle.n_2 coroutineScope = androidx.compose.ui.text.android.p_2.o(fragment);
        H7.d_2 coroutineDispatcher = A7.I_2.a;
        // The error is not handled inline. InvitationErrorHandler is launched as a new coroutine
        // in the scope obtained from the fragment.
        A7.B_2.g0(coroutineScope, F7.u_2.a, null, new InvitationErrorHandler(fragment, th, null), 2);
    }
}
