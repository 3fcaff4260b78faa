/*
 * Click listener for CreditInfoDialog. Action 0 and any code other than 1 only dismiss. Action 1
 * opens the subscription management page in a browser and then dismisses, but does nothing if the
 * ClickThrottle gate reports a recent click.
 */
package com.torletro.videoaddesigner.ui.widget;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.background.ClickThrottle;
import app.log.LogHelper;

public final class SubscriptionRenewClickListener implements View.OnClickListener {
    public final int action;
    public final CreditInfoDialog dialog;

    public SubscriptionRenewClickListener(CreditInfoDialog creditInfoDialog, int action) {
        this.action = action;
        this.dialog = creditInfoDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CreditInfoDialog creditInfoDialog = this.dialog;
        switch (this.action) {
            case 0:
                creditInfoDialog.dismiss();
                return;
            case 1:
                ClickThrottle.Gate.getClass();
                // A click right after another gets no action and the dialog stays open.
                if (!ClickThrottle.Gate.isDebounced()) {
                    try {
                        // Opens a fixed web page through an ACTION_VIEW intent, and the device
                        // picks the app that handles it.
                        creditInfoDialog.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://membership.example/prog/member/service/manage-subscription.do?renewProduct=464")));
                    } catch (ActivityNotFoundException e) {
                        // When no app can handle the link, the failure is only logged and the
                        // dialog still closes below.
                        LogHelper.warnWithThrowable("PcSubscriptionRenewDialog", "No browser to open renew URL", e);
                    }
                    creditInfoDialog.dismiss();
                    return;
                }
                return;
            default:
                creditInfoDialog.dismiss();
                return;
        }
    }
}
