/*
 * Base contract for effect render handlers. It declares an abstract lifecycle (init, prepare,
 * predraw, draw, release) plus framebuffer output and viewport methods. It gives no-op defaults
 * for crop and texture-size updates, and adds an atomic reference count and a cast to
 * ShapeModifier.
 */
package com.torletro.cesar.glrenderer;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class GLRenderHandlerFxInterface {
    private AtomicInteger mRefCount = new AtomicInteger(0);

    /**
     * Returns the count after the change, so a caller of decRefCount can see when it reaches 0.
     * Nothing here keeps the count from going negative.
     */
    int incRefCount() {
        return mRefCount.incrementAndGet();
    }

    int decRefCount() {
        return mRefCount.decrementAndGet();
    }

    /**
     * Class.cast throws ClassCastException when the concrete subclass does not implement
     * ShapeModifier.
     */
    public ShapeModifier asShapeModifier() {
        ShapeModifier modifier = ShapeModifier.class.cast(this);
        if (modifier == null) {
            throw new ClassCastException("cannot be cast to ShapeModifier!");
        }
        return modifier;
    }

    public abstract void init(Map<String, Object> aDefaultParamMap);

    public abstract boolean isInitialized();

    public abstract void release();

    public abstract void prepare(Map<String, Object> aDrawParamMap);

    public abstract void predrawRenderObj(Map<String, Object> aDrawParamMap);

    public abstract void drawRenderObj(Map<String, Object> aDrawParamMap);

    public abstract int getOutFBObj();

    public abstract int getOutFBTexID();

    public void updateOriginalTextureSize() {};

    public void updateCrop() {};

    public abstract void restoreViewPort(int[] viewPortParams);

    public abstract int[] checkAndUpdateViewPort();

    public abstract float getDisplayAspectRatio();

    public abstract void predrawRenderObj(int outputFBObj, int texID);

    public abstract void setIsOESInput(Boolean isOESInput);
}
