/*
 * Draws one cropped, rotated shape, shrunk by a scale taken from two float parameters, over a
 * background filled with a color parameter. prepare computes the scale and the normalized clear
 * color into fields and sets the shape's model matrix. drawRenderObj depends on those fields: it
 * binds the target framebuffer, clears it with that color, activates the program, binds handlers
 * and textures, uploads the projection and view matrices, and draws each shape. prepare must
 * therefore run before drawRenderObj for the configured color to apply.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.ShapeFactory;

import glfx.param.ColorParam;
import glfx.param.FloatParam;
import glfx.param.ParamBinding;

import java.util.List;
import java.util.Map;

public class ZoomOut extends GLRenderHandlerFx {

    float mfRatioW;
    float mfRatioH;
    /**
     * Clear color channels in 0..1, set in prepare and used by both render paths in drawRenderObj;
     * they stay 0 until prepare runs.
     */
    private float mRed;
    private float mGreen;
    private float mBlue;
    private float mAlpha;

    protected float [] mModelMatrix = new float[16];

    public ZoomOut(Map<String, Object> outterMap) {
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
        // The scale is 1/(3.5 r + 1): r = 0 gives 1, and r = 1 gives 1/4.5, about 0.22. An r of
        // -1/3.5 makes the denominator zero.
        mfRatioW = 1.0f/(3.5f * mfRatioW + 1.0f);
        mfRatioH = 1.0f/(3.5f * mfRatioH + 1.0f);

        ColorParam.ColorValue colorValue = ((ColorParam) mGLFX.getParameter("IDS_Vi_Param_bColor_Name")).value;
        // Channels are divided by 255, so 0..255 maps to 0..1; for example, 128 becomes about
        // 0.502.
        mAlpha = colorValue.alpha / 255.0f;
        mRed = colorValue.red / 255.0f;
        mGreen = colorValue.green / 255.0f;
        mBlue = colorValue.blue / 255.0f;

        Matrix.setIdentityM(mModelMatrix, 0);
        Matrix.scaleM(mModelMatrix, 0, mfRatioW, mfRatioH, 1.0f);

        // The single shape built by the constructor takes a copy of the scaled matrix.
        mGLShapeList.get(0).setModelMatrix(mModelMatrix);
    }

    @Override
    public void drawRenderObj(Map<String, Object> outterMap)
    {
        // Required map entries must match the cast types: a missing renderToFBO fails on unboxing,
        // and a null renderMode fails at equals.
        boolean bRenderToFBO = (boolean) outterMap.get("renderToFBO");
        String oesNameList[] = (String[]) outterMap.get("oesNameList");
        int oesIdList[] = (int[]) outterMap.get("oesTexIDList");
        String fboNameList[] = (String[]) outterMap.get("fboNameList");
        int fboTexIdList[] = (int[]) outterMap.get("fboTexIDList");
        float projectionMatrix[] = (float[]) outterMap.get("projectionMatrix");
        float viewMatrix[] = (float[]) outterMap.get("viewMatrix");
        String renderMode = (String) outterMap.get("renderMode");

        if (mProgramObject != -1) {
            if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) {
            	bindFrameBuffer(mOutFBObj, mOutFBTexID);
                // Both branches clear with the parameter color, so any area the shrunk shape
                // leaves uncovered shows that color. Any other mode neither binds nor clears.
                GLES20.glClearColor(mRed, mGreen, mBlue, mAlpha);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            } else if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) {
                bindPrimaryFramebuffer();
                GLRendererBase.checkGlError("glBindFramebuffer:0");
                GLES20.glClearColor(mRed, mGreen, mBlue, mAlpha);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
            GLRendererBase.setTextureIndex(0);
            GLES20.glUseProgram(mProgramObject);
            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", mProgramObject);

            //to add handlers for setting uniform and attributes.
            for (ParamBinding handler: mHandlerMap.keySet()) {
                // Handlers run after glUseProgram because uniform calls target the current
                // program.
                handler.bind(mProgramObject);
                GLRendererBase.checkGlError("Handler doWork");
            }

            // Each texture loop stops at the shorter array of its name/id pair.
            for (int i = 0; i < oesNameList.length && i < oesIdList.length; ++i) {
                attachOESTex(mProgramObject, oesNameList[i], oesIdList[i]);
            }

            for (int i = 0; i < fboNameList.length && i < fboTexIdList.length; ++i) {
                attach2DTex(mProgramObject, fboNameList[i], fboTexIdList[i]);
            }

            // for Projection
            int pMatrixHandle = GLES20.glGetUniformLocation(mProgramObject, "u_PMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(pMatrixHandle, 1, false, projectionMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            int vMatrixHandle = GLES20.glGetUniformLocation(mProgramObject, "u_VMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(vMatrixHandle, 1, false, viewMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            // Each shape's draw uploads its own u_MMatrix, which carries the scale set in prepare.
            for (GLShape shape: mGLShapeList) {
                shape.draw(mProgramObject, bRenderToFBO);
                GLRendererBase.checkGlError("draw shape:");
            }
        }
    }
}
