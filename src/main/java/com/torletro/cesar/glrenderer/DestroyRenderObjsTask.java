/*
 * Runnable that destroys a batch of renderer objects through the resource manager and then drops
 * each one from the renderer's own list.
 */
package com.torletro.cesar.glrenderer;

import java.util.List;

public class DestroyRenderObjsTask implements Runnable {
    public final GLRendererBase renderer;
    public final List renderObjs;

    public DestroyRenderObjsTask(GLRendererBase renderer, List renderObjs) {
        this.renderer = renderer;
        this.renderObjs = renderObjs;
    }

    @Override
    public final void run() {
        // Both steps run under renderObjLock, so code locking the same object never sees them half
        // done.
        synchronized (this.renderer.renderObjLock) {
            this.renderer.resourceManager.destroyRenderObjs(this.renderObjs);
            for (GLRendererObj obj : (List<GLRendererObj>) this.renderObjs) {
                this.renderer.renderObjs.remove(obj);
            }
        }
    }
}
