/*
 * Bounded frame list kept in timestamp order under the object's lock. Frames that arrive after end
 * of stream, or while canAccept() is false, are dropped.
 */
package com.torletro.mediacodec;

public class FrameQueue extends FrameQueueBase  {
    public FrameQueue() {
        this(null, 4);
    }

    public FrameQueue(String ownerTag) {
        this(ownerTag, 4);
    }

    public FrameQueue(String ownerTag, int queueSize) {
        super(ownerTag, queueSize);
    }

    @Override
    public final synchronized void insert(Adjustable frame) {
        if(eof) {
            return;
        }
        if(!canAccept()) {
            return;
        }
        // Walks back from the tail to the first frame that does not sort after the new one. With
        // timestamps 10 and 30, inserting 20 lands between them.
        int i = frames.size();
        while(i > 0) {
            Adjustable refFrame = frames.get(i - 1);
            if(refFrame == null) {
                break;
            }
            int order = frame.compareTo(refFrame);
            if(order >= 0) {
                if(order == 0) {
                    frame.adjustByReference(refFrame);
                }
                break;
            }
            --i;
        }

        frames.add(i, frame);
    }

    @Override
    public final synchronized boolean isReady() {
        if(eof) {
            return frames.size() > 0;
        }
        return frames.size() > 1;
    }
}
