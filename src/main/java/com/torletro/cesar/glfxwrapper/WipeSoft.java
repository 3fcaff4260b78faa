/*
 * Builds one shape cropped by the cropLeft, cropTop, cropWidth and cropHeight parameters and adds
 * it to mGLShapeList. It overrides no drawing method, so that shape is rendered by inherited code.
 */
package com.torletro.cesar.glfxwrapper;

import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.ShapeFactory;
import com.torletro.cesar.glrenderer.GLRenderHandlerFx;

import java.util.List;
import java.util.Map;

public class WipeSoft extends GLRenderHandlerFx {
    public WipeSoft(Map<String, Object> config)
    {
        super(config);

        List<GLShape> shapes = mGLShapeList;
        ShapeFactory.Builder builder = new ShapeFactory.Builder();
        builder.setCrop(
            mGLFX.getParameter("cropLeft"),
            mGLFX.getParameter("cropTop"),
            mGLFX.getParameter("cropWidth"),
            mGLFX.getParameter("cropHeight"));
        shapes.add(builder.build());
    }
}
