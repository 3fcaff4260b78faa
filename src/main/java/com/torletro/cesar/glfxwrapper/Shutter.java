/*
 * Sets up one cropped shape and adds an extra float parameter to the effect, marked as a uniform
 * with the GL name fSliceRange and the name SliceRange. All drawing and preparation is inherited
 * from GLRenderHandlerFx. Because the parameter is added in the constructor, it is part of mGLFX
 * before any later call on this handler.
 */
package com.torletro.cesar.glfxwrapper;

import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.ShapeFactory;

import glfx.param.EffectParam;
import glfx.param.FloatParam;

import java.util.Map;

public class Shutter extends GLRenderHandlerFx {

    public Shutter(Map<String, Object> parameters) {
        super(parameters);

        ShapeFactory.Builder shapeBuilder = new ShapeFactory.Builder();
        shapeBuilder.setCrop(mGLFX.getParameter("cropLeft"),
                mGLFX.getParameter("cropTop"),
                mGLFX.getParameter("cropWidth"),
                mGLFX.getParameter("cropHeight"));
        mGLShapeList.add(shapeBuilder.build());

        // Add the slice range uniform parameter to mGLFX.
        EffectParam slicerRangeParam = new FloatParam(1.0f, 0.0f, 0.0625f);
        slicerRangeParam.glType = EffectParam.GlType.UNIFORM;
        slicerRangeParam.glName = "fSliceRange";
        slicerRangeParam.name = "SliceRange";
        mGLFX.addParameter(slicerRangeParam);
    }
}
