/*
 * Handles button taps in a LogoutDialog: action type 0 runs the dialog's logout listener and then
 * dismisses the dialog, and any other type only dismisses it.
 */
package app.settings;

import android.view.View;

import com.torletro.videoaddesigner.setting.LogoutDialog;

public final class LogoutDialogClickListener implements View.OnClickListener {
    public final int actionType;
    public final LogoutDialog dialog;

    public LogoutDialogClickListener(LogoutDialog dialog, int actionType) {
        this.actionType = actionType;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The logout listener runs before dismiss, so the dialog is still showing while it
        // executes.
        switch (this.actionType) {
            case 0:
                dialog.logoutListener.onClick();
                dialog.dismiss();
                break;
            default:
                this.dialog.dismiss();
                break;
        }
    }
}
