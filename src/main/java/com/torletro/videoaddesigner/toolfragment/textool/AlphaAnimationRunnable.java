/*
 * Fades a ConstraintLayout when run: type 0 fades it in to full opacity over 300 ms, and any other
 * type fades it out to transparent over 400 ms.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class AlphaAnimationRunnable implements Runnable {

    /**
     * Only 0 selects the fade-in.
     */
    public final int type;
    public final ConstraintLayout layout;

    public AlphaAnimationRunnable(ConstraintLayout layout, int type) {
        this.type = type;
        this.layout = layout;
    }

    @Override
    public void run() {
        switch (type) {
            case 0:
                layout.animate().alpha(1f).setDuration(300).start();
                break;
            default:
                layout.animate().alpha(0f).setDuration(400).start();
                break;
        }
    }
}
