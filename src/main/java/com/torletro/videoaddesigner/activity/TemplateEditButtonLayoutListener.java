/*
 * Triggers the preview's edit button once the button has been laid out. It removes itself before
 * clicking, so each registration performs the click only once.
 */
package com.torletro.videoaddesigner.activity;

import android.view.ViewTreeObserver;

public class TemplateEditButtonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
   public final TemplatePreviewActivity activity;

   public TemplateEditButtonLayoutListener(TemplatePreviewActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onGlobalLayout() {
      TemplatePreviewActivity activity = this.activity;
      activity.binding.editButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      activity.binding.editButton.callOnClick();
   }
}
