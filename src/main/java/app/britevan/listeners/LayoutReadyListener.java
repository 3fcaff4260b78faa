/*
 * Runs an action exactly once, on the first global layout pass in which the given view has been
 * laid out, then unregisters itself.
 */
package app.britevan.listeners;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final View view;
    public final Callable<Unit> action;

    public LayoutReadyListener(View view, Callable<Unit> action) {
        super();
        this.view = view;
        this.action = action;
    }

    @Override
    public final void onGlobalLayout() {
        View view = this.view;
        // Returning early keeps the listener registered, so every later layout pass checks again
        // until the view is laid out.
        if (!view.isLaidOut()) return;
        // Removed before the action runs, so a layout triggered by the action cannot run it a
        // second time.
        view.getViewTreeObserver().removeOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)this);
        // Any exception thrown by the action is swallowed and not reported.
        try {
            Unit unit = action.call();
        } catch (Exception e) {
            // ignore it
        }
    }
}
