/*
 * Listener handed to an in-app purchase dialog that returns the zenvino fragment to its idle state
 * once the dialog closes, whether or not a purchase went through.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import com.torletro.videoaddesigner.ui.InAppPurchase.InAppPurchaseDialogFragment;

/**
 * Both dialog outcomes do the same thing: clear the busy flag and redraw the zenvino UI.
 */
public final class IAPDialogResultListener implements InAppPurchaseDialogFragment.IAPDialogListener {
    public final /* synthetic */ AIZenvinoFragment fragment;

    public /* synthetic */ IAPDialogResultListener(AIZenvinoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss() {
        AIZenvinoFragment.Companion companion = AIZenvinoFragment.Companion;
        AIZenvinoFragment aIZenvinoFragment = this.fragment;
        // Clearing busy first means the refresh that follows runs with the flag already false.
        aIZenvinoFragment.setBusy(false);
        aIZenvinoFragment.refreshUi();
    }

    @Override
    public final void onSuccess() {
        AIZenvinoFragment.Companion companion = AIZenvinoFragment.Companion;
        AIZenvinoFragment aIZenvinoFragment = this.fragment;
        // Same order as in onDismiss: flag cleared, then the UI redrawn.
        aIZenvinoFragment.setBusy(false);
        aIZenvinoFragment.refreshUi();
    }
}
