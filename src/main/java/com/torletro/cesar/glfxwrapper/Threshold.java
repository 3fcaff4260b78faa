/*
 * Builds one shape cropped by the four crop parameters, with no rotation; all rendering is
 * inherited unchanged from GLRenderHandlerFx.
 */
package com.torletro.cesar.glfxwrapper;

import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.ShapeFactory;

import java.util.List;
import java.util.Map;

public class Threshold extends GLRenderHandlerFx {
    public Threshold(Map<String, Object> args) {
        super(args);
        List<GLShape> shapeList = this.mGLShapeList;
        ShapeFactory.Builder builder = new ShapeFactory.Builder();
        builder.setCrop(mGLFX.getParameter("cropLeft"),
                        mGLFX.getParameter("cropTop"),
                        mGLFX.getParameter("cropWidth"),
                        mGLFX.getParameter("cropHeight"));
        shapeList.add(builder.build());
    }
}
