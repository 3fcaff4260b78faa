/*
 * Estimates frames per second from a sliding window of presentation timestamps in microseconds.
 * record keeps the window strictly increasing and no longer than maxWindowSize by dropping the
 * oldest entry, and getResult turns the span between the first and last entries into an average
 * rate, returning 0.0 when there are fewer than two. reset and setMaxWindowSize change the window
 * that later getResult calls see.
 */
package app.effect;

import com.torletro.cesar.util.SlidingWindowTracker;

import kotlin.collections.ArrayDeque;

public final class FrameRateTracker implements SlidingWindowTracker {
    public final ArrayDeque window = new ArrayDeque();

    public int maxWindowSize = 30;

    @Override
    public final int getMaxWindowSize() {
        return this.maxWindowSize;
    }

    @Override
    public final Object getResult() {
        Double fps = 0.0;
        if (this.window.size() >= 2) {
            long first = ((Number)this.window.first()).longValue();
            long last = ((Number)this.window.last()).longValue();
            int count = this.window.size() - 1;
            long megaFrames = last - first;
            if (megaFrames > 0L) {
                // Example: 31 timestamps spanning 1,000,000 us give 30 intervals of 33,333 us,
                // which is 0.0333 s per frame, or 30 fps.
                fps = 1.0d / (((double)megaFrames / count) / 1.0E6d);
            }
        }
        return fps;
    }

    @Override
    public final void record(Object data) {
        long presentationTimeUs = ((Number)data).longValue();
        if (window.isEmpty() || presentationTimeUs > ((Number)window.last()).longValue()) {
            window.addLast(presentationTimeUs);
            if (window.size() > maxWindowSize)
                window.removeFirstOrNull();
        }
    }

    @Override
    public final void reset() {
        window.clear();
    }

    @Override
    public final void setMaxWindowSize(int size) {
        if (window.size() > size)
            while (window.size() > size)
                window.removeFirstOrNull();
        this.maxWindowSize = size;
    }
}
