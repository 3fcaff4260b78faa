/*
 * Coroutine exception handler for the description screen's prompt editor setup. It only logs the
 * uncaught throwable's message under the description fragment tag.
 */
package aiimage;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

import com.torletro.cesar.glfxwrapper.GlfxUtils;

public final class DescriptionErrorHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

    public DescriptionErrorHandler(CoroutineExceptionHandler.Key key) {
        super(key);
    }

    @Override
    public final void handleException(CoroutineContext coroutineContext, Throwable th) {
        // Only the throwable's message is passed on, not the throwable itself.
        GlfxUtils.logError("[TTI][AIImageDescriptionFragment] initPromptEditorPage / handling error: ", th.getMessage(), "AIImageDescriptionFragment");
    }
}
