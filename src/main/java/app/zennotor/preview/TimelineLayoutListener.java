package app.zennotor.preview;

import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Lays out the trim timeline once rightLayout has a width: selection window, draggable track and
 * the dimmed side regions.
 */
public class TimelineLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final TrimPreviewFragment fragment;

    public TimelineLayoutListener(TrimPreviewFragment f) {
        fragment = f;
    }

    @Override
    public final void onGlobalLayout() {
        TrimPreviewFragment f = fragment;
        // Read before removal; half the timeline width is the minimum selection window.
        int minWidth = f.binding.rightLayout.getWidth() / 2;
        f.binding.rightLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        f.viewWidth = f.binding.rightLayout.getWidth();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        f.trimWidth = f.viewWidth;
        // Window width is proportional to clip over scene duration, e.g. 1000px * 10s / 40s =
        // 250px.
        layoutParams.width = (int) (f.viewWidth * f.clipDurationUs / f.sceneDurationUs);
        // Keep the selection window at least half the timeline wide, stretching the track instead
        if (layoutParams.width != 0 && layoutParams.width < minWidth) {
            // Integer division: 1000px wide with a 250px window and 500px minimum gives a factor
            // of 2, track 2000px.
            f.trimWidth = f.viewWidth * (minWidth / layoutParams.width);
            layoutParams.width = minWidth;
        }
        // When the clip spans the whole scene there is nothing to slide, and this also avoids
        // dividing by zero below.
        if (f.sceneDurationUs - f.clipDurationUs == 0) {
            layoutParams.leftMargin = 0;
        } else {
            // Centers the selection window in the timeline.
            layoutParams.leftMargin = (int) ((((float) (f.viewWidth - layoutParams.width)) / 2.0f));
            FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) f.binding.leftLayout.getLayoutParams();
            layoutParams2.width = f.trimWidth;
            // Places the track so the current in-time sits under the window, scaling time over the
            // slidable range.
            layoutParams2.leftMargin = (int) -((f.trimWidth - layoutParams.width) * f.currentTimeUs / (f.sceneDurationUs - f.clipDurationUs) - layoutParams.leftMargin);
            layoutParams2.rightMargin = f.viewWidth - f.trimWidth - layoutParams2.leftMargin;
            f.binding.leftLayout.setLayoutParams(layoutParams2);
        }
        layoutParams.rightMargin = f.viewWidth - layoutParams.width - layoutParams.leftMargin;
        f.binding.imageSix.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Side overlays extend 5px past the window edges to overlap them.
        layoutParams3.width = layoutParams.leftMargin + 5;
        layoutParams3.leftMargin = 0;
        layoutParams3.rightMargin = (f.viewWidth - layoutParams.leftMargin) - 5;
        f.binding.imageThree.setLayoutParams(layoutParams3);
        FrameLayout.LayoutParams layoutParams4 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams4.width = layoutParams.rightMargin + 5;
        layoutParams4.leftMargin = (f.viewWidth - layoutParams.rightMargin) - 5;
        layoutParams4.rightMargin = 0;
        f.binding.imageTwo.setLayoutParams(layoutParams4);
    }
}
