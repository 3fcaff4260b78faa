/*
 * Application error for invalid state, offering the four usual constructor forms; CodedException
 * extends it.
 */
package app.error;

public class StateException extends AppException {
    public StateException() {
    }

    public StateException(String message, Throwable cause) {
        super(message, cause);
    }

    public StateException(String message) {
        super(message);
    }

    public StateException(Throwable cause) {
        super(cause);
    }
}
