/*
 * One-shot layout observer that lays out the trim timeline from the fragment's durations once
 * rightLayout has a width. imageSix is the selection window, leftLayout is the strip that slides
 * beneath it, and imageThree and imageTwo fill the space to the window's left and right. The touch
 * listener in TrimPreviewFragment later moves leftLayout within the bounds set here.
 */
package app.zennotor.preview;

import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class TimelineLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final TrimPreviewFragment fragment;

    public TimelineLayoutListener(TrimPreviewFragment f) {
        fragment = f;
    }

    @Override
    public final void onGlobalLayout() {
        TrimPreviewFragment f = fragment;
        // Half the timeline width, used below as the minimum window width.
        int minWidth = f.binding.rightLayout.getWidth() / 2;
        f.binding.rightLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        f.viewWidth = f.binding.rightLayout.getWidth();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        f.trimWidth = f.viewWidth;
        // The window width scales the timeline width by clip/scene duration: 1000 px with a 10 s
        // clip in a 40 s scene gives 250.
        layoutParams.width = (int) (f.viewWidth * f.clipDurationUs / f.sceneDurationUs);
        // Keep the selection window at least half the timeline wide, stretching the track instead
        if (layoutParams.width != 0 && layoutParams.width < minWidth) {
            // This is integer division. With a 250 px window and a 500 px floor, trimWidth becomes
            // 1000 × 2 = 2000. With a 300 px window the ratio 500/300 is 1, so trimWidth stays
            // 1000.
            f.trimWidth = f.viewWidth * (minWidth / layoutParams.width);
            layoutParams.width = minWidth;
        }
        // When clip and scene durations are equal, the window starts at the left edge and
        // leftLayout is left unchanged, which also keeps the division below from running.
        if (f.sceneDurationUs - f.clipDurationUs == 0) {
            layoutParams.leftMargin = 0;
        } else {
            // Centers the window: (1000 − 500) / 2 = 250.
            layoutParams.leftMargin = (int) ((((float) (f.viewWidth - layoutParams.width)) / 2.0f));
            FrameLayout.LayoutParams leftLayoutParams = (FrameLayout.LayoutParams) f.binding.leftLayout.getLayoutParams();
            leftLayoutParams.width = f.trimWidth;
            // Maps currentTimeUs onto the strip offset. At time 0 the strip's left edge sits at
            // the window's left edge (250). At scene − clip it sits at 250 − (2000 − 500) = −1250,
            // so the strip's right edge (−1250 + 2000 = 750) meets the window's right edge.
            leftLayoutParams.leftMargin = (int) -((f.trimWidth - layoutParams.width) * f.currentTimeUs / (f.sceneDurationUs - f.clipDurationUs) - layoutParams.leftMargin);
            leftLayoutParams.rightMargin = f.viewWidth - f.trimWidth - leftLayoutParams.leftMargin;
            f.binding.leftLayout.setLayoutParams(leftLayoutParams);
        }
        layoutParams.rightMargin = f.viewWidth - layoutParams.width - layoutParams.leftMargin;
        f.binding.imageSix.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams imageThreeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Each side cover is 5 px wider than the gap it fills, so it overlaps the window edge.
        imageThreeParams.width = layoutParams.leftMargin + 5;
        imageThreeParams.leftMargin = 0;
        imageThreeParams.rightMargin = (f.viewWidth - layoutParams.leftMargin) - 5;
        f.binding.imageThree.setLayoutParams(imageThreeParams);
        FrameLayout.LayoutParams imageTwoParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        imageTwoParams.width = layoutParams.rightMargin + 5;
        imageTwoParams.leftMargin = (f.viewWidth - layoutParams.rightMargin) - 5;
        imageTwoParams.rightMargin = 0;
        f.binding.imageTwo.setLayoutParams(imageTwoParams);
    }
}
