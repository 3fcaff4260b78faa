/*
 * Runnable whose raw code selects one step of the preview overlay's show and hide cycle. Code 0
 * cancels the pending hideAction and queues a hide step, 1 zeroes the progress bar, 2 fades the
 * overlay in to alpha 1 with deceleration, and any other code fades it out to alpha 0 with
 * acceleration. Each fade attaches the host's matching listener.
 */
package app.preview;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

public final class DelayedAction implements Runnable {
    public final int raw;
    public final ItemPreviewFragment host;

    public DelayedAction(final ItemPreviewFragment host, final int raw) {
        this.raw = raw;
        this.host = host;
    }

    private void resetProgress() {
        final ItemPreviewFragment host = this.host;
        host.binding.playbackControls.progressBar.setProgress(0);
    }

    private void hideOverlay() {
        final ItemPreviewFragment host = this.host;
        host.binding.overlay.animate()
                .setInterpolator(new AccelerateInterpolator())
                .setListener(host.fadeOutListener)
                .alpha(0f)
                .start();
    }

    private void showOverlay() {
        final ItemPreviewFragment host = this.host;
        host.binding.overlay.animate()
                .setInterpolator(new DecelerateInterpolator())
                .setListener(host.fadeInListener)
                .alpha(1f)
                .start();
    }

    private void scheduleHide() {
        final ItemPreviewFragment host = this.host;
        host.handler.removeCallbacks(host.hideAction);
        // Code 3 falls into the default branch, so this queues the fade-out.
        host.handler.post(new DelayedAction(host, 3));
    }

    @Override
    public final void run() {
        switch (this.raw) {
            case 0 -> scheduleHide();
            case 1 -> resetProgress();
            case 2 -> showOverlay();
            default -> hideOverlay();
        }
    }
}
