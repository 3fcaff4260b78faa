/*
 * Runnable that scrolls a LinearLayoutManager to a stored adapter position when it runs.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import androidx.recyclerview.widget.LinearLayoutManager;

public final class ScrollToPositionRunnable implements Runnable {
    public final /* synthetic */ int mode;
    public final /* synthetic */ LinearLayoutManager layoutManager;
    public final /* synthetic */ int position;

    public /* synthetic */ ScrollToPositionRunnable(LinearLayoutManager mlm, int pos, int mode) {
        this.mode = mode;
        this.layoutManager = mlm;
        this.position = pos;
    }

    @Override
    public final void run() {
        // Both mode values lead to the same scrollToPosition call, so mode does not change the
        // outcome.
        switch (this.mode) {
            case 0:
                this.layoutManager.scrollToPosition(this.position);
                return;
            default:
                this.layoutManager.scrollToPosition(this.position);
        }
    }
}
