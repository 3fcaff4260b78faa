/*
 * Deferred task that applies one aspect ratio to the template preview, but only if the activity's
 * isReady flag is set when it runs; otherwise the ratio is dropped and not retried.
 */
package com.torletro.videoaddesigner.activity;

import com.torletro.videoaddesigner.aspectRatio.RatioFormatItemManager;

public class TemplateAspectRatioRunnable implements Runnable {
   public final TemplatePreviewActivity activity;
   public final RatioFormatItemManager.RatioFormatData aspectRatioItem;

   public TemplateAspectRatioRunnable(TemplatePreviewActivity activity, RatioFormatItemManager.RatioFormatData aspectRatioItem) {
      this.activity = activity;
      this.aspectRatioItem = aspectRatioItem;
   }

   @Override
   public final void run() {
      TemplatePreviewActivity activity = this.activity;
      if(activity.isReady) {
         activity.applyAspectRatio(this.aspectRatioItem);
      }

   }
}
