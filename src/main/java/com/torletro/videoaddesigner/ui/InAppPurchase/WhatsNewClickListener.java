/*
 * Click handler for the feature dialog, selected by an action code. Code 0 closes the dialog. Code
 * 1 and any other code open the premium page through the hosting activity, unless the click gate
 * holds the tap back.
 */
package com.torletro.videoaddesigner.ui.InAppPurchase;

import android.view.View;

import app.background.ClickThrottle;

import com.torletro.videoaddesigner.activity.ProjectSelectionActivity;

public final class WhatsNewClickListener implements View.OnClickListener {
    public final WhatsNewDialogFragment fragment;
    public final int action;

    public WhatsNewClickListener(WhatsNewDialogFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                onClick0(view);
                break;
            case 1:
            default:
                onClick1(view);
                break;
        }
    }

    public void onClick0(View view) {
        fragment.dismiss();
    }

    public void onClick1(View view) {
        WhatsNewDialogFragment fragment = this.fragment;
        // The page opens only when isDebounced returns false. The cast requires the host to be a
        // ProjectSelectionActivity, otherwise a ClassCastException is thrown.
        if (!ClickThrottle.Gate.isDebounced()) {
            ((ProjectSelectionActivity) fragment.requireActivity()).openPremiumPage("try_pro_feature");
        }
    }
}
