/*
 * Lets an in-app purchase dialog report back to the try-for-free confirmation dialog that opened
 * it. When the purchase dialog is dismissed and when the purchase succeeds, the confirmation's
 * listener gets onConfirm and the confirmation dialog is then dismissed. Both outcomes therefore
 * continue the confirmed flow.
 */
package com.torletro.videoaddesigner.ui.widget;

import com.torletro.videoaddesigner.ui.InAppPurchase.InAppPurchaseDialogFragment;

public final class InAppPurchaseDialogBridge implements InAppPurchaseDialogFragment.IAPDialogListener {
    public final TryForFreeConfirmDialogFragment fragment;

    public InAppPurchaseDialogBridge(TryForFreeConfirmDialogFragment tryForFreeConfirmDialogFragment) {
        this.fragment = tryForFreeConfirmDialogFragment;
    }

    @Override // com.torletro.videoaddesigner.ui.InAppPurchase.InAppPurchaseDialogFragment.IAPDialogListener
    public final void onDismiss() {
        TryForFreeConfirmDialogFragment tryForFreeConfirmDialogFragment = this.fragment;
        // The listener is read when the callback fires, not at construction, so a listener
        // attached later is still notified; a null listener only skips the notification.
        TryForFreeConfirmDialogFragment.TryForFreeConfirmDialogListener tryForFreeConfirmDialogListener = tryForFreeConfirmDialogFragment.listener;
        if (tryForFreeConfirmDialogListener != null) {
            tryForFreeConfirmDialogListener.onConfirm();
        }
        tryForFreeConfirmDialogFragment.dismiss();
    }

    @Override // com.torletro.videoaddesigner.ui.InAppPurchase.InAppPurchaseDialogFragment.IAPDialogListener
    public final void onSuccess() {
        TryForFreeConfirmDialogFragment tryForFreeConfirmDialogFragment = this.fragment;
        TryForFreeConfirmDialogFragment.TryForFreeConfirmDialogListener tryForFreeConfirmDialogListener = tryForFreeConfirmDialogFragment.listener;
        if (tryForFreeConfirmDialogListener != null) {
            tryForFreeConfirmDialogListener.onConfirm();
        }
        tryForFreeConfirmDialogFragment.dismiss();
    }
}
