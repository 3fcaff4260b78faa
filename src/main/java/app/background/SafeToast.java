package app.background;

import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * The one toast on screen (CustomToastTask cancels it before showing the next) and the reflection
 * handles that let CustomToastTask wrap the toast's inner Handler in a SafeHandler, so a toast
 * whose window token is gone (its activity finished) is dropped instead of crashing the app.
 */
public final class SafeToast {

    public static Toast currentToast;

    /** Toast.mTN, or null where the platform hides it (the caller then shows the toast unwrapped). */
    public static final Field tnField;

    /** Toast.TN.mHandler, or null where the platform hides it. */
    public static final Field tnHandlerField;

    static {
        Field tn = null;
        Field tnHandler = null;
        try {
            tn = Toast.class.getDeclaredField("mTN");
            tn.setAccessible(true);
            tnHandler = tn.getType().getDeclaredField("mHandler");
            tnHandler.setAccessible(true);
        } catch (Exception e) {
            // Left null: the reflection in CustomToastTask then fails and is skipped.
        }
        tnField = tn;
        tnHandlerField = tnHandler;
    }

    private SafeToast() {
    }

    /** Passes every message to the toast's own handler, dropping the one that fails on a dead window token. */
    public static class SafeHandler extends Handler {
        private final Handler impl;
        private final String message;

        public SafeHandler(Handler impl, String message) {
            this.impl = impl;
            this.message = message;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                impl.dispatchMessage(msg);
            } catch (WindowManager.BadTokenException e) {
                android.util.Log.w("SafeToast", "toast not shown: " + message, e);
            }
        }
    }
}
