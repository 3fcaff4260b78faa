/*
 * Renders the input textures through a shader driven by a strength value, either into the
 * handler's FBO or onto the screen. prepare turns the integer degree parameter into mDegree, and
 * drawRenderObj uploads it as u_Degree. When mDegree is zero, drawRenderObj switches to the bypass
 * program that init builds. Drawing switches blending off, binds the parameters, textures,
 * matrices and texel steps to the chosen program, draws the single shape and then restores
 * blending. release calls the base release and then deletes the bypass program.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.glrenderer.ShapeFactory;

import glfx.param.IntParam;
import glfx.param.ParamBinding;

import java.util.Iterator;
import java.util.Map;

public class Sharpness extends GLRenderHandlerFx {
    protected int mBypassProgramObject = -1;
    /**
     * Strength set in prepare and read by drawRenderObj, both as the u_Degree uniform and to
     * choose between the two programs.
     */
    private float mDegree;

    public Sharpness(Map<String, Object> parameters) {
        super(parameters);

        ShapeFactory.Builder shapeBuilder = new ShapeFactory.Builder();
        shapeBuilder.setCrop(mGLFX.getParameter("cropLeft"),
                mGLFX.getParameter("cropTop"),
                mGLFX.getParameter("cropWidth"),
                mGLFX.getParameter("cropHeight"));
        // Only one shape is created, with the crop and the rotateAngleX, Y and Z parameters, so
        // the draw loop below issues a single draw.
        mGLShapeList.add(ShapeFactory.createShape(mGLFX,
                "rotateAngleZ", shapeBuilder,
                mGLFX.getParameter("rotateAngleX"),
                mGLFX.getParameter("rotateAngleY")));
    }

    @Override
    public void drawRenderObj(Map<String, Object> dataMap) {
        boolean renderToFBO = (Boolean) dataMap.get("renderToFBO");
        String[] oesNameList = (String[]) dataMap.get("oesNameList");
        int[] oesTexIDList = (int[]) dataMap.get("oesTexIDList");
        String[] fboNameList = (String[]) dataMap.get("fboNameList");
        int[] fboTexIDList = (int[]) dataMap.get("fboTexIDList");
        float[] projectionMatrix = (float[]) dataMap.get("projectionMatrix");
        float[] viewMatrix = (float[]) dataMap.get("viewMatrix");
        String renderMode = (String) dataMap.get("renderMode");

        final int attribBlending = GLES20.GL_BLEND;

        if (mProgramObject != -1) {
            // FBO mode clears the output target to opaque black. Any mode other than the two
            // listed keeps whatever framebuffer is already bound.
            if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) {
                bindFrameBuffer(mOutFBObj, mOutFBTexID);
                GLES20.glClearColor(0, 0, 0, 1);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            } else if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) {
                bindPrimaryFramebuffer();

                GLRendererBase.checkGlError("glBindFramebuffer:0");
            }

            // True when blending was on before this pass. Blending is then switched off so the
            // shader output replaces the target pixels, and it is turned back on at the end only
            // in that case.
            boolean mIsDisableBlend = GLES20.glIsEnabled(attribBlending);
            GLES20.glDisable(attribBlending);

            GLRendererBase.setTextureIndex(0);
            // A zero degree uses the bypass program
            int glProgramObject = mDegree == 0 ? mBypassProgramObject : mProgramObject;

            GLES20.glUseProgram(glProgramObject);
            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", glProgramObject);

            Iterator<ParamBinding> iter = mHandlerMap.keySet().iterator();
            while(iter.hasNext()) {
                ParamBinding paramBinding = iter.next();
                paramBinding.bind(glProgramObject);
                GLRendererBase.checkGlError("Handler doWork");
            }

            // Both texture loops stop at the shorter of the name and id arrays, so an unmatched
            // trailing entry is skipped.
            for (int i = 0 ; i < oesNameList.length && i < oesTexIDList.length ; i++) {
                attachOESTex(glProgramObject, oesNameList[i], oesTexIDList[i]);
            }

            for (int i = 0 ; i < fboNameList.length && i < fboTexIDList.length ; i++) {
                attach2DTex(glProgramObject, fboNameList[i], fboTexIDList[i]);
            }

            // Set the uniform PVMMatrix
            int uPMHandle = GLES20.glGetUniformLocation(glProgramObject, "u_PMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(uPMHandle, 1, false, projectionMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            int uVMHandle = GLES20.glGetUniformLocation(glProgramObject, "u_VMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(uVMHandle, 1, false, viewMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            GLES20.glUniform1f(GLES20.glGetUniformLocation(
                    glProgramObject, "u_Degree"), mDegree);

            // The steps are 2 divided by the view size: a 1280x720 view gives 0.0015625 and about
            // 0.00278.
            GLES20.glUniform1f(GLES20.glGetUniformLocation(
                    glProgramObject, "u_TexelWidth"), 2f / mViewWidth);
            GLES20.glUniform1f(GLES20.glGetUniformLocation(
                    glProgramObject, "u_TexelHeight"), 2f / mViewHeight);

            for (GLShape shape : mGLShapeList) {
                shape.draw(glProgramObject, renderToFBO);
                GLRendererBase.checkGlError("draw shape:");
            }

            if (mIsDisableBlend) {
                GLES20.glEnable(attribBlending);
            }
        }
    }

    @Override
    public void init(Map<String, Object> dataMap) {
        super.init(dataMap);

        String vertexShader = "vertex";
        String fragmentShader = "fragment";
        // The bypass program pairs the same vertex shader name with fragmentBypass and is built
        // after the base init.
        mBypassProgramObject = buildProgram(vertexShader, fragmentShader + "Bypass");
    }

    @Override
    public void prepare(Map<String, Object> dataMap) {
        super.prepare(dataMap);

        IntParam degreeParam = (IntParam) mGLFX.getParameter("IDS_Vi_Param_Degree_Name");
        // Multiplying by 2f first keeps the math in float, so the result is degree / 100: 50 gives
        // 0.5, 100 gives 1.0, and 0 gives 0, which selects the bypass program.
        mDegree = 2f * degreeParam.value / 200f;
    }

    @Override
    public void release() {
        super.release();

        // Delete program object
        if (mBypassProgramObject > 0) {
            // Only a positive id is deleted, and resetting it to -1 makes a second release call
            // skip this step.
            GLES20.glDeleteProgram(mBypassProgramObject);
            mBypassProgramObject = -1;
        }
    }
}
