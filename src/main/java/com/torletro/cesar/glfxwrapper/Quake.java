/*
 * Shakes the source image by moving its shape along a direction that turns in fixed steps, then
 * draws it over a solid background colour. The constructor builds one cropped, rotated shape from
 * the effect parameters. prepare must run before drawRenderObj on each frame, because it advances
 * mFrameCount and writes the new translation into mModelMatrix for the first shape. drawRenderObj
 * binds the output target, clears it, binds the handlers and source textures to the main program,
 * uploads the projection and view matrices and draws each shape.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLRendererObj.RenderMode;
import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.ShapeFactory;

import glfx.param.ColorParam;
import glfx.param.ColorParam.ColorValue;
import glfx.param.FloatParam;
import glfx.param.IntParam;
import glfx.param.ParamBinding;

import java.util.Map;

/**
 * Quake implements the Effect.GLFX quake.
 */
public class Quake extends GLRenderHandlerFx {

    private static final float ROCKING_BOUNDARY = 0.4f;

    long mlBeatingDuration;
    float mfStrength;
    float mfOldProgress = -1f;
    int mDirection      = 0;
    /**
     * Reused for every frame; prepare resets it to identity before translating, so offsets never
     * accumulate across frames.
     */
    protected float[] mModelMatrix = new float[16];
    /**
     * Counts prepare calls; each call uses the current count and then increments it, so the
     * direction depends on how many frames have been prepared.
     */
    protected int mFrameCount = 0;

    public Quake(Map<String, Object> sharedData) {
        super(sharedData);
        final String PARAM_IDS_LEFT      = "cropLeft";
        final String PARAM_IDS_TOP       = "cropTop";
        final String PARAM_IDS_WIDTH     = "cropWidth";
        final String PARAM_IDS_HEIGHT    = "cropHeight";
        final String PARAM_IDS_ANGLE_X   = "rotateAngleX";
        final String PARAM_IDS_ANGLE_Y   = "rotateAngleY";
        final String PARAM_IDS_ANGLE_Z   = "rotateAngleZ";

        // Crop comes from the four crop parameters and rotation from the three angle parameters,
        // all read through mGLFX.
        ShapeFactory.Builder builder = new ShapeFactory.Builder();
        builder.setCrop(
                mGLFX.getParameter(PARAM_IDS_LEFT), mGLFX.getParameter(PARAM_IDS_TOP), mGLFX.getParameter(PARAM_IDS_WIDTH), mGLFX.getParameter(PARAM_IDS_HEIGHT));
        this.mGLShapeList.add(
                ShapeFactory.createShape(
                        mGLFX, PARAM_IDS_ANGLE_Z, builder, mGLFX.getParameter(PARAM_IDS_ANGLE_X), mGLFX.getParameter(PARAM_IDS_ANGLE_Y))
        );
    }

    @Override
    public void prepare(Map<String, Object> sharedData) {
        super.prepare(sharedData);

        long startTime  = (Long) sharedData.get("startTime");
        long endTime    = (Long) sharedData.get("endTime");
        long timeUs     = (Long) sharedData.get("timeUs");

        IntParam pFreq   = (IntParam)   mGLFX.getParameter("IDS_Vi_Param_Frequency_Name");
        IntParam pAngle  = (IntParam)   mGLFX.getParameter("IDS_Vi_Param_AngleStart_Name");
        FloatParam pAngleDegree =  (FloatParam) mGLFX.getParameter("IDS_Vi_Param_AngleStep_Name");
        FloatParam pQuakeLevel = (FloatParam)mGLFX.getParameter("IDS_Vi_Param_Quake_Level_Name");

        // Inverts the frequency slider so a higher value means fewer frames per step: with offset
        // 1 and range 9, value 1 gives 10 frames per step and value 10 gives 1. The division below
        // needs freq to be non-zero.
        int freq  = pFreq.offset + pFreq.range +1 - pFreq.value;
        int angle = pAngle.value * 30;
        // The cast truncates to whole degrees, so a step of 0.5 gives 90 and 0.33 gives 59.
        int angledegree = (int) (180 * pAngleDegree.value);
        float quakeLevel = pQuakeLevel.value;

        // Steps the angle once every freq frames: start value 1 (30 degrees), freq 3 and step 90
        // give 30 degrees on frames 0 to 2 and 120 on frames 3 to 5.
        angle = angle + (mFrameCount / freq) * angledegree;
        mFrameCount++;
        // degrees to radians, in float precision
        double radian = angle * 0.017453292f;
        float offsetX = quakeLevel * (float) Math.cos(radian);
        float offsetY = quakeLevel * (float) Math.sin(radian);

        int imgWidth = mViewWidth;
        int imgHeight = mViewHeight;
        // Dividing by the view size makes the same level move less on a larger view: level 10 at 0
        // degrees on a 1000-wide view gives x 0.01. The division is in float, so a zero size gives
        // an infinite or NaN offset, not an exception.
        offsetX = offsetX / imgWidth;
        offsetY = offsetY / imgHeight;


        // Builds a pure translation from identity each frame and hands it to the first shape in
        // the list.
        Matrix.setIdentityM(mModelMatrix , 0);
        Matrix. translateM(mModelMatrix , 0, offsetX, offsetY, 0);
        mGLShapeList.get(0).setModelMatrix(mModelMatrix);
    }

    @Override
    public void drawRenderObj(Map<String, Object> sharedData) {
        boolean isRenderToFBO                       = (boolean)     sharedData.get("renderToFBO");
        String[] oesNameList                        = (String[])    sharedData.get("oesNameList");
        int[] oesTexIDList                          = (int[])       sharedData.get("oesTexIDList");
        String[] fboNameList                        = (String[])    sharedData.get("fboNameList");
        int[] fboTexIDList                          = (int[])       sharedData.get("fboTexIDList");
        float[] projectionMatrix                    = (float[])     sharedData.get("projectionMatrix");
        float[] viewMatrix                          = (float[])     sharedData.get("viewMatrix");
        String renderMode                           = (String)      sharedData.get("renderMode");

        // Channels arrive as 0 to 255 and are scaled to 0 to 1 for glClearColor; this colour shows
        // wherever the shifted shape does not cover the target.
        ColorParam pColor = (ColorParam) mGLFX.getParameter("IDS_Vi_Param_bColor_Name");
        ColorValue pBGColor = pColor.value;
        float r = (float)pBGColor.red /255f;
        float g = (float)pBGColor.green /255f;
        float b = (float)pBGColor.blue /255f;

        int programObject = mProgramObject;

        // An ID of -1 means the main program was not built, and then nothing is bound, cleared or
        // drawn.
        if(programObject != -1) {
            // Any other render mode leaves the current framebuffer bound.
            if (renderMode.equals(RenderMode.RENDER_TO_FBO.toString())) {
                bindFrameBuffer(mOutFBObj, mOutFBTexID);
            } else if (renderMode.equals(RenderMode.RENDER_TO_SCREEN.toString())) {
                bindPrimaryFramebuffer();
                GLRendererBase.checkGlError("glBindFramebuffer:0");
            }

            GLES20.glClearColor(r, g, b, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            GLRendererBase.setTextureIndex(0);

            GLES20.glUseProgram(programObject);
            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", programObject);

            for (ParamBinding handler : mHandlerMap.keySet()) {
                handler.bind(programObject);
                GLRendererBase.checkGlError("Handler doWork");
            }

            // Pairs names with IDs by index and stops at the shorter array, so a surplus name or
            // ID is ignored.
            for (int i = 0; i < oesNameList.length && i < oesTexIDList.length; i++) {
                attachOESTex(programObject, oesNameList[i], oesTexIDList[i]);
            }

            for (int i = 0; i < fboNameList.length && i < fboTexIDList.length; i++) {
                attach2DTex(programObject, fboNameList[i], fboTexIDList[i]);
            }

            int pMatrixLocation = GLES20.glGetUniformLocation(programObject, "u_PMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(pMatrixLocation, 1, false, projectionMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            int vMatrixLocation = GLES20.glGetUniformLocation(programObject, "u_VMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, viewMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            // Shapes are drawn last, after the program, handlers, textures and matrices above are
            // in place.
            for (GLShape drawable : mGLShapeList) {
                drawable.draw(programObject, isRenderToFBO);
                GLRendererBase.checkGlError("draw shape:");
            }
        }
    }
}
