/*
 * Renders a transition that splits the frame into a grid of square blocks, each with a random
 * threshold and a random displacement, and draws them with a shader program driven by a progress
 * value. prepare sizes the blocks from the view resolution. When that size changes, it rebuilds
 * the position, offset, texture-coordinate, threshold and index buffers through ConstructPolygons,
 * and it turns the clip time into mfMoveProgress. drawRenderObj then binds the target framebuffer,
 * parameters, textures, matrices and those buffers and issues one indexed draw. prepare must run
 * before drawRenderObj, because the buffers stay null until the first ConstructPolygons.
 */
package com.torletro.cesar.glfxwrapper;

import com.torletro.cesar.glrenderer.RenderUtils;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.glrenderer.ShapeFactory;

import glfx.param.FloatParam;
import glfx.param.ParamBinding;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Map;
import java.util.Random;

public class Blizzard extends GLRenderHandlerFx {

    private ShortBuffer mIndicesBuffer;
    private FloatBuffer mPositionBuffer;
    private FloatBuffer mPositionOffsetBuffer;
    private FloatBuffer mTxCoordBuffer;
    private FloatBuffer mThresholdBuffer;
    private short[] mIndices;
    private float[] mPosition;
    private float[] mPositionOffset;
    private float[] mTxCoord;
    private float[] mThreshold;
    /**
     * Eased and folded progress set in prepare and sent as u_MoveProgress in drawRenderObj; for
     * input progress in [0,1] it is 0 at both ends and peaks at 0.808 in the middle.
     */
    protected float mfMoveProgress;
    /**
     * Block edge in pixels; it starts at 0 so the first prepare always differs from its computed
     * size (at least 1) and builds the geometry. ConstructPolygons may double it.
     */
    private int m_nBlockSize = 0;
    /**
     * Number of quads in the grid; each quad has 4 vertices and 6 indices.
     */
    private int m_uPolygonCount = 0;

    /**
     * Registers two shapes built from the same four crop parameters of the effect.
     */
    public Blizzard(Map<String, Object> glfx) {
        super(glfx);
        mGLShapeList.add(new ShapeFactory.Builder()
                .setCrop(
                        mGLFX.getParameter("cropLeft"),
                        mGLFX.getParameter("cropTop"),
                        mGLFX.getParameter("cropWidth"),
                        mGLFX.getParameter("cropHeight")).build());
        mGLShapeList.add(new ShapeFactory.Builder()
                .setCrop(
                        mGLFX.getParameter("cropLeft"),
                        mGLFX.getParameter("cropTop"),
                        mGLFX.getParameter("cropWidth"),
                        mGLFX.getParameter("cropHeight")).build());
    }

    /**
     * Builds the block grid in normalized device coordinates and fills the arrays and direct
     * buffers that drawRenderObj reads; it needs mViewWidth, mViewHeight and a positive
     * m_nBlockSize.
     */
    private void ConstructPolygons() {
        int nTempBlockSize = m_nBlockSize;
        // Ceiling divisions: nTemp_uRow holds the count of blocks across the width and
        // nTemp_uColumn the count down the height.
        int nTemp_uRow = (mViewWidth + nTempBlockSize - 1) / nTempBlockSize;
        int nTemp_uColumn = (mViewHeight + nTempBlockSize - 1) / nTempBlockSize;
        m_uPolygonCount = nTemp_uRow * nTemp_uColumn;
        // Indices are drawn as GL_UNSIGNED_SHORT and each quad uses 4 vertices, so the block size
        // doubles until the highest vertex index fits in 16 bits. Example: 1600x1600 gets block 10
        // from prepare, giving 160x160 = 25600 quads and 102400 vertices, so it doubles to 20,
        // giving 80x80 = 6400 quads and 25600 vertices.
        while (true) {
            if (m_uPolygonCount * 4 <= 65535) {
                break;
            }
            nTempBlockSize *= 2;
            // Writes the doubled size back to the field that prepare compares with its own
            // computed size.
            m_nBlockSize = nTempBlockSize;
            nTemp_uRow = (mViewWidth + m_nBlockSize - 1) / m_nBlockSize;
            nTemp_uColumn = (mViewHeight + m_nBlockSize - 1) / m_nBlockSize;
            m_uPolygonCount = nTemp_uRow * nTemp_uColumn;
        }

        // Per quad: 4 vertices of 2 floats each for position, offset and texture coordinate, 1
        // threshold per vertex, and 6 indices for two triangles.
        mPosition = new float[8 * m_uPolygonCount];
        mPositionOffset = new float[8 * m_uPolygonCount];
        mTxCoord = new float[8 * m_uPolygonCount];
        mIndices = new short[6 * m_uPolygonCount];
        mThreshold = new float[4 * m_uPolygonCount];

        // initialize vertex buffers
        mPositionBuffer = RenderUtils.toFloatBuffer(ByteBuffer.allocateDirect(4 * mPosition.length));
        mPositionOffsetBuffer = RenderUtils.toFloatBuffer(ByteBuffer.allocateDirect(4 * mPositionOffset.length));
        mTxCoordBuffer = RenderUtils.toFloatBuffer(ByteBuffer.allocateDirect(4 * mTxCoord.length));
        // Two bytes per short index, against four per float for the buffers above.
        mIndicesBuffer = RenderUtils.toShortBuffer(ByteBuffer.allocateDirect(2 * mIndices.length));
        mThresholdBuffer = RenderUtils.toFloatBuffer(ByteBuffer.allocateDirect(4 * mThreshold.length));

        // Block size as a fraction of the view in [0,1]; positions double it for the 2-unit NDC
        // span. With ceiling division the last row or column can reach past 1, e.g. width 1000
        // with block 6 gives 167 columns ending at 1.002.
        float fColStep = (float)m_nBlockSize/(float)mViewWidth;
        float fRowStep = (float)m_nBlockSize/(float)mViewHeight;

        // Fixed seed so the block layout is reproducible
        final long seed = 20150729;
        // Random draws happen per block in a fixed order (threshold, X shift, optional X
        // magnitude, Y shift, optional Y magnitude), so adding or reordering any call changes the
        // whole layout.
        Random rRand = new Random(seed);
        int nPosIndex = 0, nOffsetIndex = 0, nTxIndex = 0, nIndicesIndex = 0, nThresholdIndex = 0;
        for (int nRowIter = 0; nRowIter < nTemp_uColumn; ++nRowIter) {
            for (int nColIter = 0; nColIter < nTemp_uRow; ++nColIter) {
                // The same value in [0,1) goes to all four vertices, so each block has one
                // threshold.
                float fTreshold = (float) rRand.nextDouble();
                // Random pixel shift in [-0.25,0.25) of the width; the block's column distance
                // from the centre column is compared with it to choose the direction.
                float fRandomOffsetX = (float) rRand.nextDouble() * 0.5f - 0.25f;
                int nRandomCoordinateX = (int) (fRandomOffsetX * mViewWidth);
                int nCenterCol = nTemp_uRow / 2;
                float fValX = 0.f;
                // Greater gives a negative offset of up to width/2 + shift pixels, smaller gives a
                // positive one of up to width/2 - shift, and equal gives no horizontal offset and
                // no extra random draw.
                if (nColIter - nCenterCol > nRandomCoordinateX) {
                    fValX = (float) rRand.nextDouble() * (mViewWidth / 2 + nRandomCoordinateX) * -1;
                } else if (nColIter - nCenterCol < nRandomCoordinateX) {
                    fValX = (float) rRand.nextDouble() * (mViewWidth / 2 - nRandomCoordinateX);
                }
                // Pixels to NDC, where the full width spans 2 units.
                float fNewOffsetX = fValX * 2.0f / mViewWidth;
                float fRandomOffsetY = (float) rRand.nextDouble() * 0.5f - 0.25f;
                int nRandomCoordinateY = (int) (fRandomOffsetY * mViewHeight);
                int nCenterRow = nTemp_uColumn / 2;
                float fValY = 0.f;
                // Same choice as for X, using the row distance from the centre row and the view
                // height.
                if (nRowIter - nCenterRow > nRandomCoordinateY) {
                    fValY = (float) rRand.nextDouble() * (mViewHeight / 2 + nRandomCoordinateY) * -1;
                } else if (nRowIter - nCenterRow < nRandomCoordinateY) {
                    fValY = (float) rRand.nextDouble() * (mViewHeight / 2 - nRandomCoordinateY);
                }
                float fNewOffsetY = fValY * 2.0f / mViewHeight;

                // Corners in the order top-left, top-right, bottom-right, bottom-left; y starts at
                // +1 and falls with the row, so row 0 is at the top.
                mPosition[nPosIndex++] = -1.0f + 2.0f * (nColIter * fColStep);
                mPosition[nPosIndex++] = 1.0f - 2.0f * (nRowIter * fRowStep);
                mPosition[nPosIndex++] = -1.0f + 2.0f * ((nColIter + 1) * fColStep);
                mPosition[nPosIndex++] = 1.0f - 2.0f * (nRowIter * fRowStep);
                mPosition[nPosIndex++] = -1.0f + 2.0f * ((nColIter + 1) * fColStep);
                mPosition[nPosIndex++] = 1.0f - 2.0f * ((nRowIter + 1) * fRowStep);
                mPosition[nPosIndex++] = -1.0f + 2.0f * (nColIter * fColStep);
                mPosition[nPosIndex++] = 1.0f - 2.0f * ((nRowIter + 1) * fRowStep);

                // All four corners get the same offset pair.
                mPositionOffset[nOffsetIndex++] = fNewOffsetX;
                mPositionOffset[nOffsetIndex++] = fNewOffsetY;
                mPositionOffset[nOffsetIndex++] = fNewOffsetX;
                mPositionOffset[nOffsetIndex++] = fNewOffsetY;
                mPositionOffset[nOffsetIndex++] = fNewOffsetX;
                mPositionOffset[nOffsetIndex++] = fNewOffsetY;
                mPositionOffset[nOffsetIndex++] = fNewOffsetX;
                mPositionOffset[nOffsetIndex++] = fNewOffsetY;

                // Same corner order as the positions, with v growing from 0 at row 0, opposite to
                // the NDC y above.
                mTxCoord[nTxIndex++] = (nColIter * fColStep);
                mTxCoord[nTxIndex++] = (nRowIter * fRowStep);
                mTxCoord[nTxIndex++] = ((nColIter + 1) * fColStep);
                mTxCoord[nTxIndex++] = (nRowIter * fRowStep);
                mTxCoord[nTxIndex++] = ((nColIter + 1) * fColStep);
                mTxCoord[nTxIndex++] = ((nRowIter + 1) * fRowStep);
                mTxCoord[nTxIndex++] = (nColIter * fColStep);
                mTxCoord[nTxIndex++] = ((nRowIter + 1) * fRowStep);

                mThreshold[nThresholdIndex++] = fTreshold;
                mThreshold[nThresholdIndex++] = fTreshold;
                mThreshold[nThresholdIndex++] = fTreshold;
                mThreshold[nThresholdIndex++] = fTreshold;
            }
        }

        short nVertexIndex = 0;
        // Two triangles per quad, (0,1,2) and (2,3,0) relative to its first vertex. The short
        // casts wrap above 32767, but GL_UNSIGNED_SHORT reads the same bits as values up to 65535,
        // and the size loop keeps every index below that.
        for (nIndicesIndex = 0; nIndicesIndex < m_uPolygonCount; ++nIndicesIndex) {
            mIndices[nIndicesIndex * 6] = nVertexIndex;
            mIndices[nIndicesIndex * 6 + 1] = (short) (nVertexIndex + 1);
            mIndices[nIndicesIndex * 6 + 2] = (short) (nVertexIndex + 2);
            mIndices[nIndicesIndex * 6 + 3] = (short) (nVertexIndex + 2);
            mIndices[nIndicesIndex * 6 + 4] = (short) (nVertexIndex + 3);
            mIndices[nIndicesIndex * 6 + 5] = nVertexIndex;
            nVertexIndex += 4;
        }

        // initialize byte buffers
        mPositionBuffer.position(0);
        // Filled from position 0; drawRenderObj rewinds each buffer again before passing it to GL.
        mPositionBuffer.put(mPosition, 0, mPosition.length);
        mPositionOffsetBuffer.position(0);
        mPositionOffsetBuffer.put(mPositionOffset, 0, mPositionOffset.length);
        mTxCoordBuffer.position(0);
        mTxCoordBuffer.put(mTxCoord, 0, mTxCoord.length);
        mIndicesBuffer.position(0);
        mIndicesBuffer.put(mIndices, 0, mIndices.length);
        mThresholdBuffer.position(0);
        mThresholdBuffer.put(mThreshold, 0, mThreshold.length);
    }

    /**
     * Draws the whole grid in one call from the ConstructPolygons buffers, using mfMoveProgress
     * from the last prepare; nothing is drawn while mProgramObject is -1.
     */
    @Override
    public void drawRenderObj(Map<String, Object> glRenderObj)  {
        // The map must hold every key read here; a missing renderToFBO or renderMode entry throws
        // when it is unboxed or compared.
        boolean isRenderToFBO = ((Boolean) glRenderObj.get("renderToFBO")).booleanValue();
        String[] oesNameList = (String[]) glRenderObj.get("oesNameList");
        int[] oesTexIDList = (int[]) glRenderObj.get("oesTexIDList");
        String[] fboNameList = (String[]) glRenderObj.get("fboNameList");
        int[] fboTexIDList = (int[]) glRenderObj.get("fboTexIDList");
        float[] projectionMatrix = (float[]) glRenderObj.get("projectionMatrix");
        float[] viewMatrix = (float[]) glRenderObj.get("viewMatrix");
        String swapMode = (String)glRenderObj.get("renderMode");
        if (mProgramObject != -1) {
            // An FBO target is cleared to opaque black first; any other renderMode string leaves
            // the current framebuffer binding as it is.
            if (swapMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())){
                bindFrameBuffer(mOutFBObj, mOutFBTexID);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }else if(swapMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) {
                bindPrimaryFramebuffer();
                GLRendererBase.checkGlError("glBindFramebuffer:0");
            }

            // Resets GLRendererBase's texture index to 0 before the attach calls below.
            GLRendererBase.setTextureIndex(0);
            GLES20.glUseProgram(mProgramObject);
            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", mProgramObject);

            for (ParamBinding binding : mHandlerMap.keySet()) {
                binding.bind(mProgramObject);
                GLRendererBase.checkGlError("Handler doWork");
            }

            // Pairs names with IDs by position and stops at the shorter list.
            for (int i = 0; i < oesNameList.length && i < oesTexIDList.length; i++) {
                attachOESTex(mProgramObject, oesNameList[i], oesTexIDList[i]);
            }
            for (int i = 0; i < fboNameList.length && i < fboTexIDList.length; i++) {
                attach2DTex(mProgramObject, fboNameList[i], fboTexIDList[i]);
            }

            int projectionLoc = GLES20.glGetUniformLocation(mProgramObject, "u_PMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(projectionLoc, 1, false, projectionMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");
            // Mirrors Y for FBO output by left-multiplying with mRevYMatrix into a new array, so
            // the caller's viewMatrix array is left unchanged; this uses the renderToFBO flag, not
            // renderMode.
            if (isRenderToFBO) {
                float[] tempResultMatrix = new float[16];
                Matrix.multiplyMM(tempResultMatrix, 0, mRevYMatrix, 0, viewMatrix, 0);
                viewMatrix = tempResultMatrix;
            }
            int viewLoc = GLES20.glGetUniformLocation(mProgramObject, "u_VMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(viewLoc, 1, false, viewMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");
            // Sends the progress computed in prepare.
            int nHandleMParameter_Progress = GLES20.glGetUniformLocation(mProgramObject, "u_MoveProgress");
            GLES20.glUniform1f(nHandleMParameter_Progress, mfMoveProgress);

            // Set the position coordinate attribute
            int nHandlePositionAttributes = GLES20.glGetAttribLocation(mProgramObject, "a_position");
            // glVertexAttribPointer with a client buffer reads from the buffer's current position,
            // so each buffer is rewound first; stride 0 means tightly packed pairs.
            mPositionBuffer.position(0);
            GLES20.glVertexAttribPointer(nHandlePositionAttributes,
                            2,
                            GLES20.GL_FLOAT,
                            false,
                            0,
                            mPositionBuffer);

            GLES20.glEnableVertexAttribArray(nHandlePositionAttributes);

            // Set the position offset coordinate attribute
            int nHandlePositionOffsetAttributes = GLES20.glGetAttribLocation(mProgramObject, "a_positionOffset");
            mPositionOffsetBuffer.position(0);
            GLES20.glVertexAttribPointer(nHandlePositionOffsetAttributes,
                            2,
                            GLES20.GL_FLOAT,
                            false,
                            0,
                            mPositionOffsetBuffer);

            GLES20.glEnableVertexAttribArray(nHandlePositionOffsetAttributes);

            // Set texture coordinate attribute
            int nHandleTxCoordAttributes = GLES20.glGetAttribLocation(mProgramObject, "a_texCoords");
            mTxCoordBuffer.position(0);
            GLES20.glVertexAttribPointer(nHandleTxCoordAttributes,
                            2,
                            GLES20.GL_FLOAT,
                            false,
                            0,
                            mTxCoordBuffer);
            GLES20.glEnableVertexAttribArray(nHandleTxCoordAttributes);

            // Set threshold attribute
            int nHandleThresholdAttributes = GLES20.glGetAttribLocation(mProgramObject, "a_Threshold");
            mThresholdBuffer.position(0);
            // One float per vertex, matching the four copies per block written in
            // ConstructPolygons.
            GLES20.glVertexAttribPointer(nHandleThresholdAttributes,
                            1,
                            GLES20.GL_FLOAT,
                            false,
                            0,
                            mThresholdBuffer);
            GLES20.glEnableVertexAttribArray(nHandleThresholdAttributes);

            // Draw
            mIndicesBuffer.position(0);
            // Six indices per quad; the count must match m_uPolygonCount from the last
            // ConstructPolygons.
            GLES20.glDrawElements(GLES20.GL_TRIANGLES,
                    6 * m_uPolygonCount,
                    GLES20.GL_UNSIGNED_SHORT,
                    mIndicesBuffer);
        }
    }
    /**
     * Identity with the Y-scale element (column-major index 5) set to -1 in init; it mirrors Y in
     * drawRenderObj.
     */
    private float []mRevYMatrix = new float[16];
    @Override
    public void init(Map<String,Object> glRenderParams) {
        super.init(glRenderParams);
        Matrix.setIdentityM(mRevYMatrix,0);
        mRevYMatrix[5] = -1;
    }

    /**
     * Runs before drawing: rebuilds the grid when the block size changes and computes
     * mfMoveProgress from the clip time.
     */
    @Override
    public void prepare(Map<String,Object> glRenderParams) {
        super.prepare(glRenderParams);

        // Block size depends on the original resolution
        int nResOriginalBlockSize = (Math.max(mViewWidth, mViewHeight) * 2) / 320;
        // Long side divided by 160, at least 1; e.g. 1920x1080 gives 12, so 160x90 = 14400 quads,
        // within the 16-bit limit.
        if (nResOriginalBlockSize < 1) nResOriginalBlockSize = 1;
        // Rebuilds only when the computed size differs from the stored one.
        if (m_nBlockSize != nResOriginalBlockSize) {
            m_nBlockSize = nResOriginalBlockSize;
            // When nBlockSize is changed, we need to reconstruct whole vertex buffers again
            ConstructPolygons();
        }

        // All five entries must be present, since the casts unbox and a missing key throws.
        long startFrameTime = (long) glRenderParams.get("startTime");
        long endFrameTime = (long) glRenderParams.get("endTime");
        long clipRequestTime = (long) glRenderParams.get("timeUs");
        float transProgressStart = (float) glRenderParams.get("progressStart");
        float transProgressEnd = (float) glRenderParams.get("progressEnd");

        // Fraction of the clip elapsed; endTime must differ from startTime or the float division
        // gives infinity or NaN. E.g. start 0, end 2000000, time 500000 gives 0.25.
        float fPlayProgress = (float) (clipRequestTime - startFrameTime) / (float) (endFrameTime - startFrameTime);
        // Passed through GlfxUtils.scaleOffset with the transition's progressStart and
        // progressEnd.
        float fRelativeTime = GlfxUtils.scaleOffset(transProgressEnd, transProgressStart, fPlayProgress, transProgressStart);
        mfMoveProgress = fRelativeTime;

        // Optional parameter; when present, the progress is rescaled by its offset and range.
        FloatParam vgParam_Percentage = (FloatParam) mGLFX.getParameter("IDS_Tr_Param_Percentage_Name");
        if (vgParam_Percentage != null) {
            mfMoveProgress = vgParam_Percentage.offset + mfMoveProgress * vgParam_Percentage.range; // map [0,1] onto the parameter's range
        }

        // Set duration window to 30%
        final float MoveWindow = 0.3f;
        // Between 0.3 and 0.7 the progress is reduced by 2.4 times the square of its distance past
        // 0.3, e.g. 0.4 becomes 0.4 - 0.01*2.4 = 0.376. The upper branch mirrors this around 0.5,
        // so 0.6 becomes 0.624.
        if (mfMoveProgress > MoveWindow && mfMoveProgress < (1.0f - MoveWindow)) {
            if (mfMoveProgress < 0.5f)
                mfMoveProgress = mfMoveProgress - (mfMoveProgress - MoveWindow) * ((mfMoveProgress - MoveWindow) * (MoveWindow * 8.0f));
            else
                mfMoveProgress = 1.0f - (1.0f - mfMoveProgress - (1.0f - mfMoveProgress - MoveWindow) * ((1.0f - mfMoveProgress - MoveWindow) * (MoveWindow * 8.0f)));
        }

        // Folds into a triangle that rises from 0 at progress 0 to its peak at 0.5 and falls back
        // to 0 at 1, then doubles it: 0.25 gives 0.5, 0.376 gives 0.752, and exactly 0.5 (upper
        // branch, 0.596) folds to 0.404 and gives 0.808.
        mfMoveProgress = 0.5f - java.lang.Math.abs(mfMoveProgress - 0.5f);
        mfMoveProgress *= 2.0f;
    }

}
