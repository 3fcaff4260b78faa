/*
 * Turns a TimedTextSource's cues into text overlays for a playback time. getOverlayAt builds a
 * TreeMap keyed by every cue boundary once and stores it on the source, finds the interval holding
 * the time, and keeps it in currentRange so later calls inside that interval skip the lookup. A
 * reused overlay is marked clean only when its interval has not changed. The returned
 * SubtitleOverlay must be measured before it is drawn: measure builds a StaticLayout from the
 * active cues with the context's paint and style, and draw places it by gravity in ctxt.region,
 * shrinks that region past the text and adds the text's rectangle to the surface.
 */
package com.torletro.media.video;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.StaticLayout;
import android.view.Gravity;

import com.torletro.media.TimedTextSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import util2.ReverseIterable;

public final class SubtitleOverlaySource implements VideoOverlaySource {
    final public TimedTextSource track;
    /**
     * Interval covering the last looked-up time; getOverlayAt reads trackId as its inclusive start
     * and trackIndex as its exclusive end, and cues as the text shown in it.
     */
    public TimedTextSource.TimedTextTrackInfo currentRange;

    public SubtitleOverlaySource(TimedTextSource track) {
        this.track = track;
    }

    /**
     * Returns the caller's overlay, or a new one, with its range set to the interval holding
     * timeUs; only BY_TIME is accepted, anything else throws IllegalArgumentException.
     */
    @Override
    public final VideoOverlay getOverlayAt(final long timeUs, OverlayCapability cap, VideoOverlay overlay) {
        if (getCapabilities().contains(cap)) {
        } else {
            throw new IllegalArgumentException();
        }
        // Microseconds become whole milliseconds by truncation, e.g. 1,234,567 us gives 1234 ms.
        final int timeMs = (int) (timeUs / 1000L);
        SubtitleOverlay subtitle;
        // A reused overlay must be a SubtitleOverlay, or the cast throws ClassCastException.
        if (overlay != null) {
            subtitle = (SubtitleOverlay) overlay;
        } else {
            subtitle = new SubtitleOverlay(null);
        }
        final TimedTextSource.TimedTextTrackInfo cur = currentRange;
        // The cached interval is half-open: with [1000, 3000), time 2999 reuses it while 3000
        // triggers a new lookup.
        if (cur == null || timeMs < cur.trackId/*startTime*/ || timeMs >= cur.trackIndex/*endTime*/) {
            // Dropping the layout makes draw throw until measure runs again for the new interval.
            subtitle.dirty = true;
            subtitle.layout = null;
            final TimedTextSource source = track;
            // The index is built only while cuesByTime is null and is then reused by every later
            // call on this source.
            if (source.cuesByTime == null) {
                // Every start and end time becomes a key; each key lists the cues shown from it until the next key
                TreeMap<Integer, List<TimedTextSource.TimedTextCue>> index = new TreeMap<>();
                for (Map.Entry<?, TimedTextSource.TimedTextCue> entry : source.cues.entrySet()) {
                    Integer start = entry.getValue().startTime;
                    if (!index.containsKey(start)) {
                        index.put(start, new ArrayList<TimedTextSource.TimedTextCue>());
                    }
                    Integer end = entry.getValue().endTime;
                    if (!index.containsKey(end)) {
                        index.put(end, new ArrayList<TimedTextSource.TimedTextCue>());
                    }
                }
                // Each cue is added to every key in [start, end). Cues A [0, 2000) and B [1000,
                // 3000) give 0: [A], 1000: [A, B], 2000: [B], 3000: []. A cue whose start equals
                // its end lands in no list.
                for (Map.Entry<?, TimedTextSource.TimedTextCue> entry : source.cues.entrySet()) {
                    final TimedTextSource.TimedTextCue cue = entry.getValue();
                    for (Map.Entry<Integer, List<TimedTextSource.TimedTextCue>> slot
                            : index.subMap(cue.startTime, true, cue.endTime, false).entrySet()) {
                        slot.getValue().add(cue);
                    }
                }
                source.cuesByTime = index;
            }
            // floorEntry gives the latest boundary at or before the time and ceilingKey(timeMs +
            // 1) the first one after it; in the example, time 1500 gives key 1000 with [A, B],
            // next 2000.
            final Map.Entry<Integer, List<TimedTextSource.TimedTextCue>> entry = source.cuesByTime.floorEntry(timeMs);
            final Integer next = source.cuesByTime.ceilingKey(timeMs + 1);
            TimedTextSource.TimedTextTrackInfo range;
            // The time lies before the first boundary, so the range runs from 0 to the first key
            // with no cues.
            if (entry == null) {
                range = new TimedTextSource.TimedTextTrackInfo(0, next != null ? next : Integer.MAX_VALUE, null);
            } else if (entry.getValue().isEmpty()) {
                // A gap or the time after the last end gets an empty range that reaches the next
                // key, or Integer.MAX_VALUE when there is none.
                range = new TimedTextSource.TimedTextTrackInfo(entry.getKey(), next != null ? next : Integer.MAX_VALUE, null);
            } else {
                List<TimedTextSource.TimedTextCue> active = entry.getValue();
                // A list is frozen the first time it is handed out
                if (active instanceof ArrayList) {
                    if (active.isEmpty()) {
                        active = TimedTextSource.TimedTextTrackInfo.EMPTY_CUES;
                    } else {
                        active = Collections.unmodifiableList(active);
                    }
                    // Writing the wrapped list back means later lookups at this key find a
                    // non-ArrayList and skip the wrapping.
                    source.cuesByTime.put(entry.getKey(), active);
                }
                range = new TimedTextSource.TimedTextTrackInfo(entry.getKey(), next, active, null);
            }
            currentRange = range;
        } else if (overlay != null) {
            subtitle.dirty = false;
        }
        // The range is set on every call, so a passed-in overlay also gets the current interval.
        subtitle.range = currentRange;
        return subtitle;
    }

    @Override
    public final void release() {
    }

    @Override
    public final Set getCapabilities() {
        return EnumSet.of(OverlayCapability.BY_TIME);
    }

    @Override
    public final String getContentType() {
        return track.getMediaType();
    }

    @Override
    public final String getLanguage() {
        // ISO 639 "und" is the code for an undetermined language.
        return "und";
    }

    public static class SubtitleOverlay implements VideoOverlay {
        /**
         * Starts true so a fresh overlay is measured and drawn at least once.
         */
        public boolean dirty = true;
        public StaticLayout layout;
        public TimedTextSource.TimedTextTrackInfo range;
        /**
         * Reused on each draw to hold the text's position inside the region.
         */
        final public Rect placementRect = new Rect();
        public int width;
        public int height;

        private SubtitleOverlay() {
        }

        /**
         * The tag is ignored.
         */
        public SubtitleOverlay(SubtitleOverlayTag tag) {
            this();
        }

        @Override
        public final boolean isDirty() {
            return dirty;
        }

        @Override
        public final void measure(RenderContext ctxt) {
            // With no range or the shared empty-cue list there is nothing to lay out, and the
            // previous layout and size stay as they were.
            if (range == null || range.cues == TimedTextSource.TimedTextTrackInfo.EMPTY_CUES) {
                return;
            }
            final String content;
            // A single cue's text is used as is; several cues are joined with newlines.
            if (range.cues.size() == 1) {
                content = ((TimedTextSource.TimedTextCue) range.cues.get(0)).getText();
            } else {
                StringBuilder sb = new StringBuilder();
                final Iterable<TimedTextSource.TimedTextCue> affine;
                // Bottom-anchored text stacks upwards, so the cue order is reversed
                if ((ctxt.style.getGravity() & Gravity.BOTTOM) == Gravity.BOTTOM) {
                    affine = ReverseIterable.of(range.cues);
                } else {
                    affine = range.cues;
                }
                for (final TimedTextSource.TimedTextCue c : affine) {
                    sb.append(c.getText());
                    sb.append('\n');
                }
                // Drops the final newline, e.g. cues "a" and "b" under bottom gravity give "b\na".
                content = sb.substring(0, sb.length() - 1);
            }
            // The paint's style and shadow are set to match the style before the layout is built
            // from it.
            if (ctxt.style.getStrokeWidth() > 0) {
                ctxt.paint.setStyle(Paint.Style.FILL_AND_STROKE);
            } else {
                ctxt.paint.setStyle(Paint.Style.FILL);
            }
            if (ctxt.style.getShadowRadius() > 0) {
                ctxt.paint.setShadowLayer(ctxt.style.getShadowRadius(), ctxt.style.getShadowDx(), ctxt.style.getShadowDy(), ctxt.style.getShadowColor());
            } else {
                ctxt.paint.clearShadowLayer();
            }
            // Negative font leading is added back as extra line spacing, e.g. leading -2 gives
            // spacingAdd 2, while leading 3 gives -3, clamped to 0.
            final float spacingAdd = 0.0F - ctxt.paint.getFontMetrics().leading;
            // Text wraps to the region's width with a spacing multiplier of 1 and no extra font
            // padding.
            layout = new StaticLayout(content, ctxt.paint, ctxt.region.width(), ctxt.style.getTextAlignment(), 1.f, spacingAdd > 0.0F ? spacingAdd : 0.0F, false);
            width = layout.getWidth();
            height = layout.getHeight();
        }

        @Override
        public final int getMeasuredWidth() {
            return width;
        }

        @Override
        public final int getMeasuredHeight() {
            return height;
        }

        @Override
        public final void draw(RenderContext ctxt, Rect surface) {
            if (range == null || range.cues == TimedTextSource.TimedTextTrackInfo.EMPTY_CUES) {
                return;
            }
            // The layout is null until measure has run since the last interval change.
            if (layout == null) {
                throw new IllegalStateException("not measured yet!");
            }
            // Places a width by height box inside the region according to the style's gravity.
            Gravity.apply(ctxt.style.getGravity(), width, height, ctxt.region, placementRect);
            // The restore in finally undoes the translate even if drawing throws.
            ctxt.canvas.save();
            try {
                ctxt.canvas.translate(placementRect.left, placementRect.top);

                if (ctxt.style.getShadowRadius() > 0) {
                    ctxt.paint.setShadowLayer(ctxt.style.getShadowRadius(), ctxt.style.getShadowDx(), ctxt.style.getShadowDy(), ctxt.style.getShadowColor());
                } else {
                    ctxt.paint.clearShadowLayer();
                }
                // The outline is drawn first in the stroke color, with the shadow, then the shadow
                // is cleared so the fill pass on top adds none.
                if (ctxt.style.getStrokeWidth() > 0) {
                    ctxt.paint.setStyle(Paint.Style.STROKE);
                    ctxt.paint.setColor(ctxt.style.getStrokeColor());
                    layout.draw(ctxt.canvas);
                    ctxt.paint.clearShadowLayer();
                }

                ctxt.paint.setStyle(Paint.Style.FILL);
                ctxt.paint.setColor(ctxt.style.getColor());
                layout.draw(ctxt.canvas);

            } finally {
                ctxt.canvas.restore();
            }
            // Shrinks the region past the drawn text so a later overlay in the same context lands
            // beside it, e.g. bottom-placed text at 980..1080 in 0..1080 sets region.bottom to
            // 980.
            if ((ctxt.style.getGravity() & Gravity.BOTTOM) == Gravity.BOTTOM) {
                ctxt.region.bottom = placementRect.top;
            } else {
                ctxt.region.top = placementRect.bottom;
            }
            // Grows the surface rectangle to include the drawn text.
            surface.union(placementRect);
        }
    }
}
