/*
 * Handles button taps in a DeleteAccountDialog: action type 0 runs the dialog's delete listener
 * and then dismisses the dialog, and any other type only dismisses it.
 */
package app.settings;

import android.view.View;

import com.torletro.videoaddesigner.setting.DeleteAccountDialog;

public final class DeleteAccountClickListener implements View.OnClickListener {
    public final int actionType;
    public final DeleteAccountDialog dialog;

    public DeleteAccountClickListener(DeleteAccountDialog dialog, int actionType) {
        this.actionType = actionType;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The delete listener runs before dismiss, so the dialog is still showing while it
        // executes.
        switch (this.actionType) {
            case 0:
                dialog.deleteListener.onClick();
                dialog.dismiss();
                break;
            default:
                this.dialog.dismiss();
                break;
        }
    }
}
