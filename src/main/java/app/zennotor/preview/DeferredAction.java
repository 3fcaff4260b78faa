/*
 * Runnable posted to a view's queue to update the UI from a stored long. Kind 0 writes the time
 * title of a TrimPreviewFragment, and any other kind sets a WebShareableActivity progress value.
 */
package app.zennotor.preview;

import com.torletro.videoaddesigner.activity.WebShareableActivity;

import app.background.TimeFormatUtils;

public final class DeferredAction implements Runnable {

    public final long value;
    public final Object target;
    public final int kind;

    public DeferredAction(Object obj, int i, long j) {
        this.kind = i;
        this.target = obj;
        this.value = j;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                TrimPreviewFragment trimPreviewFragment = (TrimPreviewFragment) target;
                String durationText = trimPreviewFragment.previewInfo.formatDuration();
                // value is in microseconds: dividing by 1,000,000 and rounding gives whole
                // seconds, so 2,600,000 becomes 3. The result is shown before a slash and the
                // formatted music duration.
                trimPreviewFragment.binding.titleText.setText(TimeFormatUtils.formatTimecode(Math.round(((float) value) / 1000000.0f), false) + "/" + durationText);
                return;
            default:
                ((WebShareableActivity) target).getProgressView().setProgress((int) value);
                return;
        }
    }
}
