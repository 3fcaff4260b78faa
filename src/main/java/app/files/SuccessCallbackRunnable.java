/*
 * Holds a callback and a result, so running it later calls that callback's onSuccess with the
 * stored result.
 */
package app.files;

public class SuccessCallbackRunnable implements Runnable {
    public final ResultCallback callback;
    public final Object result;

    public SuccessCallbackRunnable(ResultCallback callback, Object result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {
        this.callback.onSuccess(this.result);
    }
}
