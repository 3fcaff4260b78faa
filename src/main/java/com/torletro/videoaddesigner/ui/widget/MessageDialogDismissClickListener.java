/*
 * Click handler that closes the given dialog; both variant branches call dismiss, so the int
 * changes nothing. ShowMessageDialogRunnable attaches it to its button with variant 1.
 */
package com.torletro.videoaddesigner.ui.widget;

import android.app.Dialog;
import android.view.View;

public final class MessageDialogDismissClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final int variant;

    public MessageDialogDismissClickListener(Dialog dialog, int i) {
        this.variant = i;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.variant) {
            case 0:
                this.dialog.dismiss();
                break;
            default:
                Dialog dialog = this.dialog;
                dialog.dismiss();
                break;
        }
    }
}
