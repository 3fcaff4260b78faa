/*
 * Defines the lifecycle every render node implements (init, prepare, predraw, draw, release) and
 * its viewport and framebuffer access. It also keeps an atomic reference count.
 */
package com.torletro.cesar.glrenderer;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class RenderObject {
    /**
     * incRefCount and decRefCount return the count after the change, so a caller can tell when it
     * reaches 0. Nothing in this class acts on the value.
     */
    private AtomicInteger mRefCount = new AtomicInteger(0);

    public abstract int[] checkAndUpdateViewPort();

    public abstract void drawRenderObj(Map<String, Object> map);

    public abstract float getDisplayAspectRatio();

    public abstract int getOutFBObj();

    public abstract int getOutFBTexID();

    public abstract void init(Map<String, Object> map);

    public abstract boolean isInitialized();

    public abstract void keepParentFramebuffer();

    public abstract void predrawRenderObj(int width, int height);

    public abstract void predrawRenderObj(Map<String, Object> map);

    public abstract void prepare(Map<String, Object> map);

    public abstract void release();

    public abstract boolean setExtraData(String key, Object value);

    public abstract void setIsOESInput(Boolean isOESInput);

    public abstract void setRenderCallback(GLRendererBase.GLRendererCallback callback);

    public void updateOriginalTextureSize() {
    }

    public void updateCrop() {
    }

    public abstract void restoreViewPort(int[] viewPort);

    public int incRefCount() {
        return this.mRefCount.incrementAndGet();
    }

    public int decRefCount() {
        return this.mRefCount.decrementAndGet();
    }

    public ShapeModifier asShapeModifier() {
        // Class.cast throws ClassCastException when this object does not implement ShapeModifier.
        // MotionGraphicsRenderObj implements it; ColorInfoRenderObj does not.
        ShapeModifier shapeModifier = ShapeModifier.class.cast(this);
        if (shapeModifier != null) {
            return shapeModifier;
        }
        throw new ClassCastException("cannot be cast to ShapeModifier!");
    }
}
