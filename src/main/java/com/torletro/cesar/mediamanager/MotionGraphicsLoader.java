package com.torletro.cesar.mediamanager;

import com.torletro.cesar.media.motionGraphics.CLGraphicsRenderer;
import com.torletro.cesar.movie.MediaMotionGraphics;

import java.util.concurrent.Callable;

/**
 * Slot of a motion-graphics cut: a frame request renders the graphics at the request's share of
 * durationUs (the cut's length in microseconds).
 */
public class MotionGraphicsLoader implements MediaSlot {
    public final CLGraphicsRenderer renderer;
    public final long durationUs;

    public MotionGraphicsLoader(MediaMotionGraphics graphics, long durationUs) {
        this.renderer = graphics.getCLGraphics();
        this.durationUs = durationUs;
    }

    @Override
    public Callable<Boolean> getNextSampleCallable() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return nextSample();
            }
        };
    }

    /**
     * The graphics have no samples of their own; they are drawn on each frame request.
     */
    @Override
    public boolean nextSample() {
        return renderer != null;
    }

    /**
     * The renderer belongs to the media, which releases it.
     */
    @Override
    public void release() {
    }

    @Override
    public void stop() {
    }
}
