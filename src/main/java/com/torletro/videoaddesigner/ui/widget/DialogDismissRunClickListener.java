/*
 * Click handler that closes a dialog and then runs an optional follow-up action; every variant
 * value takes the same path, so the int only picks between identical branches.
 */
package com.torletro.videoaddesigner.ui.widget;

import android.app.Dialog;
import android.view.View;

public final class DialogDismissRunClickListener implements View.OnClickListener {
    public final Dialog dialog;
    /**
     * Optional; when it is null, a click only dismisses the dialog.
     */
    public final Runnable dismissAction;
    public final int variant;

    public DialogDismissRunClickListener(Dialog dialog, Runnable runnable, int i) {
        this.variant = i;
        this.dialog = dialog;
        this.dismissAction = runnable;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.variant) {
            case 0:
                // Dismissing first means the action runs after the close request, whatever the
                // variant is; an action that throws still leaves the dialog dismissed.
                this.dialog.dismiss();
                Runnable runnable2 = this.dismissAction;
                if (runnable2 != null) {
                    runnable2.run();
                    break;
                }
                break;
            case 1:
                this.dialog.dismiss();
                Runnable runnable3 = this.dismissAction;
                if (runnable3 != null) {
                    runnable3.run();
                    break;
                }
                break;
            default:
                this.dialog.dismiss();
                Runnable runnable4 = this.dismissAction;
                if (runnable4 != null) {
                    runnable4.run();
                    break;
                }
                break;
        }
    }
}
