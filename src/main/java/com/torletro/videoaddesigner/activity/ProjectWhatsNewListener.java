/*
 * Listens to the What's New dialog: dismissal calls showPendingDialogs on
 * ProjectSelectionActivity, and the success callback does nothing.
 */
package com.torletro.videoaddesigner.activity;

import com.torletro.videoaddesigner.ui.InAppPurchase.WhatsNewDialogFragment;

public class ProjectWhatsNewListener implements WhatsNewDialogFragment.WhatsNewDialogListener {
   public final ProjectSelectionActivity activity;

   public ProjectWhatsNewListener(ProjectSelectionActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onDismiss() {
      ProjectSelectionActivity.showPendingDialogs(this.activity);
   }

   @Override
   public final void onSuccess() {
   }
}
