/*
 * Decides whether the campaign banner on the project selection screen is visible, then sizes the
 * toolbar items on the banner's next layout. The banner shows only to users who are not
 * subscribed. It also needs either the campaign to be both enabled and started, or an active
 * countdown for the activity's campaign event.
 */
package com.torletro.videoaddesigner.activity;

import android.util.DisplayMetrics;
import android.view.View;

import app.background.CampaignEventUtil;

public class ProjectLayoutRunnable implements Runnable {

    public final ProjectSelectionActivity activity;

    public ProjectLayoutRunnable(ProjectSelectionActivity projectSelectionActivity) {
        activity = projectSelectionActivity;
    }

    @Override
    public final void run() {
        ProjectSelectionActivity activity = this.activity;
        int visibility = View.VISIBLE;
        // Worked case: a subscriber always gets 0, while a non-subscriber whose campaign is
        // enabled but not started gets 1 only if the countdown is active.
        int visible = !activity.checkSubscribing() ? (activity.isCampaignEnabled && activity.isCampaignStarted) ? 1 : CampaignEventUtil.INSTANCE.isCountDownActive(activity.campaignEvent) ? 1 : 0 : 0;
        if (visible == 0) {
            // INVISIBLE: the hidden banner still takes up layout space.
            visibility = View.INVISIBLE;
        }
        activity.binding.campaignBanner.setVisibility(visibility);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int heightPixels = displayMetrics.heightPixels;
        // The screen width is split into five, so a 1080 px wide screen gives 216 px, and this
        // width goes with the screen height to ProjectToolbarLayoutListener.
        int itemWidth = displayMetrics.widthPixels / 5;
        // The listener runs once the banner's new visibility has been laid out.
        activity.binding.campaignBanner.getViewTreeObserver().addOnGlobalLayoutListener(new ProjectToolbarLayoutListener(activity, itemWidth, heightPixels));
    }
}
