/*
 * Wraps a render object whose class comes from the GlfxEffect stored under "mGLFX" in the default
 * parameter map. It builds that object through its public Map constructor and passes the
 * lifecycle, draw, framebuffer, viewport, crop and shape calls straight through to it. Only the
 * initialized flag is kept here: init sets it and release clears it, each after the delegate call
 * returns.
 */
package com.torletro.cesar.glrenderer;

import android.util.Log;

import glfx.param.GlfxEffect;

import java.lang.reflect.Constructor;
import java.util.Map;

public class GLRenderHandlerFxForeign extends RenderObject implements ShapeModifier {

    private static final boolean DEBUG_LOG = false;
    private static final String TAG = "GLRenderHandlerFxForeign";
    private final RenderObject mForeignObj;
    protected boolean mIsInitialized = false;

    private void debugLog(String aLog) {
        if (DEBUG_LOG)
            Log.d(TAG, String.format("%s, obj %s", aLog, this));
    }

    /**
     * Looks up a public constructor taking a single Map. If there is none, that becomes
     * IllegalArgumentException. Any failure while constructing, including an exception thrown by
     * the constructor itself, becomes IllegalStateException.
     */
    private static RenderObject getForeignObj(Class<? extends RenderObject> aForeignClass, Map<String, Object> aDefaultParamMap) {
        Constructor<? extends RenderObject> cons;
        try {
            cons = aForeignClass.getConstructor(Map.class);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(e);
        }
        try {
            return cons.newInstance(aDefaultParamMap);
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The map must hold a GlfxEffect under "mGLFX". If the entry is missing, getForeignClass
     * throws NullPointerException; if it has another type, the cast throws ClassCastException. The
     * same map is then handed unchanged to the delegate's constructor.
     */
    public GLRenderHandlerFxForeign(Map<String, Object> aDefaultParamMap) {
        this.debugLog("GLRenderHandlerForeign");
        GlfxEffect glfx = (GlfxEffect)aDefaultParamMap.get("mGLFX");
        Class<? extends RenderObject> foreignClass = glfx.getForeignClass();
        mForeignObj = getForeignObj(foreignClass, aDefaultParamMap);
    }

    @Override
    public void init(Map<String, Object> aDefaultParamMap) {
        mForeignObj.init(aDefaultParamMap);
        // Set only after the delegate's init returns, so if that init throws, the handler still
        // reports itself uninitialized.
        mIsInitialized = true;
    }

    @Override
    public boolean isInitialized() {
        // Reports the flag kept here, not anything asked of the delegate.
        return mIsInitialized;
    }

    @Override
    public void release() {
        mForeignObj.release();
        // Cleared after the delegate's release, so a throwing release leaves the flag true.
        mIsInitialized = false;
    }

    @Override
    public void prepare(Map<String, Object> aDrawParamMap) {
        mForeignObj.prepare(aDrawParamMap);
    }

    @Override
    public void predrawRenderObj(Map<String, Object> aDrawParamMap) {
        mForeignObj.predrawRenderObj(aDrawParamMap);
    }

    @Override
    public void drawRenderObj(Map<String, Object> aDrawParamMap) {
        mForeignObj.drawRenderObj(aDrawParamMap);
    }

    @Override
    public int getOutFBObj() {
        return mForeignObj.getOutFBObj();
    }

    @Override
    public int getOutFBTexID() {
        return mForeignObj.getOutFBTexID();
    }

    @Override
    public void restoreViewPort(int[] viewPortParams) {
        mForeignObj.restoreViewPort(viewPortParams);
    }

    @Override
    public int[] checkAndUpdateViewPort() {
        return mForeignObj.checkAndUpdateViewPort();
    }

    @Override
    public float getDisplayAspectRatio() {
        return mForeignObj.getDisplayAspectRatio();
    }

    @Override
    public void predrawRenderObj(int fboObj, int fboTex) {
        mForeignObj.predrawRenderObj(fboObj, fboTex);
    }

    @Override
    public void addShape(GLShape shape) {
        // Each shape method reaches the shape list through the delegate's asShapeModifier, so
        // shapes are stored and counted by the delegate rather than by this wrapper.
        mForeignObj.asShapeModifier().addShape(shape);
    }

    @Override
    public GLShape shapeAt(int idx) {
        return mForeignObj.asShapeModifier().shapeAt(idx);
    }

    @Override
    public int shapeCount() {
        return mForeignObj.asShapeModifier().shapeCount();
    }

    @Override
    public void clearShapeList() {
        mForeignObj.asShapeModifier().clearShapeList();
    }

    @Override
    public void enableShape(int idx, boolean enable) {
        mForeignObj.asShapeModifier().enableShape(idx, enable);
    }

    @Override
    public boolean isShapeEnabled(int idx) {
        return mForeignObj.asShapeModifier().isShapeEnabled(idx);
    }

    @Override
    public void updateCrop() {
        mForeignObj.updateCrop();
    }

    @Override
    public void updateOriginalTextureSize() {
        mForeignObj.updateOriginalTextureSize();
    }

    @Override
    public void setRenderCallback(GLRendererBase.GLRendererCallback callback) {
        mForeignObj.setRenderCallback(callback);
    }

    @Override
    public void keepParentFramebuffer() {
        mForeignObj.keepParentFramebuffer();
    }

    @Override
    public boolean setExtraData(String key, Object value) {
        return mForeignObj.setExtraData(key, value);
    }

    @Override
    public void setIsOESInput(Boolean isOESInput) {
        mForeignObj.setIsOESInput(isOESInput);
    }

}
