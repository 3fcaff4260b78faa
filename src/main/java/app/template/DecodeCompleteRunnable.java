/*
 * Delivers a finished decode's drawable to the listener of its DecodeTaskRunnable. The mode field
 * selects a branch, and both branches do the same thing.
 */
package app.template;

import android.graphics.drawable.Drawable;

import com.torletro.videoaddesigner.ui.ProjectSelection.adapter.DecodeTaskRunnable;

public final class DecodeCompleteRunnable implements Runnable {
    public final DecodeTaskRunnable runnable;
    public final Drawable drawable;
    public final int mode;


    public DecodeCompleteRunnable(DecodeTaskRunnable runnable, Drawable drawable, int mode) {
        this.mode = mode;
        this.runnable = runnable;
        this.drawable = drawable;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                // The listener is fetched when run executes, not when this object is built, so a
                // listener set or cleared in between is honored. When it is null, the drawable is
                // not delivered.
                DecodeTaskRunnable.DecodeListener listener = this.runnable.getListener();
                if (listener != null) {
                    listener.onComplete(this.drawable);
                }
                break;
            }

            default: {
                DecodeTaskRunnable.DecodeListener listener = this.runnable.getListener();
                if (listener != null) {
                    listener.onComplete(this.drawable);
                }
                break;
            }
        }
    }
}
