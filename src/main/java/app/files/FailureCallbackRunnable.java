/*
 * Holds a callback and an error, so running it later calls that callback's onFailure with the
 * stored error.
 */
package app.files;

public class FailureCallbackRunnable implements Runnable {
    public final ResultCallback callback;
    public final Object error;

    public FailureCallbackRunnable(ResultCallback callback, Object error) {
        this.callback = callback;
        this.error = error;
    }

    @Override
    public final void run() {
        this.callback.onFailure(this.error);
    }
}
