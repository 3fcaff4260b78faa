/*
 * Handles the promo confirmation dialog on the project selection screen. Dismissing it clears the
 * dialog-showing flag; trying now logs the appearance, returns the screen to home mode and starts
 * QuaveRioActivity.
 */
package com.torletro.videoaddesigner.activity;

import android.content.Intent;

import com.torletro.videoaddesigner.quaverio.QuaveRioActivity;
import com.torletro.videoaddesigner.log.LogAgentUtils;
import com.torletro.videoaddesigner.ui.widget.PromoConfirmDialog;

public class ProjectPromoDialogListener implements PromoConfirmDialog.Listener {
   public final ProjectSelectionActivity activity;

   public ProjectPromoDialogListener(ProjectSelectionActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onDismiss() {
      this.activity.isDialogShowing = false;
   }

   @Override
   public final void onTryNow() {
      LogAgentUtils.logQuaveRioAppear("popup");
      ProjectSelectionActivity activity = this.activity;
      ProjectSelectionActivity.ProjectSelectionMode currentMode = activity.currentMode;
      ProjectSelectionActivity.ProjectSelectionMode homeMode = ProjectSelectionActivity.ProjectSelectionMode.HomeMode;
      // updateMode runs only on an actual change of mode, so a screen already in home mode is not
      // refreshed again.
      if(currentMode != homeMode) {
         activity.currentMode = homeMode;
         activity.updateMode();
      }

      activity.startActivity(new Intent(activity, QuaveRioActivity.class));
      // The flag is cleared on this path as well as in onDismiss.
      activity.isDialogShowing = false;
   }
}
