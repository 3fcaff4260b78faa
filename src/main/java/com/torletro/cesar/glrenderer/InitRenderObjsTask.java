/*
 * Runnable that initializes a list of render-object trees at the renderer's view size. Every tree
 * is initialized while holding the resource manager's monitor, which its synchronized render and
 * destroy methods also use, so initialization never interleaves with them.
 */
package com.torletro.cesar.glrenderer;

import java.util.List;

public class InitRenderObjsTask implements Runnable {
    public final GLRendererBase renderer;
    public final boolean async;
    public final List renderObjs;
    public final long timeUs;
    public final boolean isProduction;

    public InitRenderObjsTask(GLRendererBase renderer, List renderObjs, long timeUs, boolean async, boolean isProduction) {
        this.renderer = renderer;
        this.renderObjs = renderObjs;
        this.timeUs = timeUs;
        this.async = async;
        this.isProduction = isProduction;
    }

    @Override
    public final void run() {
        System.nanoTime();
        GLResourceManager resourceManager = this.renderer.resourceManager;
        // View size is read once before locking, so a resize after this point is not seen by this
        // task.
        int width = this.renderer.getViewWidth();
        int height = this.renderer.getViewHeight();
        synchronized (resourceManager) {
            System.currentTimeMillis();
            for (GLRendererObj obj : (List<GLRendererObj>) this.renderObjs) {
                GLResourceManager.initRenderObj(obj, width, height, this.timeUs, this.async, this.isProduction);
            }
            System.currentTimeMillis();
        }
        System.nanoTime();
    }
}
