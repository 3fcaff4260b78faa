/*
 * Handles a finished segment-loading task. Unless the iterator was released, it loads the task's
 * segment into the iterator, seeking when asked, and makes it currentSegment on success; a failed
 * load or a task error only sets loadFailed.
 */
package com.torletro.cesar.renderengine;

import com.torletro.cesar.movie.Segment;

import java.io.IOException;

/**
 * Segment load callback
 */
public class SegmentLoadCallback implements ResourceCacheManager.ResourceTaskCallback {
    public final boolean seekOnLoad;
    public final VideoIterator iterator;

    public SegmentLoadCallback(VideoIterator iterator, boolean seekOnLoad) {
        this.iterator = iterator;
        this.seekOnLoad = seekOnLoad;
    }

    @Override
    public final void onComplete(ResourceCacheManager.ResourceTask task) {
        // A released iterator is left untouched, and loadFailed is not set either.
        if (iterator.released)
            return;

        Segment segment = task.segment;

        try {
            VideoIterator.loadSegment(iterator, segment, seekOnLoad);
        } catch (IOException e) {
            // A failed load is marked as onError marks it, and currentSegment is left unchanged.
            iterator.loadFailed = true;
            return;
        }

        iterator.currentSegment = segment;

        segment.getStartTime();
        segment.getEndTime();
    }

    @Override
    public final void onError(ResourceCacheManager.ResourceTask task) {
        iterator.loadFailed = true;
    }
}
