/*
 * Base for result handlers; dispatch delivers a result to onSuccess either directly or through an
 * optional Handler.
 */
package app.files;

import android.os.Handler;
import android.util.Log;

public abstract class ResultCallback {
    public abstract void onSuccess(Object result);

    public abstract void onFailure(Object error);
    public final Handler handler;

    public ResultCallback() {
        this((Handler) null);
    }

    public ResultCallback(Handler handler) {
        this.handler = handler;
    }

    /**
     * With no handler, onSuccess runs on the calling thread and its exceptions are logged. With a
     * handler, the call is posted, and later exceptions escape this try.
     */
    public final void dispatch(Object result) {
        try {
            if (this.handler == null) {
                this.onSuccess(result);
            } else {
                this.handler.post(new SuccessCallbackRunnable(this, result));
            }
        } catch (Exception e) {
            Log.e("n", "invoke onComplete failed", e);
        }

    }


}
