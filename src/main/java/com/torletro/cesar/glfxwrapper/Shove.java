/*
 * Moves two identically cropped shapes by the same progress, keeping them a fixed distance apart
 * along one of four directions. prepare turns the clip time into a progress value, scales it by
 * the percentage parameter and writes a translation into each shape's model matrix. drawRenderObj
 * then draws shape 0 with u_TxIndex 0 and shape 1 with u_TxIndex 1 through the same program. The
 * direction is read once in the constructor, so only prepare changes the shape positions between
 * frames.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.glrenderer.ShapeFactory;

import glfx.param.FloatParam;
import glfx.param.ParamBinding;
import glfx.param.SelectionParam;

import java.util.Iterator;
import java.util.Map;

public class Shove extends GLRenderHandlerFx {
    /**
     * Scratch matrix that prepare resets and translates once per shape before passing it to that
     * shape's setModelMatrix.
     */
    protected float[] mTransformMatrix = new float[16];
    /**
     * Direction index: 0 and 1 move along y, 2 and 3 along x. It is read once from the selection
     * parameter and stays 0 when that parameter is absent.
     */
    int mDirection;

    public Shove(Map<String, Object> parameters) {
        super(parameters);

        ShapeFactory.Builder firstBuilder = new ShapeFactory.Builder();
        firstBuilder.setCrop(mGLFX.getParameter("cropLeft"),
                mGLFX.getParameter("cropTop"),
                mGLFX.getParameter("cropWidth"),
                mGLFX.getParameter("cropHeight"));
        // Shape 0: prepare moves it by (x2, y2), and it is drawn first with u_TxIndex 0.
        mGLShapeList.add(firstBuilder.build());

        ShapeFactory.Builder secondBuilder = new ShapeFactory.Builder();
        secondBuilder.setCrop(mGLFX.getParameter("cropLeft"),
                mGLFX.getParameter("cropTop"),
                mGLFX.getParameter("cropWidth"),
                mGLFX.getParameter("cropHeight"));
        // Shape 1, cropped the same way: prepare moves it by (x1, y1), and it is drawn second with
        // u_TxIndex 1.
        mGLShapeList.add(secondBuilder.build());

        mDirection = 0;
        {
            SelectionParam directionParam = (SelectionParam)
                    mGLFX.getParameter("IDS_Tr_Param_Direction_Name");
            if (directionParam != null) {
                mDirection = directionParam.selection;
            }
        }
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

        if (mProgramObject != -1) {
            if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) {
                bindFrameBuffer(mOutFBObj, mOutFBTexID);
                GLES20.glClearColor(0, 0, 0, 1);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            } else if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) {
                bindPrimaryFramebuffer();

                GLRendererBase.checkGlError("glBindFramebuffer:0");
            }

            GLRendererBase.setTextureIndex(0);

            GLES20.glUseProgram(mProgramObject);
            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", mProgramObject);

            Iterator<ParamBinding> iter = mHandlerMap.keySet().iterator();
            while(iter.hasNext()) {
                ParamBinding paramBinding = iter.next();
                paramBinding.bind(mProgramObject);
                GLRendererBase.checkGlError("Handler doWork");
            }

            for (int i = 0 ; i < oesNameList.length && i < oesTexIDList.length ; i++) {
                attachOESTex(mProgramObject, oesNameList[i], oesTexIDList[i]);
            }

            for (int i = 0 ; i < fboNameList.length && i < fboTexIDList.length ; i++) {
                attach2DTex(mProgramObject, fboNameList[i], fboTexIDList[i]);
            }

            // Set the uniform PVMMatrix
            int uPMHandle = GLES20.glGetUniformLocation(mProgramObject, "u_PMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(uPMHandle, 1, false, projectionMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            int uVMHandle = GLES20.glGetUniformLocation(mProgramObject, "u_VMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(uVMHandle, 1, false, viewMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            // Only u_TxIndex changes between the two draws. The get(0) and get(1) calls rely on
            // the two shapes that the constructor adds.
            int uTxIndex = GLES20.glGetUniformLocation(mProgramObject, "u_TxIndex");
            GLES20.glUniform1i(uTxIndex, 0);
            mGLShapeList.get(0).draw(mProgramObject, renderToFBO);

            GLES20.glUniform1i(uTxIndex, 1);
            mGLShapeList.get(1).draw(mProgramObject, renderToFBO);
        }
    }

    @Override
    public void prepare(Map<String, Object> dataMap) {
        super.prepare(dataMap);

        // Map the current time into [progressStart, progressEnd]
        long startTimeUs = (Long) dataMap.get("startTime");
        long endTimeUs = (Long) dataMap.get("endTime");
        long mCurrentTimeUs = (Long) dataMap.get("timeUs");
        float prevCrossPhase = (Float) dataMap.get("progressStart");
        float nextCrossPhase = (Float) dataMap.get("progressEnd");
        // The time fraction is computed in float: start 0, end 2,000,000 and timeUs 500,000 give
        // 0.25. Equal start and end times give infinity or NaN instead of throwing.
        float crossPhase = GlfxUtils.scaleOffset(nextCrossPhase, prevCrossPhase,
                (float) (mCurrentTimeUs - startTimeUs) / (endTimeUs - startTimeUs),
                prevCrossPhase);

        // Progress scaled by the percentage parameter
        FloatParam percentageParam = (FloatParam) mGLFX.getParameter("IDS_Tr_Param_Percentage_Name");
        // Without a percentage parameter the model matrices are left untouched, so the shapes keep
        // their last offsets.
        if (percentageParam != null) {
            float prog = crossPhase * percentageParam.range + percentageParam.offset;

            float x1 = 0;
            float y1 = 0;
            float x2 = 0;
            float y2 = 0;
            // Each case keeps the two offsets exactly 2 apart, or 2 times width over height along
            // x. For example, direction 0 with prog 0.25 puts shape 0 at y 0.5 and shape 1 at y
            // -1.5, and at prog 1 shape 1 reaches 0 while shape 0 is at 2. Any other direction
            // value leaves both offsets at 0.
            switch (mDirection) {
                case 0:
                    y2 = 2f * prog;
                    y1 = y2 - 2f;
                    break;
                case 1:
                    y2 = -2f * prog;
                    y1 = 2f * (1f - prog);
                    break;
                case 2:
                    // Horizontal offsets are multiplied by the aspect ratio, so for a 1920x1080
                    // view the gap of 2 becomes about 3.56.
                    x2 = -2f * prog * mViewWidth / mViewHeight;
                    x1 = 2f * (1f - prog) * mViewWidth / mViewHeight;
                    break;
                case 3:
                    x2 = 2f * prog * mViewWidth / mViewHeight;
                    x1 = 2f * (prog - 1f) * mViewWidth / mViewHeight;
                    break;
            }
            // Resetting to identity before each translate keeps shape 1's offset out of shape 0's
            // matrix.
            Matrix.setIdentityM(mTransformMatrix, 0);
            Matrix.translateM(mTransformMatrix, 0, x1, y1, 0);
            mGLShapeList.get(1).setModelMatrix(mTransformMatrix);

            Matrix.setIdentityM(mTransformMatrix, 0);
            Matrix.translateM(mTransformMatrix, 0, x2, y2, 0);
            mGLShapeList.get(0).setModelMatrix(mTransformMatrix);
        }
    }
}
