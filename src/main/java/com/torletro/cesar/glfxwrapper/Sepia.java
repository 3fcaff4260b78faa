/*
 * Sets up a render handler whose constructor adds one shape to the inherited shape list, built by
 * ShapeFactory from the effect's crop and rotation parameters. It overrides nothing else.
 */
package com.torletro.cesar.glfxwrapper;

import util.SharedHelpers;

import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.ShapeFactory;

import java.util.List;
import java.util.Map;

public class Sepia extends GLRenderHandlerFx {
    public Sepia(Map<String, Object> config) {
        super(config);
        List<GLShape> glShapeList = this.mGLShapeList;
        ShapeFactory.Builder builder = new ShapeFactory.Builder();
        builder.setCrop(this.mGLFX.getParameter("cropLeft"), this.mGLFX.getParameter("cropTop"), this.mGLFX.getParameter("cropWidth"), this.mGLFX.getParameter("cropHeight"));
        // The Z angle is passed by parameter name, while the X and Y angles are passed as fetched
        // parameter objects; the builder carries the crop rectangle.
        glShapeList.add(ShapeFactory.createShape(this.mGLFX, "rotateAngleZ", builder, this.mGLFX.getParameter("rotateAngleX"), this.mGLFX.getParameter("rotateAngleY")));
    }
}
