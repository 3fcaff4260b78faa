/*
 * Click handler for the update-app dialog's buttons, where the variant picks the action. Variant 0
 * calls onUpdate(false) and leaves the dialog open. Variant 1 calls onUpdate with the fragment's
 * dismissed flag and then dismisses. Any other value calls onCancel with that flag and then
 * dismisses.
 */
package com.torletro.videoaddesigner.ui.widget;

import android.view.View;


public final class UpdateAppConfirmClickListener implements View.OnClickListener {
    public final UpdateAppConfirmDialogFragment fragment;

    public UpdateAppConfirmClickListener(UpdateAppConfirmDialogFragment updateAppConfirmDialogFragment, int i) {
        this.variant = i;
        this.fragment = updateAppConfirmDialogFragment;
    }

    public final int variant;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        UpdateAppConfirmDialogFragment updateAppConfirmDialogFragment = this.fragment;
        switch (this.variant) {
            case 0:
                // The listener is read on each click; with a null listener, variants other than 0
                // still dismiss the dialog.
                UpdateAppConfirmDialogFragment.Listener updateAppListener = updateAppConfirmDialogFragment.listener;
                if (updateAppListener != null) {
                    updateAppListener.onUpdate(false);
                }
                break;
            case 1:
                UpdateAppConfirmDialogFragment.Listener updateAppListener2 = updateAppConfirmDialogFragment.listener;
                if (updateAppListener2 != null) {
                    // The flag is passed as it reads at click time, before the dismiss below runs.
                    updateAppListener2.onUpdate(updateAppConfirmDialogFragment.dismissed);
                }
                updateAppConfirmDialogFragment.dismiss();
                break;
            default:
                UpdateAppConfirmDialogFragment.Listener updateAppListener3 = updateAppConfirmDialogFragment.listener;
                if (updateAppListener3 != null) {
                    updateAppListener3.onCancel(updateAppConfirmDialogFragment.dismissed);
                }
                updateAppConfirmDialogFragment.dismiss();
                break;
        }
    }
}
