/*
 * Uses the base handler's rendering with a single shape built from the four crop parameters; no
 * rotation parameters are applied to it.
 */
package com.torletro.cesar.glfxwrapper;

import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.ShapeFactory;

import java.util.Map;

public class Wave extends GLRenderHandlerFx {
    public Wave(Map<String, Object> param) {
        super(param);

        ShapeFactory.Builder builder = new ShapeFactory.Builder();
        builder.setCrop(
                        mGLFX.getParameter("cropLeft"),
                        mGLFX.getParameter("cropTop"),
                        mGLFX.getParameter("cropWidth"),
                        mGLFX.getParameter("cropHeight"));
        mGLShapeList.add(builder.build());
    }
}
