/*
 * Renders a transition that cuts the frame into SPIN_COUNT vertical strips. Each strip drawn with
 * texture index 0 hinges on its bottom edge and turns away. Each strip drawn with texture index 1
 * hinges on its top edge and swings down, overshooting a few times before it settles. init must
 * run first: it builds the shared quad, the per-strip texture coordinates, the index buffer and
 * both SpinInfo arrays, and sets each strip's x offset. prepare turns clip time into progress and
 * writes each strip's rotation into those arrays. drawRenderObj reads the arrays and draws two
 * passes of strips with a camera set up in init.
 */
package com.torletro.cesar.glfxwrapper;

import com.torletro.cesar.glrenderer.RenderUtils;
import util.PathUtils;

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
import util.SharedHelpers;

public class Splice3D extends GLRenderHandlerFx {
    /**
     * Number of vertical strips; the strip half width, the texture coordinate slices and both draw
     * loops all divide the frame by it.
     */
    private static final int SPIN_COUNT = 18;
    /**
     * Progress span over which one incoming strip settles; with the 0.02 delay and the
     * mSpinInterval_In stagger, strip 17 finishes at 0.02 + 17 × 0.021352943 + 0.617 ≈ 1.0.
     */
    private static final float SPIN_DURATION_IN = 0.617f;
    /**
     * Progress span of one outgoing strip's turn to -110°; strip 17 starts at 17 × 0.0098041175 ≈
     * 0.1667 and ends near 0.25.
     */
    private static final float SPIN_DURATION_OUT = 0.08333f;
    /**
     * One quad shared by every strip, centred on x = 0 and spanning y from -1 to 1; the model
     * matrix moves it into place.
     */
    private FloatBuffer mPositionBuffer;
    /**
     * Texture coordinates for all strips back to back, 8 floats per strip, so strip i starts at
     * float i × 8.
     */
    private FloatBuffer mTxCoordBuffer;
    private ShortBuffer mIndicesBuffer;
    /**
     * Entries stay null until init fills them, so prepare and drawRenderObj must not run before
     * init.
     */
    private SpinInfo mSpinInfoOut[] = new SpinInfo[SPIN_COUNT];
    private SpinInfo mSpinInfoIn[] = new SpinInfo[SPIN_COUNT];
    private float mHalfWidth;
    private float mRatio;
    /**
     * Progress delay between consecutive incoming strips, so strip i starts turning at 0.02 + i ×
     * this.
     */
    private static final float mSpinInterval_In  = 0.021352943f;
    private static final float mSpinInterval_Out = 0.0098041175f;
    /**
     * Camera built in init; drawRenderObj uploads these rather than matrices from nativeResources.
     */
    private float[] mLocalProjectionMatrix = new float[16];
    protected float[] localViewMatrix = new float[16];

    public Splice3D(Map<String, Object> nativeResources) {
        super(nativeResources);

        ShapeFactory.Builder shapeBuilder = new ShapeFactory.Builder();
        shapeBuilder.setCrop(mGLFX.getParameter("cropLeft"), mGLFX.getParameter("cropTop"), mGLFX.getParameter("cropWidth"), mGLFX.getParameter("cropHeight"));
        mGLShapeList.add(shapeBuilder.build());
        ShapeFactory.Builder shapeBuilder2 = new ShapeFactory.Builder();
        shapeBuilder2.setCrop(mGLFX.getParameter("cropLeft"), mGLFX.getParameter("cropTop"), mGLFX.getParameter("cropWidth"), mGLFX.getParameter("cropHeight"));
        mGLShapeList.add(shapeBuilder2.build());
    }

    @Override
    public void init(Map<String, Object> nativeResources) {
        super.init(nativeResources);

        // The integer view width is cast before dividing so the ratio keeps its fraction; 1920 ×
        // 1080 gives 1.777…
        float ratio = (float) mViewWidth / mViewHeight;
        mRatio = ratio;
        // With the near plane at 4, a half height of 0.8 and the eye at z = 5, the z = 0 plane
        // shows y ±0.8 × 5 / 4 = ±1 and x ±ratio, so the strips exactly fill the frame.
        Matrix.frustumM(mLocalProjectionMatrix, 0, -ratio * 0.8f, ratio * 0.8f, -0.8f, 0.8f, 4f, 8f);
        Matrix.setLookAtM(localViewMatrix, 0, 0f, 0f, 5f, 0f, 0f, 0f, 0f, 1.0f, 0.0f);

        if (mPositionBuffer != null) {
            mPositionBuffer = null;
        }
        // 18 strips of width 2 × mHalfWidth cover 2 × ratio; a ratio of 1.777… gives a half width
        // of about 0.0988.
        mHalfWidth = mRatio / SPIN_COUNT;
        // Vertices run top-left, bottom-left, bottom-right, top-right, which is counter-clockwise
        // seen from the camera at +z, so they survive the back-face culling enabled in
        // drawRenderObj.
        float[] vPositions = {
                -mHalfWidth, 1f, 0f,
                -mHalfWidth, -1f, 0f,
                mHalfWidth, -1f, 0f,
                mHalfWidth, 1f, 0f
        };
        // direct buffer viewed as a FloatBuffer
        mPositionBuffer = RenderUtils.toFloatBuffer(ByteBuffer.allocateDirect(vPositions.length * 4));
        mPositionBuffer.position(0);
        mPositionBuffer.put(vPositions, 0, vPositions.length);
        if (mTxCoordBuffer != null) {
            mTxCoordBuffer = null;
        }
        float[] vTransCoord = new float[SPIN_COUNT * 4 * 2];
        // Strip i samples u from i/18 to (i+1)/18, with v = 0 on the top vertices and v = 1 on the
        // bottom; strip 2 covers u 0.111 to 0.167.
        for (int i = 0, index = 0; i < SPIN_COUNT; i++, index += 8) {
            vTransCoord[index] = i * (1.0f / SPIN_COUNT);
            vTransCoord[index + 1] = 0f;
            vTransCoord[index + 2] = i * (1.0f / SPIN_COUNT);
            vTransCoord[index + 3] = 1f;
            vTransCoord[index + 4] = (i + 1) * (1.0f / SPIN_COUNT);
            vTransCoord[index + 5] = 1f;
            vTransCoord[index + 6] = (i + 1) * (1.0f / SPIN_COUNT);
            vTransCoord[index + 7] = 0f;
        }
        mTxCoordBuffer = RenderUtils.toFloatBuffer(ByteBuffer.allocateDirect(vTransCoord.length * 4));
        mTxCoordBuffer.position(0);
        mTxCoordBuffer.put(vTransCoord, 0, vTransCoord.length);

        if (mIndicesBuffer != null) {
            mIndicesBuffer = null;
        }

        // Triangles 0-1-2 and 2-3-0 keep the vertices' counter-clockwise winding.
        short[] indices = { 0, 1, 2, 2, 3, 0};

        // direct buffer viewed as a ShortBuffer
        mIndicesBuffer = RenderUtils.toShortBuffer(ByteBuffer.allocateDirect(indices.length * 2));
        mIndicesBuffer.position(0);
        mIndicesBuffer.put(indices, 0, indices.length);
    
        // Outgoing strip i is centred at -ratio + mHalfWidth + 2 × mHalfWidth × i, which runs from
        // -ratio + mHalfWidth at i = 0 to ratio - mHalfWidth at i = 17.
        for (int i = 0; i < SPIN_COUNT; i++) {
            mSpinInfoOut[i] = new SpinInfo();
            mSpinInfoOut[i].offset = mHalfWidth * 2 * i + (-mRatio + mHalfWidth);

            mSpinInfoIn[i] = new SpinInfo();
            // Incoming offsets come from PathUtils.lerp, given the same half width, a factor of 2,
            // the index and the same left start.
            mSpinInfoIn[i].offset = PathUtils.lerp(mHalfWidth, 2.f, i, -mRatio + mHalfWidth);
        }
    }

    @Override
    public void prepare(Map<String, Object> nativeResources) {
        super.prepare(nativeResources);

        // Each key must be present with a Long or Float value; a missing key unboxes null and
        // throws.
        long startTimeUs = (Long) nativeResources.get("startTime");
        long endTimeUs = (Long) nativeResources.get("endTime");
        long timeUs = (Long) nativeResources.get("timeUs");
        float progressStart = (Float) nativeResources.get("progressStart");
        float progressEnd = (Float) nativeResources.get("progressEnd");
        // Fraction of the clip elapsed, 0 at startTime and 1 at endTime; equal start and end
        // divide by float zero and give infinity or NaN, not an exception.
        float progress = (float) (timeUs - startTimeUs) / (endTimeUs - startTimeUs);
        progress = SharedHelpers.scaleDifference(progressEnd, progressStart, progress, progressStart);

        String idParamPercentage = "IDS_Tr_Param_Percentage_Name";

        FloatParam paramPercentage = null;
        paramPercentage = (FloatParam)mGLFX.getParameter(idParamPercentage);
        // Without the percentage parameter no rotation is written, so the strips keep their last
        // values, which are all 0 after init.
        if(paramPercentage != null) {

            // An offset of 0 and a range of 1 leave progress unchanged.
            progress = paramPercentage.offset + progress * paramPercentage.range;
            float temp;
            for (int i = 0; i < SPIN_COUNT; i++) {
                // Each outgoing strip turns linearly from 0 to -110° about its bottom edge; at
                // progress 0.05, strip 2 gets (0.05 - 0.0196) / 0.08333 ≈ 0.365, about -40°.
                temp = (progress - mSpinInterval_Out * i) / SPIN_DURATION_OUT;
                temp = Math.min(1f, temp);
                temp = Math.max(0f, temp);
                mSpinInfoOut[i].rotate = temp * -110.f;

                float delayTime = 0.02f;
                // The incoming phase is clamped to 0..1 and starts 0.02 after the outgoing one,
                // plus the per-strip stagger.
                temp = (progress - delayTime - mSpinInterval_In * i) / SPIN_DURATION_IN;
                temp = Math.min(1f, temp);
                temp = Math.max(0f, temp);
                // The five branches join end to end: 105° falls to -30° on an eased curve, then
                // rises to 20°, drops to -10°, rises to 5° and ends at 0°, so each strip lands
                // flat at phase 1.
                if (temp < 0.5f) {
                    temp = temp / 0.5f;
                    temp = 1.f - temp;
                    mSpinInfoIn[i].rotate = temp * temp * 135.f - 30.f;
                } else if (temp < 0.75f) {
                    temp = (temp - 0.5f) / 0.25f;
                    mSpinInfoIn[i].rotate = temp * 50.f - 30.f;
                } else if (temp < 0.865f) {
                    temp = (temp - 0.75f) / 0.115f;
                    temp = 1.f - temp;
                    mSpinInfoIn[i].rotate = temp * 30.f - 10.f;
                } else if (temp < 0.946f) {
                    temp = (temp - 0.865f) / 0.081f;
                    mSpinInfoIn[i].rotate = temp * 15.f - 10.f;
                } else {
                    temp = (temp - 0.946f) / 0.054f;
                    temp = 1.f - temp;
                    mSpinInfoIn[i].rotate = temp * 5.f;
                }
            }
        }
    }

    @Override
    public void drawRenderObj(Map<String, Object> nativeResources) {
        int programObject, frameBufferObject;
        boolean facelabel = false;

        // Same key and cast rules as prepare: renderToFBO, renderMode and the name and ID arrays
        // must all be present.
        boolean renderToFbo = (Boolean)nativeResources.get("renderToFBO");
        String[] oesNameList = (String[])nativeResources.get("oesNameList");
        int[] oesTexIDList = (int[])nativeResources.get("oesTexIDList");

        String[] fboNameList = (String[])nativeResources.get("fboNameList");
        int[] fboTexIDList = (int[])nativeResources.get("fboTexIDList");

        int txCoordAttribLoc;
        int posCoordAttribLoc;
        int modelMatrixLoc;
        int vMatrixLoc;
        int pMatrixLoc;

        String renderMode = (String)nativeResources.get("renderMode");
        // While mProgramObject is -1, nothing is bound, cleared or drawn.
        if (mProgramObject != -1) {
            programObject = mProgramObject;
            // Only these two modes bind and clear a target; any other renderMode draws into
            // whichever framebuffer is already bound.
            if(renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) {
                bindFrameBuffer(mOutFBObj, mOutFBTexID);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            } else if(renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) {
                frameBufferObject = 0;
                bindPrimaryFramebuffer();
                GLRendererBase.checkGlError("glBindFramebuffer:"+frameBufferObject);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }

            GLRendererBase.setTextureIndex(facelabel ? 1 : 0);
            GLES20.glUseProgram(programObject);
            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", programObject);

            for (ParamBinding handler : mHandlerMap.keySet()) {
                handler.bind(programObject);
                GLRendererBase.checkGlError("Handler doWork");
            }

            // Names pair with IDs by index and stop at the shorter array, so surplus entries are
            // ignored.
            for (int i = 0; i < oesNameList.length && i < oesTexIDList.length; i++) {
                attachOESTex(programObject, oesNameList[i], oesTexIDList[i]);
            }
            for (int i = 0; i < fboNameList.length && i < fboTexIDList.length; i++) {
                attach2DTex(programObject, fboNameList[i], fboTexIDList[i]);
            }

            pMatrixLoc = GLES20.glGetUniformLocation(programObject, "u_PMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(pMatrixLoc, 1, false, mLocalProjectionMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            vMatrixLoc = GLES20.glGetUniformLocation(programObject, "u_VMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(vMatrixLoc, 1, false, localViewMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            int texIndexLoc = GLES20.glGetUniformLocation(programObject, "u_TxIndex");
            posCoordAttribLoc = GLES20.glGetAttribLocation(programObject, "a_position");
            txCoordAttribLoc = GLES20.glGetAttribLocation(programObject, "a_texCoords");
            modelMatrixLoc = GLES20.glGetUniformLocation(programObject, "u_MMatrix");

            // Back faces are culled, so a strip turned far enough to face away from the camera is
            // not drawn.
            GLES20.glEnable(GLES20.GL_CULL_FACE);
            GLES20.glCullFace(GLES20.GL_BACK);
            GLES20.glFrontFace(GLES20.GL_CCW);


            int mFlipUniformLoc = GLES20.glGetUniformLocation(programObject, "u_Flip");
            if (renderToFbo) {
                GLES20.glUniform1f(mFlipUniformLoc, -1f);
            } else {
                GLES20.glUniform1f(mFlipUniformLoc, 1f);
            }

            // One matrix is reused for every strip, and each iteration resets it to identity
            // before composing.
            float[] modelMatrix = new float[16];

            // out
            GLES20.glUniform1i(texIndexLoc, 0);
            // Outgoing pass: move up by 1, rotate about x, then translate by (offset, -1), so a
            // vertex on the bottom edge at y = -1 sits on the rotation axis and that edge is the
            // hinge.
            for (int i = 0; i < SPIN_COUNT; i++) {
                Matrix.setIdentityM(modelMatrix, 0);
                Matrix.translateM(modelMatrix, 0, mSpinInfoOut[i].offset, -1f, 0f);
                Matrix.rotateM(modelMatrix, 0, mSpinInfoOut[i].rotate, 1f, 0f, 0f);
                Matrix.translateM(modelMatrix, 0, 0f, 1f, 0f);
                GLES20.glUniformMatrix4fv(modelMatrixLoc, 1, false, modelMatrix, 0);

                // Points the texture attribute at this strip's 8 floats; the position and index
                // buffers are rewound because the draw reads from each buffer's current position.
                mTxCoordBuffer.position(i * 4 * 2);

                GLES20.glVertexAttribPointer(txCoordAttribLoc, 2, GLES20.GL_FLOAT, false, 0, mTxCoordBuffer);
                GLES20.glEnableVertexAttribArray(txCoordAttribLoc);

                mPositionBuffer.position(0);
                GLES20.glVertexAttribPointer(posCoordAttribLoc, 3, GLES20.GL_FLOAT, false, 0, mPositionBuffer);
                GLES20.glEnableVertexAttribArray(posCoordAttribLoc);

                mIndicesBuffer.position(0);
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, mIndicesBuffer);
            }

            // in
            GLES20.glUniform1i(texIndexLoc, 1);
            // Incoming pass mirrors the outgoing one with the hinge on the top edge: a vertex at y
            // = 1 moves to 0 before the rotation and back to 1 after it.
            for (int i = 0; i < SPIN_COUNT; i++) {
                Matrix.setIdentityM(modelMatrix, 0);
                Matrix.translateM(modelMatrix, 0, mSpinInfoIn[i].offset, 1f, 0f);
                Matrix.rotateM(modelMatrix, 0, mSpinInfoIn[i].rotate, 1f, 0f, 0f);
                Matrix.translateM(modelMatrix, 0, 0f, -1f, 0f);
                GLES20.glUniformMatrix4fv(modelMatrixLoc, 1, false, modelMatrix, 0);

                mTxCoordBuffer.position(i * 4 * 2);

                GLES20.glVertexAttribPointer(txCoordAttribLoc, 2, GLES20.GL_FLOAT, false, 0, mTxCoordBuffer);
                GLES20.glEnableVertexAttribArray(txCoordAttribLoc);

                mPositionBuffer.position(0);
                GLES20.glVertexAttribPointer(posCoordAttribLoc, 3, GLES20.GL_FLOAT, false, 0, mPositionBuffer);
                GLES20.glEnableVertexAttribArray(posCoordAttribLoc);

                mIndicesBuffer.position(0);
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, mIndicesBuffer);
            }

            // Culling is switched off again so it does not carry into later draws on the same GL
            // context.
            GLES20.glDisable(GLES20.GL_CULL_FACE);
        }
    }

    /**
     * rotate is the angle in degrees about the x axis, written by prepare; offset is the strip's x
     * centre, set in init.
     */
    public class SpinInfo {
        float rotate = 0f;
        float offset = 0f;
    }
}
