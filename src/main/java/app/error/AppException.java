/*
 * Unchecked base type for the app's exceptions, offering the four usual RuntimeException
 * constructor forms.
 */
package app.error;

public class AppException extends RuntimeException {
    public AppException() {
    }

    public AppException(String message, Throwable cause) {
        super(message, cause);
    }

    public AppException(String message) {
        super(message);
    }

    public AppException(Throwable cause) {
        super(cause);
    }
}
