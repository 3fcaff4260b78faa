package com.torletro.videoaddesigner.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import com.torletro.videoaddesigner.databinding.ActivityFullScreenPreviewBinding;

import app.quaverio.MediaCompletionListener;
import app.quaverio.MediaPreparedListener;

/**
 * Plays an exported video full screen. A tap shows the controls or fades them out; shown controls
 * fade out by themselves after CONTROLS_HIDE_DELAY ms.
 */
public class FullScreenPreviewActivity extends LoginCheckActivity {
    /** The path of the video to play. */
    public static final String EXTRA_VIDEO_PATH = "com.torletro.vad.VIDEO_PATH";
    public static final int CONTROLS_HIDE_DELAY = 3000;

    public ActivityFullScreenPreviewBinding binding;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final PreviewControlsFader hideControlsRunnable = new PreviewControlsFader(this, 1);
    public boolean controlsHidden;
    /** Moves the progress bar and the time while the video plays. */
    public CountDownTimer timer;

    /** Once shown, the controls fade out again after the delay. */
    public final Animator.AnimatorListener fadeInListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            controlsHidden = false;
            handler.removeCallbacks(hideControlsRunnable);
            handler.postDelayed(hideControlsRunnable, CONTROLS_HIDE_DELAY);
        }
    };

    public final Animator.AnimatorListener fadeOutListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            controlsHidden = true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = ActivityFullScreenPreviewBinding.inflate(this.getLayoutInflater());
        this.setContentView(this.binding.getRoot());
        this.binding.backButton.setOnClickListener(new PreviewClickListener(this, 0));
        this.binding.controllerArea.setOnClickListener(new PreviewClickListener(this, 1));
        this.binding.videoPreview.setOnPreparedListener(new MediaPreparedListener(this, 1));
        this.binding.videoPreview.setOnCompletionListener(new MediaCompletionListener(this, 2));
        final String path = this.getIntent().getStringExtra(EXTRA_VIDEO_PATH);
        if (path != null) {
            this.binding.videoPreview.setVideoPath(path);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.handler.removeCallbacks(this.hideControlsRunnable);
        if (this.timer != null) {
            this.timer.cancel();
        }
        this.binding.videoPreview.pause();
    }

    /** The video is ready: it plays, the progress follows it and the controls fade out. */
    public void updateUi() {
        this.binding.videoPreview.start();
        if (this.timer != null) {
            this.timer.cancel();
        }
        final long duration = this.binding.videoPreview.getDuration();
        this.timer = new PreviewProgressTimer(this, duration, 100L);
        this.timer.start();
        this.handler.removeCallbacks(this.hideControlsRunnable);
        this.handler.postDelayed(this.hideControlsRunnable, CONTROLS_HIDE_DELAY);
    }
}
