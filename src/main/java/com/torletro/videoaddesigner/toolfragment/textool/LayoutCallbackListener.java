/*
 * One-shot global-layout listener: it waits until the view has been laid out, then unregisters
 * itself and runs the callback once.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.concurrent.Callable;

public final class LayoutCallbackListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final View view;
    public final Callable callback;

    public LayoutCallbackListener(View view, Callable<?> callable) {
        this.view = view;
        this.callback = callable;
    }

    @Override
    public final void onGlobalLayout() {
        View view = this.view;
        // Layout passes that happen before the view is laid out are ignored, and the listener
        // stays registered for the next pass.
        if (view.isLaidOut()) {
            // Unregistering before the call keeps the callback to a single run, even if the
            // callback causes another layout.
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            try {
                this.callback.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
