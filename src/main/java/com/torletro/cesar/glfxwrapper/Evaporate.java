package com.torletro.cesar.glfxwrapper;

import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.ShapeFactory;

import java.util.Map;

/**
 * A transition drawn entirely by the effect's own shaders over one shape that follows the crop
 * and rotation parameters.
 */
public class Evaporate extends GLRenderHandlerFx {

    public Evaporate(Map<String, Object> parameters) {
        super(parameters);
        ShapeFactory.Builder builder = new ShapeFactory.Builder();
        builder.setCrop(mGLFX.getParameter("cropLeft"), mGLFX.getParameter("cropTop"),
                mGLFX.getParameter("cropWidth"), mGLFX.getParameter("cropHeight"));
        mGLShapeList.add(ShapeFactory.createShape(mGLFX, "rotateAngleZ", builder,
                mGLFX.getParameter("rotateAngleX"), mGLFX.getParameter("rotateAngleY")));
    }
}
