package com.torletro.cesar.renderengine;

import android.os.SystemClock;

import com.torletro.cesar.glfx.OESHandler;
import com.torletro.cesar.glrenderer.DestroyRenderObjsTask;
import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.OesHandlerReleaser;

import java.util.ArrayList;

/**
 * Resource task callback: releases the render objects and OES handlers and wakes up the iterator
 */
public class RenderTaskCallback implements ResourceCacheManager.ResourceTaskCallback {
    public final boolean skipDelay;
    public final VideoIterator iterator;
    public final VideoIterator.SegmentSession frameRequest;

    /**
     * frameRequest is the segment session whose collections are emptied once the resource task
     * completes; iterator supplies the renderer and the release lock to wake.
     */
    public RenderTaskCallback(VideoIterator iterator, boolean skipDelay, VideoIterator.SegmentSession frameRequest) {
        this.iterator = iterator;
        this.skipDelay = skipDelay;
        this.frameRequest = frameRequest;
    }

    @Override
    public final void onComplete(ResourceCacheManager.ResourceTask task) {
        // Unless skipDelay is set, waits 5 ms before queuing the destroy and release tasks.
        if (!skipDelay) {
            SystemClock.sleep(5);
        }

        GLRendererBase renderer = iterator.renderer;
        // With no renderer nothing is queued on the GL side, but the lists are still cleared and
        // the iterator is still woken.
        if (renderer != null) {
            // destroy the render objects on the renderer
            renderer.queueTask(new DestroyRenderObjsTask(renderer, new ArrayList(frameRequest.getRenderObjects())), false);

            // release the task's OESHandlers
            if (task != null) {
                for (OESHandler handler : task.releasedHandlers) {
                    GLRendererBase handlerRenderer = iterator.renderer;
                    handlerRenderer.queueTask(new OesHandlerReleaser(handlerRenderer, handler), false);
                }
            }
        }

        // Cleared under the session's own monitor, the same one requestFrame holds while adding
        // to pendingCuts and FrameRequestListener while recording a cut's time range in
        // secondaryCache.
        synchronized (frameRequest) {
            frameRequest.renderObjects.clear();
            frameRequest.renderObjectMap.clear();
            frameRequest.primaryCache.clear();
            frameRequest.secondaryCache.clear();
            frameRequest.pendingCuts.clear();
        }

        frameRequest.getSegment().getStartTime();
        frameRequest.getSegment().getEndTime();

        // notify wakes one thread waiting on iterator.releaseLock; onError does the same so a
        // waiter is not left blocked when the task fails.
        synchronized (iterator.releaseLock) {
            iterator.releaseLock.notify();
        }
    }

    @Override
    public final void onError(ResourceCacheManager.ResourceTask task) {
        synchronized (iterator.releaseLock) {
            iterator.releaseLock.notify();
        }
    }
}
