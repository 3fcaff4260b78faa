/*
 * Connects the campaign event dialog to ProjectSelectionActivity: dismissing clears the activity's
 * dialog-showing flag, and opening passes campaign_event_dialog to openCampaignEvent.
 */
package com.torletro.videoaddesigner.activity;

import com.torletro.videoaddesigner.ui.widget.CampaignEventDialog;

public class ProjectCampaignDialogListener implements CampaignEventDialog.Listener {
   public final ProjectSelectionActivity activity;

   public ProjectCampaignDialogListener(ProjectSelectionActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onDismiss() {
      this.activity.isDialogShowing = false;
   }

   @Override
   public final void onOpen() {
      this.activity.openCampaignEvent("campaign_event_dialog");
   }
}
