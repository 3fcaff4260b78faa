package app.garnobex;

import com.torletro.cesar.glfxwrapper.GlfxUtils;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

/**
 * Custom CoroutineExceptionHandler to handle exceptions during face detection.
 * This handler logs errors related to face detection operations.
 */
public final class FaceDetectionExceptionHandler extends AbstractCoroutineContextElement implements
        CoroutineExceptionHandler {

    /**
     * Constructor for FaceDetectionExceptionHandler.
     *
     * @param key The key for the CoroutineExceptionHandler.
     */
    public FaceDetectionExceptionHandler(CoroutineExceptionHandler.Key key) {
        // The key should be CoroutineExceptionHandler.Key so the coroutine context treats this
        // element as its exception handler.
        super(key);
    }

    /**
     * Handles exceptions thrown during face detection.
     * This method logs the error message.
     *
     * @param context The coroutine context.
     * @param throwable The exception that was thrown.
     */
    @Override
    public void handleException(CoroutineContext context, Throwable throwable) {
        // Log the error message
        GlfxUtils.logError("Face detection error: ", throwable.getMessage(), "StyleToolSubFragment");
    }
}
