/*
 * Runnable that renders a list of render-object trees for one frame through the resource manager,
 * at the renderer's view size read when it runs.
 */
package com.torletro.cesar.glrenderer;

import java.util.List;

public class RenderListTask implements Runnable {
    public final GLRendererBase renderer;
    public final boolean isProduction;
    public final List renderObjs;
    public final long startTime;
    public final long endTime;
    public final boolean isFirst;
    public final boolean isToParent;

    public RenderListTask(GLRendererBase renderer, List renderObjs, long startTime, long endTime, boolean isFirst, boolean isToParent, boolean isProduction) {
        this.renderer = renderer;
        this.renderObjs = renderObjs;
        this.startTime = startTime;
        this.endTime = endTime;
        this.isFirst = isFirst;
        this.isToParent = isToParent;
        this.isProduction = isProduction;
    }

    @Override
    public final void run() {
        System.nanoTime();
        GLRendererBase renderer = this.renderer;
        // The fields named startTime and endTime fill the timeUs and frameDurationUs positions of
        // renderObjs, so startTime is the frame time tested against each object's window.
        renderer.resourceManager.renderObjs(this.renderObjs, this.startTime, this.endTime, this.isFirst, this.isToParent, renderer.getViewWidth(), renderer.getViewHeight(), this.isProduction);
        System.nanoTime();
    }
}
