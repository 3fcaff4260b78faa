/*
 * Signals cancellation because a node was detached, and skips stack capture so that creating and
 * throwing it stays cheap.
 */
package app.belrinix;

import java.util.concurrent.CancellationException;

public final class DetachedNodeException extends CancellationException {
    public DetachedNodeException() {
        super("The Modifier.Node was detached");
    }

    @Override // java.lang.Throwable
    public Throwable fillInStackTrace() {
        setStackTrace(StackTraces.EMPTY_STACK_TRACE);
        return this;
    }
}
