/*
 * Dismisses a download progress dialog whenever it runs, for example after being posted with a
 * delay. Both branches call dismissAllowingStateLoss, which does not throw if the host has already
 * saved its state. The mode has no effect on the outcome.
 */
package com.torletro.videoaddesigner.activity;

import com.torletro.videoaddesigner.ui.widget.DownloadProgressDialogFragment;

public final class DismissDialogRunnable implements Runnable {
    public final int mode;
    public final DownloadProgressDialogFragment fragment;

    public DismissDialogRunnable(DownloadProgressDialogFragment downloadProgressDialogFragment, int i) {
        mode = i;
        fragment = downloadProgressDialogFragment;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                fragment.dismissAllowingStateLoss();
                return;
            default:
                fragment.dismissAllowingStateLoss();
                return;
        }
    }
}
