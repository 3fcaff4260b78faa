package com.torletro.mediacodec;

import java.util.ArrayList;
import java.util.List;

/**
 * The decoded video frames of one window of ReverseDecoder, handed out newest first. getStartUs
 * is the time of the first frame, getEndUs the end (time plus duration) of the last one.
 */
public class ReversedVideoFrames {
    public final List<Adjustable.TimedFrame> frames;
    private int nextIndex;

    // Kept apart from the list, whose slots next() clears.
    private final Adjustable.TimedFrame firstFrame;
    private final Adjustable.TimedFrame lastFrame;

    /**
     * The frames in time order.
     */
    public ReversedVideoFrames(List<? extends Adjustable.TimedFrame> frames) {
        this.frames = new ArrayList<Adjustable.TimedFrame>(frames);
        this.nextIndex = this.frames.size() - 1;
        this.firstFrame = this.frames.isEmpty() ? null : this.frames.get(0);
        this.lastFrame = this.frames.isEmpty() ? null : this.frames.get(this.frames.size() - 1);
    }

    public int size() {
        return frames.size();
    }

    public boolean hasNext() {
        return nextIndex >= 0;
    }

    /**
     * The next frame back in time; its slot is cleared so the frame can be freed once used.
     */
    public Adjustable next() {
        Adjustable.TimedFrame frame = frames.get(nextIndex);
        frames.set(nextIndex, null);
        nextIndex--;
        return frame;
    }

    public long getStartUs() {
        return firstFrame == null ? -1 : firstFrame.timestamp;
    }

    public long getEndUs() {
        return lastFrame == null ? -1 : lastFrame.timestamp + lastFrame.duration;
    }
}
