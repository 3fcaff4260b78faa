/*
 * Draws a cropped, rotatable shape through a wave shader driven by period and amplitude uniforms.
 * The init method stores the view's aspect ratio, and drawRenderObj multiplies the period by it,
 * so init must run before drawing. Each frame, drawRenderObj binds the output target, runs the
 * parameter bindings, attaches the input textures and matrices, reads both wave parameters and
 * draws.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.ShapeFactory;

import glfx.param.FloatParam;
import glfx.param.ParamBinding;

import java.util.Map;

public class WaveEfx extends GLRenderHandlerFx {
    /**
     * Width divided by height; for example, 1920×1080 gives about 1.778.
     */
    private float mRatio;

    public WaveEfx(Map<String, Object> param) {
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
    }

    @Override
    public void drawRenderObj(Map<String, Object> param) {
        boolean renderToFBO = (Boolean) param.get("renderToFBO");
        String[] oesNameList = (String[]) param.get("oesNameList");
        int[] oesTexIDList = (int[]) param.get("oesTexIDList");
        String[] fboNameList = (String[]) param.get("fboNameList");
        int[] fboTexIDList = (int[]) param.get("fboTexIDList");
        float[] projMatrix = ( float[] )param.get( "projectionMatrix" );
        float[] viewMatrix = ( float[] )param.get( "viewMatrix" );
        String renderMode = (String) param.get("renderMode");

        if (mProgramObject != -1) {
            if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) {
                bindFrameBuffer(mOutFBObj, mOutFBTexID);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            } else if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) {
                // Bind to the frame buffer.
                bindPrimaryFramebuffer();
                GLRendererBase.checkGlError("glBindFramebuffer:0");
            }

            GLRendererBase.setTextureIndex(0);

            // Set the shader program to use.
            GLES20.glUseProgram(mProgramObject);
            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", mProgramObject);
            // Runs after glUseProgram because glUniform calls affect only the current program;
            // each binding pushes its values into mProgramObject.
            for (ParamBinding evaluator : mHandlerMap.keySet()) {
                evaluator.bind(mProgramObject);
                GLRendererBase.checkGlError("Handler doWork");
            }

            for (int i = 0; i < oesNameList.length && i < oesTexIDList.length; i++) {
                attachOESTex(mProgramObject, oesNameList[i], oesTexIDList[i]);
            }
            for (int i = 0; i < fboNameList.length && i < fboTexIDList.length; i++) {
                attach2DTex(mProgramObject, fboNameList[i], fboTexIDList[i]);
            }

            int location = GLES20.glGetUniformLocation(mProgramObject, "u_PMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(location, 1, false, projMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            location = GLES20.glGetUniformLocation(mProgramObject, "u_VMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(location, 1, false, viewMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            // Read every frame, so parameter changes take effect without rebuilding the program.
            float period = ((FloatParam) mGLFX.getParameter("IDS_Vi_Param_Period_Name")).value;
            float amplitude = ((FloatParam) mGLFX.getParameter("IDS_Vi_Param_Amplitude_Name")).value;

            // The period is scaled by the aspect ratio; a period of 2 on a 1920×1080 view sends
            // about 3.556.
            GLES20.glUniform1f(GLES20.glGetUniformLocation(mProgramObject, "u_Period"), period * mRatio);
            GLES20.glUniform1f(GLES20.glGetUniformLocation(mProgramObject, "u_Amplitude"), amplitude);
            // Now draw the shape.
            for (GLShape shape : mGLShapeList) {
                shape.draw(mProgramObject, renderToFBO);
                GLRendererBase.checkGlError("draw shape:");
            }
        }
    }

    @Override
    public void init(Map<String, Object> param) {
        super.init(param);
        // Casting before dividing avoids integer division, which would turn 1920/1080 into 1.
        mRatio = (float) mViewWidth / (float) mViewHeight;
    }
}
