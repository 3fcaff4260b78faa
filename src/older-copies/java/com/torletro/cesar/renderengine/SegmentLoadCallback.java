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
        // A released iterator is left untouched: no load and no change of currentSegment.
        if (iterator.released)
            return;

        Segment segment = task.segment;

        try {
            // An IOException here is swallowed, so currentSegment below is set to the segment even
            // when the load failed.
            VideoIterator.loadSegment(iterator, segment, seekOnLoad);
        } catch (IOException e) {
            // a failed load is ignored
        }

        iterator.currentSegment = segment;

        segment.getStartTime();
        segment.getEndTime();
    }

    @Override
    public final void onError(ResourceCacheManager.ResourceTask task) {
        // Only marks the failure; unlike onComplete it does not change currentSegment.
        iterator.loadFailed = true;
    }
}
