/*
 * Maps an action code to one of the fragment's panel laid-out callbacks and returns null: 0 tool,
 * 1 slider, 2 order, and any other value the flip panel.
 */
package app.pip.trim;

import com.torletro.videoaddesigner.toolfragment.peldetix.PeldeTixFragment;

import java.util.concurrent.Callable;

public final class PeldeTixCallable implements Callable {
    public final int action;
    public final PeldeTixFragment fragment;

    public PeldeTixCallable(PeldeTixFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final Object call() {
        switch (this.action) {
            case 0:
                this.fragment.onToolPanelLaidOut();
                break;
            case 1:
                this.fragment.onSliderPanelLaidOut();
                break;
            case 2:
                this.fragment.onOrderPanelLaidOut();
                break;
            // Negative or out-of-range codes fall through to the flip panel rather than failing.
            default:
                this.fragment.onFlipPanelLaidOut();
        }
        return null;
    }
}
