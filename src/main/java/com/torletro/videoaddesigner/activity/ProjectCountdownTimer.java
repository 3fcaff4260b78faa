/*
 * Drives the campaign countdown on the project selection screen. On each tick the remaining time,
 * formatted by TimeFormatUtils, goes into the countdown text. On finish the timer shared through
 * CampaignEventUtil is cleared, and then the activity's onCountdownFinished runs.
 */
package com.torletro.videoaddesigner.activity;

import android.os.CountDownTimer;

import app.background.CampaignEventUtil;
import app.background.TimeFormatUtils;

import com.torletro.videoaddesigner.ui.InAppPurchase.InAppPurchaseDialogFragment;

public class ProjectCountdownTimer extends CountDownTimer {

    public final ProjectSelectionActivity activity;

    public ProjectCountdownTimer(ProjectSelectionActivity projectSelectionActivity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        activity = projectSelectionActivity;
    }

    @Override
    public final void onFinish() {
        CampaignEventUtil companion = CampaignEventUtil.INSTANCE;
        companion.getClass();
        // The shared timer is cancelled if one is present and then set to null, so later reads of
        // CampaignEventUtil.countDownTimer find none.
        CountDownTimer countDownTimer = CampaignEventUtil.countDownTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        CampaignEventUtil.countDownTimer = null;
        InAppPurchaseDialogFragment iapDialog = ProjectSelectionActivity.iapDialog;
        activity.onCountdownFinished();
    }

    @Override
    public final void onTick(long j) {
        // j holds the milliseconds left, as passed in by CountDownTimer.
        String formatDuration = TimeFormatUtils.formatDuration(j);
        activity.binding.countdownText.setText(formatDuration);
    }
}
