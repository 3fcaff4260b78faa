package com.torletro.videoaddesigner.activity;

import app.shareable.ShareableSMBMetadata;

/**
 * Runs once a project has loaded. It completes the download dialog's progress, then waits 200 ms
 * before running the next step.
 */
public class ProjectLoadRunnable implements Runnable {
   public final ProjectSelectionActivity activity;
   public final String path;
   public final ShareableSMBMetadata item;

   public ProjectLoadRunnable(ProjectSelectionActivity activity, String path, ShareableSMBMetadata item) {
      this.activity = activity;
      this.path = path;
      this.item = item;
   }

   @Override
   public final void run() {
      ProjectSelectionActivity activity = this.activity;
      activity.downloadDialog.setProgress(100);
      activity.downloadDialog.finishProgress();
      activity.binding.rootLayout.postDelayed(new ProjectLoadDismissRunnable(this), 200L);
   }
}
