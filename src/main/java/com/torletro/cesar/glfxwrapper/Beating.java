/*
 * Makes the single shape pulse in size over time. Each prepare call places the elapsed time within
 * a cycle whose length comes from the frequency parameter. The scale rises linearly to the
 * strength amplitude over the first 20% of the cycle, falls back to 1 over the rest, and is
 * written into the shape's model matrix.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.Matrix;

import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.ShapeFactory;

import glfx.param.EffectParam;
import glfx.param.IntParam;

import java.util.List;
import java.util.Map;

/**
 * Beating effect.
 */
public class Beating extends GLRenderHandlerFx {
    private static final float BEATING_PEAK = 0.2f;
    protected float[] mModelMatrix = new float[16];

    public Beating( final Map<String, Object> extFilterDescription) {
        super(extFilterDescription);
        final List<GLShape> glShapeList = mGLShapeList;
        final ShapeFactory.Builder builder = new ShapeFactory.Builder();
        builder.setCrop(
                mGLFX.getParameter("cropLeft"),
                mGLFX.getParameter("cropTop"),
                mGLFX.getParameter("cropWidth"),
                mGLFX.getParameter("cropHeight")
        );
        final EffectParam rotateX = mGLFX.getParameter("rotateAngleX");
        final EffectParam rotateY = mGLFX.getParameter("rotateAngleY");
        glShapeList.add(ShapeFactory.createShape(mGLFX, "rotateAngleZ", builder, rotateX, rotateY));
    }

    @Override
    public void prepare(final Map<String, Object> prepareInfo) {
        super.prepare(prepareInfo);

        long startTime = (long)prepareInfo.get("startTime");
        long timeUs = (long)prepareInfo.get("timeUs");

        // Cycle length in microseconds, e.g. frequency 10 gives 1,000,000 (one second); a
        // frequency of 0 throws ArithmeticException.
        long duration = 10000000 / ((IntParam) mGLFX.getParameter("IDS_Vi_Param_Frequency_Name")).value;
        float amplitude = ((IntParam) mGLFX.getParameter("IDS_Vi_Param_Strength_Name")).value / 100.f;

        float timeRatio = ((timeUs - startTime) % duration) / (float)duration;
        float ratio;

        // With strength 150 (amplitude 1.5), timeRatio 0.1 gives 1.25, 0.2 gives 1.5, and 0.6
        // gives 1+0.5*0.4/0.8 = 1.25.
        if( timeRatio< BEATING_PEAK)
            ratio = 1.0f+(amplitude-1)*timeRatio/ BEATING_PEAK;
        else
            ratio = 1.0f+(amplitude-1)*(1-timeRatio)/(1-BEATING_PEAK);

        Matrix.setIdentityM(mModelMatrix, 0 );
        Matrix.scaleM( mModelMatrix, 0, ratio, ratio, 1.0f );
        // Relies on the constructor having added exactly this shape at index 0.
        final GLShape shape = mGLShapeList.get(0);
        shape.setModelMatrix(mModelMatrix);
    }
}
