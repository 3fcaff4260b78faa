/*
 * Handles an uncaught coroutine exception by launching InvitationErrorHandler, given the fragment
 * and the exception, in the fragment's lifecycle scope.
 */
package renrozo;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;
import util.LibraryFunctions;

public final class ActivityErrorHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    public final AiZenvinoFragment fragment;

    public ActivityErrorHandler(CoroutineExceptionHandler.Key key, AiZenvinoFragment aIZenviNoFragment) {
        super(key);
        this.fragment = aIZenviNoFragment;
    }

    @Override
    public final void handleException(CoroutineContext coroutineContext, Throwable th) {
        final AiZenvinoFragment fragment = this.fragment;
        androidx.lifecycle.LifecycleCoroutineScope coroutineScope = LibraryFunctions.lifecycleScope(fragment);
        kotlinx.coroutines.CoroutineDispatcher coroutineDispatcher = kotlinx.coroutines.Dispatchers.getDefault();
        // The Main dispatcher runs the handling on the main thread whatever thread failed, and the
        // lifecycle scope cancels it once that lifecycle is destroyed.
        kotlinx.coroutines.BuildersKt.launch(coroutineScope, kotlinx.coroutines.Dispatchers.getMain(), kotlinx.coroutines.CoroutineStart.DEFAULT, new InvitationErrorHandler(fragment, th, null));
    }
}
