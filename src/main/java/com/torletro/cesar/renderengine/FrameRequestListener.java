/*
 * Handles completion of one frame request by storing the finished request's start and end times
 * against its cut in the iterator's current session. It then removes its own request from the
 * iterator's pending set and wakes every thread waiting on that set.
 */
package com.torletro.cesar.renderengine;

import android.util.Pair;

import com.torletro.cesar.movie.Cut;

import app.effect.FrameRequest;

public class FrameRequestListener implements ResourceCacheManager.OnRequestFrameCompleteListener {
    public final Cut cut;
    public final FrameRequest request;
    public final VideoIterator iterator;

    public FrameRequestListener(VideoIterator iterator, Cut cut, FrameRequest request) {
        this.iterator = iterator;
        this.cut = cut;
        this.request = request;
    }

    @Override
    public final void onComplete(FrameRequest request) {
        // The session is read when the request completes, not when the listener was built.
        VideoIterator.SegmentSession state = iterator.currentSession;
        long startTime = request.startTime;
        long endTime = request.endTime;
        synchronized (state) {
            if (cut != null) {
                state.secondaryCache.put(cut, new Pair<>(startTime, endTime));
            }
        }
        synchronized (iterator.pendingFrameRequests) {
            // Removes the request given at construction, not the one passed in.
            iterator.pendingFrameRequests.remove(this.request);
            iterator.pendingFrameRequests.notifyAll();
        }
    }
}
