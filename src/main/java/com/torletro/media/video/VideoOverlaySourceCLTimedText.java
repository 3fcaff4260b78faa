/*
 * Turns a timed-text source into overlays that are queried by playback time, measured into a
 * wrapped text layout and then drawn inside a shrinking screen region. getOverlayAt converts
 * microseconds to milliseconds and asks the source for a new subtitle set only when the time falls
 * outside the cached set's interval, so one set is shared by every overlay it hands out. Callers
 * must call measure whenever isDirty is true before draw, because draw throws while no layout
 * exists. Each draw takes space from the region, so later overlays stack beside earlier ones
 * instead of overlapping them.
 */
package com.torletro.media.video;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.StaticLayout;
import android.view.Gravity;

import com.torletro.media.TimedTextSource;
import com.torletro.media.utility.ReverseIterable;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Adapts a TimedTextSource into a time-indexed video overlay, caching the last subtitle set so
 * repeated queries inside one interval reuse the measured layout.
 */
final class VideoOverlaySourceCLTimedText implements VideoOverlaySource {

    private static final boolean DEBUG = false;
    private static final String TAG = "VideoOverlaySourceCLTimedText";

    private final TimedTextSource mSource;
    private TimedTextSource.TimedTextTrackInfo mLastSet;

    public VideoOverlaySourceCLTimedText(TimedTextSource source) {
        mSource = source;
    }

    @Override
    public Set<OverlayCapability> getCapabilities() {
        return EnumSet.of(OverlayCapability.BY_TIME);
    }

    @Override
    public String getContentType() {
        return mSource.getContentType();
    }

    @Override
    public String getLanguage() {
        return mSource.getLanguage();
    }

    @Override
    public VideoOverlay getOverlayAt(long timeUs, OverlayCapability option, VideoOverlay reuse) {
        // Only BY_TIME is supported, so any other option throws.
        if (!getCapabilities().contains(option))
            throw new IllegalArgumentException();
        // Integer division truncates, so 1500 µs becomes 1 ms; the int cast keeps only the low 32
        // bits, so times are assumed to stay below about 24.8 days.
        int timeMs = (int)(timeUs / 1000L);
        TimedTextOverlay overlay;
        // A reused overlay must be one this class created, or the cast throws ClassCastException.
        if (reuse != null)
            overlay = (TimedTextOverlay)reuse;
        else
            overlay = new TimedTextOverlay();

        // Cache miss: either nothing has been fetched yet or the time left the cached set's
        // interval.
        if (mLastSet == null || !mLastSet.inInterval(timeMs)) {
            overlay.mDirty = true;
            // Dropping the layout forces a fresh measure, since draw refuses to run without one.
            overlay.mLayout = null;
            mLastSet = mSource.getSubtitleAt(timeMs);
        }
        else {
            // Within the same interval the existing layout stays valid, so callers can skip
            // remeasuring unless this overlay has no layout yet.
            overlay.mDirty = overlay.mLayout == null;
        }

        // Set on every call, even when the overlay stays clean, so a reused overlay always points
        // at the current set.
        overlay.mSet = mLastSet;

        return overlay;
    }

    @Override
    public void release() {
        // Nothing to do.
    }

    private static class TimedTextOverlay implements VideoOverlay {

        private final Rect mRect = new Rect();
        private TimedTextSource.TimedTextTrackInfo mSet;
        private StaticLayout mLayout;
        /**
         * Starts dirty so a newly created overlay is measured before its first draw.
         */
        private boolean mDirty = true;
        private int mMeasuredHeight;
        private int mMeasuredWidth;

        @Override
        public void draw(RenderContext dc, Rect outChanged) {
            // With no cues nothing is drawn, and neither the region nor outChanged is touched.
            if (mSet == null || mSet.isEmpty())
                return;
            if (mLayout == null)
                throw new IllegalStateException("not measured yet!");
            // Places the measured box inside dc.region according to the style's gravity and writes
            // the result into mRect.
            Gravity.apply(dc.style.getGravity(), mMeasuredWidth, mMeasuredHeight,
                    dc.region, mRect);
            final Canvas canvas = dc.canvas;
            // The restore in finally undoes the translate even if a layout draw throws, so the
            // shared canvas is never left shifted.
            canvas.save();
            try {
                canvas.translate(mRect.left, mRect.top);
                dc.style.setShadowLayerOnPaint(dc.paint);
                // The outline is painted first and the fill on top of it; the shadow is cleared
                // after the stroke pass so the fill does not cast a second shadow.
                if (dc.style.hasStroke()) { // stroke
                    dc.paint.setStyle(Paint.Style.STROKE);
                    dc.paint.setColor(dc.style.getStrokeColor());
                    mLayout.draw(canvas);
                    dc.paint.clearShadowLayer();
                }
                dc.paint.setStyle(Paint.Style.FILL);
                dc.paint.setColor(dc.style.getColor());
                mLayout.draw(canvas);
            }
            finally {
                canvas.restore();
            }
            // The region shrinks past this text: with bottom gravity its bottom moves up to the
            // text's top, otherwise its top moves down to the text's bottom.
            if ((dc.style.getGravity() & Gravity.BOTTOM) == Gravity.BOTTOM)
                dc.region.bottom = mRect.top;
            else
                dc.region.top = mRect.bottom;
            outChanged.union(mRect);
        }

        @Override
        public int getMeasuredHeight() {
            return mMeasuredHeight;
        }

        @Override
        public int getMeasuredWidth() {
            return mMeasuredWidth;
        }

        @Override
        public boolean isDirty() {
            return mDirty;
        }

        @Override
        public void measure(RenderContext dc) {
            if (mSet == null || mSet.isEmpty())
                return;
            final List<TimedTextSource.TimedTextCue> subs = mSet.getSubtitles();
            final String text;
            if (subs.size() == 1)
                text = subs.get(0).getText();
            else {
                final StringBuilder sb = new StringBuilder();
                // Bottom-aligned subtitles stack upward, so join them in reverse order.
                final boolean upward = (dc.style.getGravity() & Gravity.BOTTOM) == Gravity.BOTTOM;
                final Iterable<TimedTextSource.TimedTextCue> enumerable = upward ?
                        ReverseIterable.of(mSet.getSubtitles()) :
                        mSet.getSubtitles();
                for (TimedTextSource.TimedTextCue sub : enumerable) {
                    sb.append(sub.getText());
                    sb.append('\n');
                }
                // Removes the final newline; for bottom gravity, cues "A" and "B" give "B\nA\n",
                // which becomes "B\nA".
                text = sb.substring(0, sb.length()-1);
            }
            dc.paint.setStyle(dc.style.hasStroke() ? Paint.Style.FILL_AND_STROKE : Paint.Style.FILL);
            dc.style.setShadowLayerOnPaint(dc.paint);
            // Lines wrap at the region width, using a spacing multiplier of 1.0 plus the style's
            // extra spacing.
            final StaticLayout layout = new StaticLayout(text, dc.paint,
                    dc.region.width(), dc.style.getTextAlignment(),
                    1.0f, dc.style.getLineSpacingExtra(), false);
            mLayout = layout;
            // StaticLayout reports the width it was given, so the measured width is the full
            // region width and the text alignment does the horizontal placement.
            mMeasuredWidth = layout.getWidth();
            mMeasuredHeight = layout.getHeight();
        }

    }

}
