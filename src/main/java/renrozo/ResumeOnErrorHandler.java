/*
 * Exception handler that passes a coroutine failure to the stored continuation instead of handling
 * it, so the suspended caller sees the exception at its suspension point.
 */
package renrozo;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

public final class ResumeOnErrorHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    public final Continuation continuation;

    public ResumeOnErrorHandler(CoroutineExceptionHandler.Key key, Continuation continuation) {
        super(key);
        this.continuation = continuation;
    }

    @Override
    public final void handleException(CoroutineContext coroutineContext, Throwable th) {
        // Wraps the throwable as a failed Result, the form resumeWith takes for an error.
        this.continuation.resumeWith(kotlin.ResultKt.createFailure(th));
    }
}
