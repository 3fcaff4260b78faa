/*
 * Click handler that dismisses a share progress dialog fragment; both switch branches call
 * dismiss, so any variant value behaves the same.
 */
package com.torletro.videoaddesigner.ui.widget;

import android.view.View;

public final class ShareProgressDismissClickListener implements View.OnClickListener {
    public final ShareProgressDialogFragment fragment;
    public final int variant;

    public ShareProgressDismissClickListener(ShareProgressDialogFragment shareProgressDialogFragment, int i) {
        this.variant = i;
        this.fragment = shareProgressDialogFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Read once into a local, so either branch dismisses the same instance that was passed to
        // the constructor.
        ShareProgressDialogFragment shareProgressDialogFragment = this.fragment;
        switch (this.variant) {
            case 0:
                shareProgressDialogFragment.dismiss();
                break;
            default:
                shareProgressDialogFragment.dismiss();
                break;
        }
    }
}
