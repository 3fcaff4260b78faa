/*
 * Defers a Callable until a view has been laid out: each global layout pass checks isLaidOut, and
 * the first pass that finds it true unregisters the listener and runs the callable once.
 */
package app.pip.trim;

import android.view.View;
import android.view.ViewTreeObserver;

import com.torletro.videoaddesigner.toolfragment.peldetix.PeldeTixFragment;

import java.util.concurrent.Callable;

public class CallOnLaidOutListener implements ViewTreeObserver.OnGlobalLayoutListener{

    public final View view;
    public final Callable callable;

    public CallOnLaidOutListener(final PeldeTixFragment f, final View view, final Callable callable) {
        this.view = view;
        this.callable = callable;
    }

    @Override
    public final void onGlobalLayout() {
        // Passes before the first layout leave the listener registered, so it keeps waiting.
        if (this.view.isLaidOut()) {
            this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            try {
                this.callable.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
