/*
 * Click listener for PromoConfirmDialog that passes a button press to the dialog's
 * ProjectPromoDialogListener. Action 0 reports onTryNow and any other action reports onDismiss. In
 * both cases the callback, if a listener is set, fires before the dialog is dismissed.
 */
package com.torletro.videoaddesigner.ui.widget;

import android.view.View;

import com.torletro.videoaddesigner.activity.ProjectPromoDialogListener;

public final class PromoConfirmClickListener implements View.OnClickListener {
    public final int action;
    public final PromoConfirmDialog dialog;

    public PromoConfirmClickListener(PromoConfirmDialog promoConfirmDialog, int action) {
        this.action = action;
        this.dialog = promoConfirmDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PromoConfirmDialog promoConfirmDialog = this.dialog;
        switch (this.action) {
            case 0:
                ProjectPromoDialogListener projectPromoDialogListener = promoConfirmDialog.listener;
                if (projectPromoDialogListener != null) {
                    // Called before dismiss(), while the dialog is still attached.
                    projectPromoDialogListener.onTryNow();
                }
                promoConfirmDialog.dismiss();
                return;
            default:
                ProjectPromoDialogListener projectPromoDialogListener2 = promoConfirmDialog.listener;
                if (projectPromoDialogListener2 != null) {
                    // This callback is separate from the dialog's own dismissal; a null listener
                    // skips it, but the dialog still closes.
                    projectPromoDialogListener2.onDismiss();
                }
                promoConfirmDialog.dismiss();
                return;
        }
    }
}
