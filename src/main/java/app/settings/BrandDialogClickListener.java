/*
 * Handles button taps in a BrandDialog: action type 0 runs the dialog's listener and then
 * dismisses the dialog, and any other type only dismisses it.
 */
package app.settings;

import android.view.View;

import com.torletro.videoaddesigner.setting.BrandDialog;

public final class BrandDialogClickListener implements View.OnClickListener {
    public final int actionType;
    public final BrandDialog dialog;

    public BrandDialogClickListener(BrandDialog dialog, int actionType) {
        this.actionType = actionType;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The listener runs before dismiss, so the dialog is still showing while it executes.
        switch (this.actionType) {
            case 0:
                dialog.listener.onClick();
                dialog.dismiss();
                break;
            default:
                dialog.dismiss();
                break;
        }
    }
}
