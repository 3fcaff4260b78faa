package com.torletro.cesar.glfxwrapper;

import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.ShapeFactory;

import java.util.List;
import java.util.Map;

/**
 * This is a render handler whose only addition is a cropping shape. The crop rectangle is read
 * from the effect's cropLeft, cropTop, cropWidth and cropHeight parameters.
 */
public class Wipe extends GLRenderHandlerFx {

    public Wipe(Map<String, Object> parameterMap) {
        super(parameterMap);
        
        // Add a shape which will crop the intermediary output rendering
        List<GLShape> mGLShapeList = this.mGLShapeList;
        ShapeFactory.Builder builder = new ShapeFactory.Builder();
        builder.setCrop(mGLFX.getParameter("cropLeft"),  //crop left
                  mGLFX.getParameter("cropTop"),   //crop top
                  mGLFX.getParameter("cropWidth"), //crop width
                  mGLFX.getParameter("cropHeight"));//crop height
        
        // The shape is appended to the handler's existing shape list, so any shapes added earlier
        // are kept.
        mGLShapeList.add(builder.build());
    }
}
