package com.torletro.cesar.glrenderer;

/**
 * What a render object lets others change on its shapes and its output: which shapes it draws,
 * the crop and original size they follow, its viewport and framebuffer.
 */
public interface ShapeModifier {
    void addShape(GLShape shape);

    void clearShapeList();

    void enableShape(int index, boolean enable);

    boolean isShapeEnabled(int index);

    GLShape shapeAt(int index);

    int shapeCount();

    void updateCrop();

    void updateOriginalTextureSize();

    int[] checkAndUpdateViewPort();

    void restoreViewPort(int[] viewPort);

    float getDisplayAspectRatio();

    int getOutFBObj();

    int getOutFBTexID();

    void setIsOESInput(Boolean isOESInput);

    void setRenderCallback(GLRendererBase.GLRendererCallback callback);
}
