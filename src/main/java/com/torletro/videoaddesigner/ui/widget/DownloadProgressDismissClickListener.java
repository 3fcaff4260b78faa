/*
 * Click handler that dismisses a download progress dialog fragment; both switch branches call
 * dismiss, so the variant value does not change the outcome.
 */
package com.torletro.videoaddesigner.ui.widget;

import android.view.View;

public final class DownloadProgressDismissClickListener implements View.OnClickListener {
    public final DownloadProgressDialogFragment fragment;
    public final int variant;

    public DownloadProgressDismissClickListener(DownloadProgressDialogFragment downloadProgressDialogFragment, int i) {
        this.variant = i;
        this.fragment = downloadProgressDialogFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Read once, so either branch dismisses the same instance that was passed to the
        // constructor.
        DownloadProgressDialogFragment downloadProgressDialogFragment = this.fragment;
        switch (this.variant) {
            case 0:
                downloadProgressDialogFragment.dismiss();
                break;
            default:
                downloadProgressDialogFragment.dismiss();
                break;
        }
    }
}
