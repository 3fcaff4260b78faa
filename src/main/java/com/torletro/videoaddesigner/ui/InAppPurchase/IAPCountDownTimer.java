/*
 * Runs a countdown for the purchase dialog, writing the remaining time into the subtitle on each
 * tick. When the countdown ends, it hides the countdown views and refreshes the prices.
 */
package com.torletro.videoaddesigner.ui.InAppPurchase;

import android.os.CountDownTimer;

import app.background.CampaignEventUtil;
import app.background.TimeFormatUtils;

public class IAPCountDownTimer extends CountDownTimer {
    public final InAppPurchaseDialogFragment fragment;

    public IAPCountDownTimer(InAppPurchaseDialogFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public void onFinish() {
        this.fragment.hideCountdown();
        this.fragment.updatePriceViews();
        // Cancels any timer held in the shared CampaignEventUtil field and then nulls it, so that
        // field is empty once this countdown finishes.
        CountDownTimer timer = CampaignEventUtil.countDownTimer;
        if (timer != null) {
            timer.cancel();
        }

        CampaignEventUtil.countDownTimer = null;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The millisecond count is formatted by TimeFormatUtils, and the result replaces the
        // subtitle text on every interval.
        String remaining = TimeFormatUtils.formatDuration(millisUntilFinished);
        this.fragment.binding.subtitleText.setText((CharSequence) remaining);
    }
}
