/*
 * Polls the preview video on each CountDownTimer tick, at the interval given to the constructor,
 * to keep the play/pause icon, the progress bar and the time text in step with playback. The end
 * of the countdown does nothing.
 */
package com.torletro.videoaddesigner.activity;

import android.os.CountDownTimer;

import com.torletro.videoaddesigner.R;

public class PreviewProgressTimer extends CountDownTimer {
    public final FullScreenPreviewActivity activity;

    public PreviewProgressTimer(FullScreenPreviewActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override // android.os.CountDownTimer
    public final void onFinish() {
    }

    @Override // android.os.CountDownTimer
    public final void onTick(long millisUntilFinished) {
        FullScreenPreviewActivity previewActivity = this.activity;
        // While the video is playing this shows the pause icon, and while it is paused it shows the
        // play icon.
        if (previewActivity.binding.videoPreview.isPlaying()) {
            previewActivity.binding.controller.playPauseButton.setImageResource(R.drawable.ic_pause);
        } else {
            previewActivity.binding.controller.playPauseButton.setImageResource(R.drawable.ic_play);
        }
        // Progress is position over duration scaled to 0-1000; for example, 15000 ms of 60000 ms
        // gives 250. A duration of 0 yields NaN or Infinity, which the int cast turns into 0 or
        // Integer.MAX_VALUE.
        int progress = (int) (((double) previewActivity.binding.videoPreview.getCurrentPosition() / previewActivity.binding.videoPreview.getDuration()) * 1000.0d);
        previewActivity.binding.controller.progressBar.setProgress(progress);
        long position = previewActivity.binding.videoPreview.getCurrentPosition();
        long duration = previewActivity.binding.videoPreview.getDuration();
        // The time text is updated through a posted DeferredUiUpdate with code 1, which carries
        // the duration and position read just above.
        previewActivity.binding.controller.timeText.post(new DeferredUiUpdate(previewActivity, duration, position, 1));
    }
}
