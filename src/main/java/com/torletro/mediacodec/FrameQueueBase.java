package com.torletro.mediacodec;

import java.util.ArrayList;
import java.util.List;

/**
 * A bounded first-in first-out queue of frames waiting for a codec or the muxer. Once the end is
 * marked it takes no more frames and is drained when the last one is taken.
 */
public class FrameQueueBase {
    public final String ownerTag;
    protected final List<Adjustable> frames = new ArrayList<>();
    protected boolean eof = false;
    public int capacity;

    public FrameQueueBase(String ownerTag) {
        this(ownerTag, 4);
    }

    public FrameQueueBase(String ownerTag, int queueSize) {
        this.ownerTag = ownerTag;
        this.capacity = queueSize;
    }

    public synchronized boolean canAccept() {
        return !eof && frames.size() < capacity;
    }

    /**
     * Nothing is queued, so input may go to the codec directly without passing queued frames.
     */
    public synchronized boolean hasInputSlot() {
        return frames.isEmpty();
    }

    public synchronized void insert(Adjustable frame) {
        if (canAccept()) {
            frames.add(frame);
        }
    }

    public synchronized boolean isReady() {
        return !frames.isEmpty();
    }

    /**
     * @return The oldest frame, or null when none is queued.
     */
    public synchronized Adjustable take() {
        return frames.isEmpty() ? null : frames.remove(0);
    }

    /**
     * A first-in first-out queue holds nothing back; queues that keep frames for reordering
     * release them here.
     */
    public synchronized void flush() {
    }

    /**
     * Raises the capacity; it never shrinks below the frames already queued.
     */
    public synchronized void grow(int newCapacity) {
        capacity = Math.max(newCapacity, frames.size());
    }

    public synchronized void markEnd() {
        eof = true;
    }

    public synchronized boolean isDrained() {
        return eof && frames.isEmpty();
    }

    @Override
    public synchronized String toString() {
        return "[FrameQueue " + ownerTag + " " + frames.size() + "/" + capacity + (eof ? " eof" : "") + "]";
    }
}
