/*
 * Click handler for the wait dialog, with behaviour chosen by an action code. Code 0 confirms
 * through the fragment's listener and then closes. Code 1 and every other code only close the
 * dialog.
 */
package com.torletro.videoaddesigner.ui.InAppPurchase;

import android.view.View;

public final class WaitDialogClickListener implements View.OnClickListener {
    public final int action;
    public final IAPWaitDontLeaveDialogFragment fragment;

    public WaitDialogClickListener(IAPWaitDontLeaveDialogFragment fragment, int action) {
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
                onClick1(view);
                break;
            default:
                onClick1(view);
                break;
        }
    }

    private void onClick0(View view) {
        // The listener may be null; dismiss still happens either way.
        if (fragment.listener != null) {
            fragment.listener.onOk();
        }
        fragment.dismiss();
    }

    private void onClick1(View view) {
        fragment.dismiss();
    }
}
