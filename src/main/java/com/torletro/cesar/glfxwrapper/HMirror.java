/*
 * Mirrors the image across a vertical line. prepare turns the Inverse flag and X offset parameters
 * into a horizontal region, kept as mfRegionLeft and mfRegionRight in the 0 to 1 range.
 * drawRenderObj selects the render target and attaches the input textures and matrices. It then
 * uploads the region bounds and orientation angle as uniforms and draws the single cropped,
 * rotated shape built by the constructor. prepare has to run before drawing, since both bounds
 * stay 0 until it does.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;
import android.util.Log;

import util.SharedHelpers;

import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.ShapeFactory;

import glfx.param.BooleanParameter;
import glfx.param.FloatParam;

import java.util.List;
import java.util.Map;

/**
 *  Mirror based on Y-Axis
 */
public class HMirror extends GLRenderHandlerFx {
    private static final String DEBUG_TAG = "HMirror";
    /**
     * While this is false, debugLog returns without formatting or logging anything.
     */
    private static final boolean ENABLE_DEBUG_LOG = false;

    /**
     * Left and right edges of the mirrored region as fractions of the width. Only prepare writes
     * them.
     */
    private float mfRegionLeft;
    private float mfRegionRight;

    public static void debugLog(String format, Object ... args) {
        if (ENABLE_DEBUG_LOG) {
            Log.d(DEBUG_TAG, String.format(format, args));
        }
    }

    public HMirror(Map<String, Object> initMap) {
        super(initMap);

        List<GLShape> glShapeList = mGLShapeList;
        ShapeFactory.Builder builder = new ShapeFactory.Builder();
        builder.setCrop(mGLFX.getParameter("cropLeft"),
                mGLFX.getParameter("cropTop"),
                mGLFX.getParameter("cropWidth"),
                mGLFX.getParameter("cropHeight"));
        // The shape list holds one shape, cropped by the four crop parameters and rotated with the
        // rotateAngleZ name plus the X and Y angle parameters.
        glShapeList.add(ShapeFactory.createShape(mGLFX, "rotateAngleZ", builder, mGLFX.getParameter("rotateAngleX"), mGLFX.getParameter("rotateAngleY")));
    }

    @Override
    public void prepare(Map<String, Object> initMap) {
        super.prepare(initMap);

        // The casts expect a BooleanParameter and a FloatParam. Any other parameter type throws
        // ClassCastException.
        boolean bInverse = ((BooleanParameter) mGLFX.getParameter("IDS_Vi_Param_Inverse_Name")).value;
        float fXOffset = ((FloatParam) mGLFX.getParameter("IDS_Vi_Param_XOffset_Name")).value;

        // With Inverse the region starts at the offset; otherwise it ends there. Its width is the
        // smaller of the offset and 1 minus the offset, so an offset of 0.3 gives 0.3 to 0.6 with
        // Inverse and 0 to 0.3 without.
        if(bInverse) {
            if(fXOffset<0.5) {
                mfRegionLeft = fXOffset;
                mfRegionRight = fXOffset*2;
            }
            else {
                // From 0.5 up the region is held against the right edge, so an offset of 0.7 gives
                // 0.7 to 1.
                mfRegionLeft = fXOffset;
                mfRegionRight = 1f;
            }
        }
        else {
            if(fXOffset<0.5) {
                mfRegionLeft = 0f;
                mfRegionRight = fXOffset;
            }
            else {
                // An offset of 0.7 gives 0.4 to 0.7, keeping width 0.3. An offset of exactly 0.5
                // lands here and gives 0 to 0.5.
                mfRegionLeft = fXOffset*2f-1f;
                mfRegionRight = fXOffset;
            }
        }

        // An offset of 0 in either mode gives the empty region 0 to 0, so the right bound is
        // raised to 0.001. An offset of 1 gives 1 to 1, so the left bound drops to 0.999. Both
        // tests use exact float equality.
        if(mfRegionLeft==0f) {
            mfRegionRight = Math.max(0.001f,mfRegionRight);
        }
        if(mfRegionRight==1f) {
            mfRegionLeft = Math.min(0.999f,mfRegionLeft);
        }
    }

    @Override
    public void drawRenderObj(Map<String, Object> inputMap) {
        // Unboxing a missing renderToFBO entry throws NullPointerException. The array casts below
        // likewise expect the exact types.
        boolean renderToFBO = (boolean)inputMap.get("renderToFBO");

        String[] oesNameList = (String[]) inputMap.get("oesNameList");
        int[] oesTexIDList = (int[]) inputMap.get("oesTexIDList");
        String[] fboNameList = (String[]) inputMap.get("fboNameList");
        int[] fboTexIDList = (int[]) inputMap.get("fboTexIDList");

        float[] projectionMatrix = (float[]) inputMap.get("projectionMatrix");
        float[] viewMatrix = (float[]) inputMap.get("viewMatrix");
        String renderMode = (String) inputMap.get("renderMode");

        // With no program (-1), the call binds and draws nothing.
        if (mProgramObject != -1) {
            // 1. Select Render Target
            if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) {
                bindFrameBuffer(mOutFBObj, mOutFBTexID);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
            else if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) {
                // Screen output binds the primary framebuffer. A mode matching neither string
                // keeps the current binding.
                bindPrimaryFramebuffer();
                GLRendererBase.checkGlError("glBindFramebuffer:0");
            }

            // 2. Draw Customize Params
            GLRendererBase.setTextureIndex(0);

            // 3. Bind Textuer
            // Use Program
            GLES20.glUseProgram(mProgramObject);
            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", mProgramObject);

            // Bind Texture
            String eName;
            // Names and texture IDs pair up by index, and the extra entries of the longer array
            // are skipped.
            for (int i = 0; i < oesNameList.length && i < oesTexIDList.length; i++) {
                eName = oesNameList[i];
                int tIndex = oesTexIDList[i];
                attachOESTex(mProgramObject, eName, tIndex);
            }

            for (int i = 0; i < fboNameList.length && i < fboTexIDList.length; i++) {
                eName = fboNameList[i];
                int tIndex = fboTexIDList[i];
                attach2DTex(mProgramObject, eName, tIndex);
            }

            // Set ModelViewProjection matrix
            int vertexMatrixHandle = GLES20.glGetUniformLocation(mProgramObject, "u_PMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(vertexMatrixHandle, 1, false, projectionMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            vertexMatrixHandle = GLES20.glGetUniformLocation(mProgramObject, "u_VMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(vertexMatrixHandle, 1, false, viewMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            int iUniformRegionLeft = GLES20.glGetUniformLocation(mProgramObject, "u_RegionLeft");
            GLRendererBase.checkGlError("glGetUniformLocation");
            // The bounds are uploaded on every draw, though only prepare changes them.
            GLES20.glUniform1f(iUniformRegionLeft, mfRegionLeft);
            GLRendererBase.checkGlError("glUniform1f");
            debugLog("Uniform u_RegionLeft(location %d): %f", iUniformRegionLeft, mfRegionLeft);
            int iUniformRegionRight = GLES20.glGetUniformLocation(mProgramObject, "u_RegionRight");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniform1f(iUniformRegionRight, mfRegionRight);
            GLRendererBase.checkGlError("glUniform1f");
            debugLog("Uniform u_RegionRight(location %d): %f", iUniformRegionRight, mfRegionRight);

            // Without an orientationAngle parameter, the angle defaults to 0.
            float fOrientationAngle = 0f;
            FloatParam fpOrientationAngle = (FloatParam) mGLFX.getParameter("orientationAngle");
            if(fpOrientationAngle!=null) {
                fOrientationAngle = fpOrientationAngle.value;
            }
            int iUniformOrientationAngle = GLES20.glGetUniformLocation(mProgramObject, "u_OrientationAngle");
            GLRendererBase.checkGlError("glGetUniformLocation");
            // The angle is sent as a fraction of a full turn, so 90 degrees becomes 0.25.
            GLES20.glUniform1f(iUniformOrientationAngle, fOrientationAngle/360.0f);
            GLRendererBase.checkGlError("glUniform1f");
            debugLog("Uniform u_RegionRight(location %d): %f", iUniformOrientationAngle, fOrientationAngle/360.0f);

            // 4. Draw GLShape
            for (GLShape glShape : mGLShapeList) {
                glShape.draw(mProgramObject, renderToFBO);
                GLRendererBase.checkGlError("draw shape:");
            }
        }

    }
}
