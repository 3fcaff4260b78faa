/*
 * Checked exception that also keeps its cause in the public rootCause field; the no-argument and
 * message-only constructors leave that field null.
 */
package servlet;

public class RootCauseException extends Exception {
    public Throwable rootCause;

    public RootCauseException() {
    }

    public RootCauseException(String message) {
        super(message);
    }

    public RootCauseException(String reason, Throwable rootCause) {
        super(reason, rootCause);
        this.rootCause = rootCause;
    }

    public RootCauseException(Throwable rootCause) {
        super(rootCause);
        this.rootCause = rootCause;
    }
}
