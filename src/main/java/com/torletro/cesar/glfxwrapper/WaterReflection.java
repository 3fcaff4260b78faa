/*
 * Shader effect with one cropped, rotatable shape and a "Progress" uniform (fProgress) that the
 * constructor registers with the effect. Each frame, prepare sets that uniform from elapsed time,
 * repeating a 0-to-1 ramp every five seconds. The buildPrograms method compiles the main program
 * with an orientation macro, plus an offscreen-texture macro when a preprocessing shape exists.
 * The rendering method uses the same check to either run a preprocessing pass into an FBO first or
 * draw directly.
 */
package com.torletro.cesar.glfxwrapper;

import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.ShaderRenderer;
import com.torletro.cesar.glrenderer.ShaderSource;
import com.torletro.cesar.glrenderer.ShapeFactory;

import glfx.param.EffectParam;
import glfx.param.FloatParam;

import java.util.Map;

public class WaterReflection extends ShaderRenderer {
    public WaterReflection(Map<String, Object> param) {
        super(param);

        // For rotation
        ShapeFactory.Builder builder = new ShapeFactory.Builder();
        builder.setCrop(
                mGLFX.getParameter("cropLeft"),
                mGLFX.getParameter("cropTop"),
                mGLFX.getParameter("cropWidth"),
                mGLFX.getParameter("cropHeight"));
        mGLShapeList.add(ShapeFactory.createShape(mGLFX, "rotateAngleZ", builder,
                mGLFX.getParameter("rotateAngleX"),
                mGLFX.getParameter("rotateAngleY")));

        // Registers the uniform under the name "Progress", which prepare later looks up to update
        // it each frame.
        EffectParam progressParam = new FloatParam(1.0f, 0.0f, 0.0f);
        progressParam.glType = EffectParam.GlType.UNIFORM;
        progressParam.glName = "fProgress";
        progressParam.name = "Progress";
        String progressMode = EffectParam.ProgressMode.LINEAR.toString();
        if(progressMode == null)
            progressParam.progressMode = EffectParam.ProgressMode.NONE.toString();
        else
            progressParam.progressMode = progressMode;

        mGLFX.addParameter(progressParam);
    }

    @Override
    public void prepare(Map<String, Object> param) {
        super.prepare(param);
        float progress;

        long startTimeUS = (Long) param.get("startTime");
        long endTimeUS = (Long) param.get("endTime");
        long currentTimeUS = (Long) param.get("timeUs");
        // The progress repeats every 5,000,000 microseconds.
        long currentTime  = (currentTimeUS - startTimeUS) % 5000000L;

        // 2e-7 equals 1/5,000,000, so progress runs from 0 up to just below 1; for example,
        // 7,300,000 µs after the start gives 2,300,000, which is 0.46.
        progress = (float) currentTime * 2e-07F;

        // Set the param into FrameWork
        FloatParam param_ = (FloatParam) mGLFX.getParameter("Progress");
        // If the parameter is missing, the frame renders without updating progress.
        if (param_ != null) {
            param_.setValue(progress);
        }
    }

    @Override
    public void buildPrograms() {
        String options = "";

        // Add orientation macro
        EffectParam Orientation = mGLFX.getParameter("orientationAngle");
        mOrientationAngle = (Orientation != null) ? ((FloatParam) Orientation).value : 0.f;
        if (mOrientationAngle == 90.0f) {
            options += "#define ORIENTATION_90 \n";
        } else if (mOrientationAngle == 180.0f) {
            options += "#define ORIENTATION_180 \n";
        } else if (mOrientationAngle == 270.0f) {
            options += "#define ORIENTATION_270 \n";
        } else {
            options += "#define ORIENTATION_NONE \n";
        }

        // The macro goes first so it is defined ahead of the orientation defines; rendering uses
        // the same shape check to pick its path.
        if (mPreProcessingShape != GLShape.INSTANCE) options = "#define HAS_OFFSCREEN_TEXTURE \n" + options;

        // The main program gets the macro options; the second program uses the preprocessing
        // fragment shader.
        buildPrograms(
                new ShaderSource("vertex", "", "fragment", options),
                new ShaderSource("vertex", "fragment_pre_process"));
    }

    @Override
    public void rendering(Map<String, Object> param) {
        if (mPreProcessingShape != GLShape.INSTANCE) {
            // Draws the input into one offscreen FBO with the preprocessing shape, then feeds the
            // resulting texture IDs to the output pass.
            int[] fboIDs = renderTextureToOffScreenFBO(param, mPreProcessingShape, 1);
            renderToOutput(param, 0, 0, fboIDs);
        } else {
            rendering(param, 0, 0);
        }
    }
}
