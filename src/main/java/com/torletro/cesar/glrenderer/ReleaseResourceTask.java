/*
 * Runnable that releases the renderer's resource and clears the reference, so running it again
 * does nothing.
 */
package com.torletro.cesar.glrenderer;

public class ReleaseResourceTask implements Runnable {
    public final GLRendererBase renderer;

    public ReleaseResourceTask(GLRendererBase renderer) {
        this.renderer = renderer;
    }

    @Override
    public final void run() {
        if (this.renderer.resource != null) {
            this.renderer.resource.release();
            this.renderer.resource = null;
        }
    }
}
