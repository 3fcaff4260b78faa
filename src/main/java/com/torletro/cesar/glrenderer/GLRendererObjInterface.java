package com.torletro.cesar.glrenderer;

/**
 * A node of the render tree as the renderer drives it: init, prepare for a time, predraw and
 * draw, release.
 */
public interface GLRendererObjInterface {
    void init(int viewWidth, int viewHeight, long frameDurationUs, boolean async, boolean isProduction);

    void prepare(long startTime, long endTime, long timeUs, long frameDurationUs, int viewWidth, int viewHeight, boolean isFirst, boolean isToParent, boolean isProduction);

    void release();

    void setRendererCallback(GLRendererBase.GLRendererCallback callback);

    void setIsOESInput(boolean isOESInput);

    void predrawRenderObj(int width, int height);

    void drawRenderObj(boolean renderToFBO, String[] oesNames, int[] oesTexIds, float[] oesAspectRatios, String[] fboNames, int[] fboTexIds, float[] fboAspectRatios, float[] projectionMatrix, float[] viewMatrix);

    Integer getOutFBObj();

    Integer getOutFBTexID();

    void keepParentFramebuffer();

    ShapeModifier asShapeModifier();
}
