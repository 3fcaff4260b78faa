/*
 * Coroutine exception handler for the description screen's sample view model setup. It only logs
 * the uncaught throwable's message under the description fragment tag.
 */
package aiimage;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

import com.torletro.cesar.glfxwrapper.GlfxUtils;

public final class SampleErrorHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

    public SampleErrorHandler(CoroutineExceptionHandler.Key key) {
        super(key);
    }

    @Override
    public final void handleException(CoroutineContext coroutineContext, Throwable th) {
        // Only the throwable's message is logged, not the throwable itself.
        GlfxUtils.logError("[TTI][AIImageDescriptionFragment] initSampleViewModel / handling error: ", th.getMessage(), "AIImageDescriptionFragment");
    }
}
