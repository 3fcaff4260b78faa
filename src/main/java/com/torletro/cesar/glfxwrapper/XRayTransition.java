/*
 * Builds one shape from the crop rectangle alone, with no rotation parameters, and adds it to the
 * inherited shape list. No preparation or drawing is overridden, so the inherited behavior renders
 * it.
 */
package com.torletro.cesar.glfxwrapper;

import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.ShapeFactory;

import java.util.List;
import java.util.Map;

public class XRayTransition extends GLRenderHandlerFx {

    public XRayTransition(Map<String, Object> outterMap) {
        super(outterMap);
        List<GLShape> shapeList = mGLShapeList;
        ShapeFactory.Builder cropBuilder = new ShapeFactory.Builder();
        cropBuilder.setCrop(mGLFX.getParameter("cropLeft"),
                mGLFX.getParameter("cropTop"),
                mGLFX.getParameter("cropWidth"),
                mGLFX.getParameter("cropHeight"));

        shapeList.add(cropBuilder.build());
    }

}
