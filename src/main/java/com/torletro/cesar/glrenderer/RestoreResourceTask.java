/*
 * Re-initializes the renderer's handler pool and makes it the renderer's resource again.
 */
package com.torletro.cesar.glrenderer;

/**
 * Makes the renderer's resource again after ReleaseResourceTask freed it.
 */
public class RestoreResourceTask implements Runnable {
    public final GLRendererBase renderer;

    public RestoreResourceTask(GLRendererBase renderer) {
        this.renderer = renderer;
    }

    @Override
    public final void run() {
        // Acts only while the resource is unset, so repeated runs do nothing; without a pool
        // nothing is restored.
        if (this.renderer.resource == null && this.renderer.handlerPool != null) {
            this.renderer.handlerPool.init();
            this.renderer.resource = this.renderer.handlerPool;
        }
    }
}
