package com.torletro.cesar.glrenderer;

/**
 * A renderer as the target of new frames: each frame asks it for one render pass.
 */
public class RefInt {
    public final GLRendererBase renderer;

    public RefInt(GLRendererBase renderer) {
        this.renderer = renderer;
    }

    public void requestRender() {
        synchronized (renderer.renderLock) {
            renderer.renderRequested = true;
            renderer.renderLock.notifyAll();
        }
    }
}
