/*
 * Unchecked exception carrying a message and, optionally, the underlying cause.
 */
package app.error2;

public class AppRuntimeException extends RuntimeException {
    public AppRuntimeException(String message) {
        super(message);
    }

    public AppRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
