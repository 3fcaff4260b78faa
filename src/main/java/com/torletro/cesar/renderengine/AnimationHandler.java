/*
 * Declares how render objects are animated: an init call with a parameter map, then setProgress
 * calls with index, count and float progress.
 */
package com.torletro.cesar.renderengine;

import com.torletro.cesar.glrenderer.GLRendererObj;

import java.util.Map;

public interface AnimationHandler {
    void init(GLRendererObj renderObj, Map<String, Object> params);

    void setProgress(int index, int count, GLRendererObj renderObj, Map<String, Object> params, float progress);
}
