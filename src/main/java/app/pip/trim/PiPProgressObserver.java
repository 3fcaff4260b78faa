/*
 * Updates a slider's value label and floating callout whenever an observed Float fraction changes.
 * Mode 0 drives the first slider binding and any other mode the second; both compute the same way.
 * The value is the fraction scaled by the seek bar's maximum and written to two text views. When
 * the slider has been measured, the callout's end guideline is moved over the thumb and the two
 * animators are restarted.
 */
package app.pip.trim;

import android.animation.ObjectAnimator;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import app.binding.CalloutEditorBinding2;

import com.torletro.videoaddesigner.toolfragment.peldetix.PeldeTixFragment;

public final class PiPProgressObserver implements Observer {
    public final int mode;
    public final PeldeTixFragment fragment;
    public final ObjectAnimator showAnimator;
    public final ObjectAnimator hideAnimator;

    public PiPProgressObserver(final PeldeTixFragment fragment,
                               final ObjectAnimator showAnimator,
                               final ObjectAnimator hideAnimator,
                               int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.showAnimator = showAnimator;
        this.hideAnimator = hideAnimator;
    }

    @Override
    public final void onChanged(Object o) {
        switch (this.mode) {
            case 0: {
                PeldeTixFragment f = this.fragment;
                float v = (Float) o;
                CalloutEditorBinding2 calloutEditorBinding2 = f.binding.sliderBinding;
                // Example: 0.35 with a maximum of 100 gives 35, shown as "35" and as "    35    "
                // in the title; the cast truncates toward zero, so 0.359 also gives 35.
                int value = (int) (v * calloutEditorBinding2.seekBar.getMax());
                calloutEditorBinding2.valueText.setText(String.valueOf(value));
                calloutEditorBinding2.titleText.setText(String.format("    %d    ", value));
                int width = calloutEditorBinding2.sliderLayout.getWidth();
                // Width is 0 before the first layout; the guideline and animators are left alone
                // then, though the texts are already set.
                if (width > 0) {
                    int seekBarWidth = calloutEditorBinding2.seekBar.getWidth();
                    int paddingStart = calloutEditorBinding2.seekBar.getPaddingStart();
                    int thumbWidth = seekBarWidth - paddingStart - calloutEditorBinding2.seekBar.getPaddingEnd();
                    // The thumb offset uses the seek bar's own progress, not the observed value:
                    // width 600 with paddings 20 and 20 gives a track of 560, and progress 50 of
                    // 100 puts the thumb 280 pixels in.
                    int thumbPosition = (int) (thumbWidth * ((float) calloutEditorBinding2.seekBar.getProgress() / calloutEditorBinding2.seekBar.getMax()));

                    float thumbStart = ((ConstraintLayout.LayoutParams) calloutEditorBinding2.guidelineStart.getLayoutParams()).guidePercent;
                    float padding = (float) paddingStart / width;
                    // Converts to a fraction of the slider layout: with layout width 1000, padding
                    // 20 and a start guide of 0.1, position is 0.28 + 0.02 + 0.1 = 0.40.
                    float position = (float) thumbPosition / width + (padding + thumbStart);
                    calloutEditorBinding2.guidelineEnd.setGuidelinePercent(position);

                    // Cancelling before starting restarts this animator from its beginning on each
                    // change; hideAnimator is started only when it is idle and the card is fully
                    // transparent.
                    this.showAnimator.cancel();
                    if (!this.hideAnimator.isStarted() && calloutEditorBinding2.cardView.getAlpha() == 0f) {
                        this.hideAnimator.start();
                    }
                    this.showAnimator.start();
                }
                break;
            }
            default: {
                PeldeTixFragment f = this.fragment;
                float v = (Float) o;
                CalloutEditorBinding2 calloutEditorBinding2 = f.binding.secondSliderBinding;
                int value = (int) (v * calloutEditorBinding2.seekBar.getMax());
                calloutEditorBinding2.valueText.setText(String.valueOf(value));
                calloutEditorBinding2.titleText.setText(String.format("    %d    ", value));
                int width = calloutEditorBinding2.sliderLayout.getWidth();
                if (width > 0) {
                    int seekBarWidth = calloutEditorBinding2.seekBar.getWidth();
                    int paddingStart = calloutEditorBinding2.seekBar.getPaddingStart();
                    int thumbWidth = seekBarWidth - paddingStart - calloutEditorBinding2.seekBar.getPaddingEnd();
                    int thumbPosition = (int) (thumbWidth * ((float) calloutEditorBinding2.seekBar.getProgress() / calloutEditorBinding2.seekBar.getMax()));

                    float thumbStart = ((ConstraintLayout.LayoutParams) calloutEditorBinding2.guidelineStart.getLayoutParams()).guidePercent;
                    float padding = (float) paddingStart / width;
                    float position = (float) thumbPosition / width + (padding + thumbStart);
                    calloutEditorBinding2.guidelineEnd.setGuidelinePercent(position);

                    this.showAnimator.cancel();
                    if (!this.hideAnimator.isStarted() && calloutEditorBinding2.cardView.getAlpha() == 0f) {
                        this.hideAnimator.start();
                    }
                    this.showAnimator.start();
                }
                break;
            }
        }
    }
}
