/*
 * Click listener for NotEnoughCreditDialog whose action code picks the behavior. Codes 0 and 1
 * only dismiss. Any other code opens CreditShopActivity and then dismisses, unless the
 * ClickThrottle gate reports a recent click.
 */
package com.torletro.videoaddesigner.ui.widget;

import android.content.Intent;
import android.view.View;

import com.torletro.videoaddesigner.credit.ui.CreditShopActivity;

import app.background.ClickThrottle;

public final class DialogActionClickListener implements View.OnClickListener {
    public final int action;
    public final NotEnoughCreditDialog dialog;

    public DialogActionClickListener(NotEnoughCreditDialog notEnoughCreditDialog, int action) {
        this.action = action;
        this.dialog = notEnoughCreditDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        NotEnoughCreditDialog notEnoughCreditDialog = this.dialog;
        switch (this.action) {
            case 0:
                notEnoughCreditDialog.dismiss();
                return;
            case 1:
                notEnoughCreditDialog.dismiss();
                return;
            default:
                ClickThrottle.Gate.getClass();
                // A click right after another does nothing and the dialog stays open.
                if (!ClickThrottle.Gate.isDebounced()) {
                    // Started while the fragment is still attached, because requireContext throws
                    // once it is detached; dismiss() follows.
                    notEnoughCreditDialog.startActivity(new Intent(notEnoughCreditDialog.requireContext(), CreditShopActivity.class));
                    notEnoughCreditDialog.dismiss();
                    return;
                }
                return;
        }
    }
}
