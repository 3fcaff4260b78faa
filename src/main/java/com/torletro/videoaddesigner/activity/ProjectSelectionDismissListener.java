/*
 * Listener for the in-app purchase dialog on the project selection screen. When the dialog is
 * dismissed, it refreshes the premium state and then resumes the activity's flow. A successful
 * purchase triggers no action here.
 */
package com.torletro.videoaddesigner.activity;

import com.torletro.videoaddesigner.ui.InAppPurchase.InAppPurchaseDialogFragment;

public class ProjectSelectionDismissListener implements InAppPurchaseDialogFragment.IAPDialogListener
{
    public final ProjectSelectionActivity activity;
    
    public ProjectSelectionDismissListener(final ProjectSelectionActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onDismiss() {
        final InAppPurchaseDialogFragment purchaseDialog = ProjectSelectionActivity.iapDialog;
        final ProjectSelectionActivity activity = this.activity;
        // The premium state is refreshed before resuming, so the resumed flow sees whether a
        // purchase was made.
        activity.refreshPremiumState();
        ProjectSelectionActivity.resumeAfterPurchaseDialog(activity);
    }
    
    @Override
    public final void onSuccess() {
    }
}
