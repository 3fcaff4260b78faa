package com.torletro.cesar.glrenderer;

import com.torletro.cesar.glfx.OESHandler;

import glfx.param.FrameBufferTexture;

/**
 * Gives a handler that no cut uses any more back to the renderer's pool, on the GL thread; a
 * still source's frame buffer texture, which is not the pool's, is freed instead.
 */
public class OesHandlerReleaser implements Runnable {
    public final GLRendererBase renderer;
    public final OESHandler handler;

    public OesHandlerReleaser(GLRendererBase renderer, OESHandler handler) {
        this.renderer = renderer;
        this.handler = handler;
    }

    @Override
    public final void run() {
        if (this.handler instanceof FrameBufferTexture) {
            this.handler.release();
        } else if (this.renderer.handlerPool != null) {
            this.renderer.handlerPool.recycle(this.handler);
        }
    }
}
