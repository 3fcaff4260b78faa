/*
 * Places the project selection screen's bottom layout relative to anchor coordinates from the
 * activity, and shows or hides it, once layout has run. It unregisters itself on its first call,
 * so the placement happens once per registration.
 */
package com.torletro.videoaddesigner.activity;

import android.view.View;
import android.view.ViewTreeObserver;

import app.background.CampaignEvent;
import app.background.CampaignEventUtil;
import com.torletro.videoaddesigner.databinding.ActivityProjectSelectionBinding;

public class ProjectToolbarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
   public final ProjectSelectionActivity activity;
   public final int anchorX;
   public final int anchorY;

   public ProjectToolbarLayoutListener(ProjectSelectionActivity activity, int anchorX, int anchorY) {
      this.activity = activity;
      this.anchorX = anchorX;
      this.anchorY = anchorY;
   }

   @Override
   public final void onGlobalLayout() {
      ProjectSelectionActivity activity = this.activity;
      boolean isSubscribing = activity.checkSubscribing();
      boolean isVisible = false;
      // The layout stays hidden for subscribers. Otherwise it is shown when the promotion is both
      // enabled and loaded, or, failing that, when the campaign countdown is active.
      if(!isSubscribing) {
         if(!activity.isPromotionEnabled || !activity.isPromotionLoaded) {
            CampaignEventUtil companion = CampaignEventUtil.INSTANCE;
            CampaignEvent campaignEvent = activity.campaignEvent;
            companion.getClass();
            if(companion.isCountDownActive(campaignEvent)) {
               isVisible = true;
            }
         } else {
            isVisible = true;
         }
      }

      ActivityProjectSelectionBinding binding = activity.binding;
      int visibility;
      if(!isVisible) {
         // INVISIBLE keeps the layout measured, so its width and height can still be read below.
         visibility = View.INVISIBLE;
      } else {
         visibility = View.VISIBLE;
      }

      binding.bottomLayout.setVisibility(visibility);
      binding.bottomLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      // Integer arithmetic; for example, anchorX 100 and width 60 give (100 - 60) / 2 + 300 = 320.
      int offset = (this.anchorX - activity.binding.bottomLayout.getWidth()) / 2;
      int shift = this.anchorX * 3;
      activity.binding.bottomLayout.setX((float)(offset + shift));
      binding = activity.binding;
      float anchorY = (float)this.anchorY;
      float contentHeight = (float)binding.contentLayout.getHeight();
      float layoutHeight = (float)activity.binding.bottomLayout.getHeight();
      // For example, anchorY 800, content height 200 and layout height 50 give 800 - 100 - 50 + 12
      // = 662.
      activity.binding.bottomLayout.setY(anchorY - contentHeight / 2.0F - layoutHeight + 12.0F);
   }
}
