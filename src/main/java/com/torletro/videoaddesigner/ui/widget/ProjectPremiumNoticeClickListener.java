/*
 * Click listener for ProjectPremiumNoticeDialog. Action 0 calls the dialog's
 * PremiumNoticeListener.onOpen when a listener is set, and any other action only dismisses. Both
 * paths close the dialog after any callback.
 */
package com.torletro.videoaddesigner.ui.widget;

import android.view.View;

import app.launcher.PremiumNoticeListener;

public final class ProjectPremiumNoticeClickListener implements View.OnClickListener {
    public final int action;
    public final ProjectPremiumNoticeDialog dialog;

    public ProjectPremiumNoticeClickListener(ProjectPremiumNoticeDialog projectPremiumNoticeDialog, int action) {
        this.action = action;
        this.dialog = projectPremiumNoticeDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ProjectPremiumNoticeDialog projectPremiumNoticeDialog = this.dialog;
        switch (this.action) {
            case 0:
                PremiumNoticeListener premiumNoticeListener = projectPremiumNoticeDialog.listener;
                if (premiumNoticeListener != null) {
                    // Runs before dismiss(), so the listener acts while the dialog is still
                    // showing.
                    premiumNoticeListener.onOpen();
                }
                projectPremiumNoticeDialog.dismiss();
                return;
            default:
                // This path makes no listener callback; the dialog just closes.
                PremiumNoticeListener premiumNoticeListener2 = projectPremiumNoticeDialog.listener;
                projectPremiumNoticeDialog.dismiss();
                return;
        }
    }
}
