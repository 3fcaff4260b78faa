package app.garnobex;

import com.torletro.cesar.glfxwrapper.GlfxUtils;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

/**
 * Custom CoroutineExceptionHandler to handle exceptions during style processing.
 * This handler logs the errors.
 */
public final class StyleExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

    /**
     * Constructor for StyleExceptionHandler.
     *
     * @param key The key for the CoroutineExceptionHandler.
     */
    public StyleExceptionHandler(CoroutineExceptionHandler.Key key) {
        // The key should be CoroutineExceptionHandler.Key so the coroutine context treats this
        // element as its exception handler.
        super(key);
    }

    /**
     * Handles exceptions thrown during style processing.
     * This method logs the error message.
     *
     * @param context The coroutine context.
     * @param throwable The exception that was thrown.
     */
    @Override
    public void handleException(CoroutineContext context, Throwable throwable) {
        // Log the error message.
        GlfxUtils.logError("handling error: ", throwable.getMessage(), "StyleToolSubFragment");
    }
}
