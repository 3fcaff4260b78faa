/*
 * Registers one shape cropped by the cropLeft, cropTop, cropWidth and cropHeight parameters and
 * inherits all other behaviour, drawing included, from GLRenderHandlerFx.
 */
package com.torletro.cesar.glfxwrapper;

import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.ShapeFactory;

import java.util.Map;

public class Splices extends GLRenderHandlerFx {

    public Splices(Map<String, Object> nativeResources) {
        super(nativeResources);
        ShapeFactory.Builder shapeBuilder = new ShapeFactory.Builder();
        shapeBuilder.setCrop(mGLFX.getParameter("cropLeft"), mGLFX.getParameter("cropTop"), mGLFX.getParameter("cropWidth"), mGLFX.getParameter("cropHeight"));
        mGLShapeList.add(shapeBuilder.build());
    }

}
