package com.torletro.cesar.renderengine;

import android.os.SystemClock;

import com.torletro.cesar.glfx.OESHandler;
import com.torletro.cesar.glrenderer.DestroyRenderObjsTask;
import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.OesHandlerReleaser;

/**
 * Resource task callback: releases the render objects and OES handlers and wakes up the iterator
 */
public class RenderTaskCallback implements ResourceCacheManager.ResourceTaskCallback {
    public final boolean skipDelay;
    public final VideoIterator iterator;
    public final VideoIterator.IteratorState frameRequest;

    /**
     * frameRequest is the state whose object lists are emptied once the resource task completes;
     * iterator supplies the renderer and the lock to wake.
     */
    public RenderTaskCallback(VideoIterator iterator, boolean skipDelay, VideoIterator.IteratorState frameRequest) {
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
            renderer.queueTask(new DestroyRenderObjsTask(renderer, frameRequest.takeRenderObjs()), false);

            // release the task's OESHandlers
            if (task != null) {
                for (OESHandler handler : task.oesHandlers) {
                    GLRendererBase handlerRenderer = iterator.renderer;
                    handlerRenderer.queueTask(new OesHandlerReleaser(handlerRenderer, handler), false);
                }
            }
        }

        // Cleared under the state's own monitor, the same one FrameRequestListener holds while
        // writing cutTimeRanges.
        synchronized (frameRequest) {
            frameRequest.renderObjs.clear();
            frameRequest.cutObjs.clear();
            frameRequest.effectObjs.clear();
            frameRequest.cutTimeRanges.clear();
            frameRequest.layerObjs.clear();
        }

        frameRequest.segment().getStartTime();
        frameRequest.segment().getEndTime();

        // notify wakes one thread waiting on iterator.lock; onError does the same so a waiter is
        // not left blocked when the task fails.
        synchronized (iterator.lock) {
            iterator.lock.notify();
        }
    }

    @Override
    public final void onError(ResourceCacheManager.ResourceTask task) {
        synchronized (iterator.lock) {
            iterator.lock.notify();
        }
    }
}
