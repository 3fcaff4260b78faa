/*
 * Runs one step of the preview controls' fade on the activity's handler, chosen by actionCode.
 * Code 0 animates controllerArea to full opacity, code 1 animates it to transparent, and any other
 * code cancels the pending hideControlsRunnable and posts a new fade-out.
 */
package com.torletro.videoaddesigner.activity;

import android.os.Handler;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

public final class PreviewControlsFader implements Runnable {
    public final int actionCode;
    public final FullScreenPreviewActivity activity;

    public PreviewControlsFader(FullScreenPreviewActivity activity, int actionCode) {
        this.actionCode = actionCode;
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int action = this.actionCode;
        FullScreenPreviewActivity previewActivity = this.activity;
        switch (action) {
            case 0:
                // Fading in decelerates and fading out accelerates, and each animation reports to
                // its own listener, fadeInListener or fadeOutListener.
                previewActivity.binding.controllerArea.animate().setInterpolator(new DecelerateInterpolator()).setListener(previewActivity.fadeInListener).alpha(1.0f).start();
                return;
            case 1:
                previewActivity.binding.controllerArea.animate().setInterpolator(new AccelerateInterpolator()).setListener(previewActivity.fadeOutListener).alpha(0.0f).start();
                return;
            default:
                Handler handler = previewActivity.handler;
                // removeCallbacks matches by object identity, so only the activity's
                // hideControlsRunnable instance is cancelled; a fader made elsewhere with new
                // stays queued.
                handler.removeCallbacks(previewActivity.hideControlsRunnable);
                handler.post(new PreviewControlsFader(previewActivity, 1));
                return;
        }
    }
}
