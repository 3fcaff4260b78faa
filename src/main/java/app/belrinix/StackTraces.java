/*
 * Holds the shared zero-length stack trace that DetachedNodeException installs.
 */
package app.belrinix;

public abstract class StackTraces {
    public static final StackTraceElement[] EMPTY_STACK_TRACE = new StackTraceElement[0];
}
