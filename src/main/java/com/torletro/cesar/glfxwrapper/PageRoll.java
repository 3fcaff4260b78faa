/*
 * Sets up a page-roll effect that adds one shape, built with the crop parameters. The rest of its
 * behaviour comes from GLRenderHandlerFx.
 */
package com.torletro.cesar.glfxwrapper;

import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.ShapeFactory;

import java.util.Map;

public class PageRoll extends GLRenderHandlerFx {

    public PageRoll(Map<String, Object> env) {
        super(env);

        ShapeFactory.Builder builder = new ShapeFactory.Builder();
        builder.setCrop(mGLFX.getParameter("cropLeft"),
                mGLFX.getParameter("cropTop"),
                mGLFX.getParameter("cropWidth"),
                mGLFX.getParameter("cropHeight"));
        mGLShapeList.add(builder.build());
    }

}
