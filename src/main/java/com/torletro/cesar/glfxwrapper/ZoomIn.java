/*
 * Draws one cropped, rotated shape enlarged by a scale taken from two float parameters. Each
 * prepare call runs the superclass prepare first, then recomputes the scale and pushes it into the
 * shape's model matrix.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.Matrix;

import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.ShapeFactory;

import glfx.param.FloatParam;

import java.util.List;
import java.util.Map;

public class ZoomIn extends GLRenderHandlerFx {

    float mfRatioW;
    float mfRatioH;

    protected float [] mModelMatrix = new float[16];

    public ZoomIn(Map<String, Object> outterMap)
    {
        super(outterMap);
        List<GLShape> shapeList = mGLShapeList;
        ShapeFactory.Builder cropBuilder = new ShapeFactory.Builder();
        cropBuilder.setCrop(mGLFX.getParameter("cropLeft"),
                            mGLFX.getParameter("cropTop"),
                            mGLFX.getParameter("cropWidth"),
                            mGLFX.getParameter("cropHeight"));

        shapeList.add(ShapeFactory.createShape(mGLFX, "rotateAngleZ", cropBuilder,
                                              mGLFX.getParameter("rotateAngleX"),
                                              mGLFX.getParameter("rotateAngleY")));
    }

    @Override
    public void prepare(Map<String, Object> outterMap) {
        super.prepare(outterMap);

        mfRatioW = ((FloatParam)mGLFX.getParameter("IDS_Vi_Param_RatioW_Name")).value;
        mfRatioH = ((FloatParam)mGLFX.getParameter("IDS_Vi_Param_RatioH_Name")).value;
        // The scale is 1/(1 - 0.4375 r): r = 0 gives 1, and r = 1 gives 1/0.5625, about 1.78. An r
        // near 2.29 makes the denominator zero.
        mfRatioW = 1.0f/(-0.4375f * mfRatioW + 1.0f);
        mfRatioH = 1.0f/(-0.4375f * mfRatioH + 1.0f);

        Matrix.setIdentityM(mModelMatrix, 0);
        Matrix.scaleM(mModelMatrix, 0, mfRatioW, mfRatioH, 1.0f);

        // Index 0 is the single shape added by the constructor; setModelMatrix copies the array,
        // so reusing mModelMatrix on every call is harmless.
        mGLShapeList.get(0).setModelMatrix(mModelMatrix);
    }
}
