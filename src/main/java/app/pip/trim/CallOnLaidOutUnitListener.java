/*
 * Runs a Kotlin Unit-returning Callable once, on the first global layout pass in which the view
 * reports isLaidOut; until then the listener stays registered.
 */
package app.pip.trim;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class CallOnLaidOutUnitListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final View view;
    public final Callable callable;

    public CallOnLaidOutUnitListener(View view, Callable<Unit> callable) {
        this.view = view;
        this.callable = callable;
    }

    @Override
    public final void onGlobalLayout() {
        if (view.isLaidOut()) {
            // Unregistered before the call so the callable cannot run twice.
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            try {
                Unit unit = (Unit) callable.call();
            } catch (Exception e) {
            }
        }
    }
}
