/*
 * Produces a halftone effect with OpenGL ES 2.0, using three off-screen passes and one output
 * pass. prepare turns the spot-size parameter into a grid of overlapping dot quads, with every
 * other column shifted by half a cell, and rebuilds that grid only when the pixel spot size
 * changes. drawRenderObj first renders the source textures twice with the averaging program,
 * stepping one texel horizontally and then vertically, into a small averaging texture. It then
 * draws the dot quads with the spot program, sampling that texture, onto an off-screen texture
 * cleared to the background colour. Last, it draws the effect's shape with the main program into
 * the output framebuffer or the screen. The call order is init, then prepare, then drawRenderObj,
 * and a single framebuffer object serves every off-screen pass by having textures reattached.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;
import android.opengl.Matrix;

import static android.opengl.GLES20.*;

import app.log.LogHelper;

import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.RenderUtils;
import com.torletro.cesar.glrenderer.ShapeFactory;

import glfx.param.ColorParam;
import glfx.param.EffectParam;
import glfx.param.FloatParam;
import glfx.param.ParamBinding;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.List;
import java.util.Map;

public class Halftone extends GLRenderHandlerFx {

    /**
     * Holds the geometry drawn by both averaging passes. It uses the fixed local matrices, not the
     * caller's, so it covers the whole reduced viewport.
     */
    GLShape mLocalShape;

    protected float[] mLocalProjectionMatrix = new float[16];
    protected float[] mLocalViewMatrix = new float[16];

    protected int mAvgProgramObject = -1;
    protected int mSpotProgramObject = -1;

    protected FloatBuffer mPositionBuffer;
    protected FloatBuffer mTxCoordBuffer;
    protected FloatBuffer mCenterBuffer;
    protected ShortBuffer mIndicesBuffer;

    /**
     * The one-element arrays match the array-plus-offset form taken by glGen and glDelete. The
     * value -1 means nothing has been allocated, and release and the texture rebuild test it with
     * > 0.
     */
    protected int[] m_OffScrFBO = new int[] {-1};
    protected int[] m_OffScrTx = new int[] {-1};
    protected int[] m_AvgTmpTexture = new int[] {-1};
    protected int[] m_AvgTexture = new int[] {-1};

    /**
     * Starts at -1 so that the first prepare always builds the grid. After that it is the pixel
     * spot size the current buffers were built for.
     */
    protected int m_nSpotSize = -1;
    /**
     * Set by prepare whenever the grid changes. drawRenderObj then reallocates both averaging
     * textures at the new size before it uses them.
     */
    protected boolean m_bUpdateAvgTexture = false;
    /**
     * Number of indices, six per quad, uploaded to mIndicesBuffer and consumed by the batched
     * draw.
     */
    protected int m_nDrawCount = 0;

    /**
     * Builds the shape drawn in the final pass, with the crop and X/Y rotation parameters taken
     * from the effect. The Z rotation is passed to the factory by parameter name.
     */
    public Halftone(Map<String, Object> settings) {
        super(settings);
        List<GLShape> shapeList = mGLShapeList;

        ShapeFactory.Builder builder = new ShapeFactory.Builder();

        EffectParam cropLeftParam = mGLFX.getParameter("cropLeft");
        EffectParam cropTopParam = mGLFX.getParameter("cropTop");
        EffectParam cropWidthParam = mGLFX.getParameter("cropWidth");
        EffectParam cropHeightParam = mGLFX.getParameter("cropHeight");
        builder.setCrop(cropLeftParam, cropTopParam, cropWidthParam, cropHeightParam);

        EffectParam rotateAngleXParam = mGLFX.getParameter("rotateAngleX");
        EffectParam rotateAngleYParam = mGLFX.getParameter("rotateAngleY");
        GLShape shape = ShapeFactory.createShape(
                mGLFX, "rotateAngleZ", builder, rotateAngleXParam, rotateAngleYParam);
        shapeList.add(shape);
    }

    @Override
    public void init(Map<String, Object> settings) {
        super.init(settings);

        mAvgProgramObject = buildProgram("vertex", "fragmentAvg");
        mSpotProgramObject = buildProgram("vertexSpot", "fragmentSpot");

        // The eye sits at z=2 and the near plane at 1.9999, with ±1 extents. Geometry spanning -1
        // to 1 at z=0 therefore projects to about ±1.00005 and just fills the viewport.
        Matrix.frustumM(
                mLocalProjectionMatrix, 0, -1, 1, -1, 1,
                1.9999f, 10.0f);

        Matrix.setLookAtM(mLocalViewMatrix, 0,         // result matrix
                0, 0, 2.0f,                            // position of eye
                0, 0, 0,                               // position of the look-at point
                0, 1, 0);                              // the direction of "UP"

        float[] transformMatrix = new float[16];
        Matrix.setIdentityM(transformMatrix, 0);
        mLocalShape = null;
        {
            mLocalShape = RenderUtils.createBaseShape();
            mLocalShape.initBuffers();
            mLocalShape.setModelMatrix(transformMatrix);
        }

        // For drawing to fbo
        GLES20.glGenFramebuffers(1, m_OffScrFBO, 0);
        GLES20.glGenTextures(1, m_OffScrTx, 0);
        GLES20.glBindTexture(GL_TEXTURE_2D, m_OffScrTx[0]);
        GLES20.glTexImage2D(
                GL_TEXTURE_2D, 0, GL_RGBA, mViewWidth, mViewHeight,
                0, GL_RGBA, GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        GLES20.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
    }

    @Override
    public void prepare(Map<String, Object> settings) {
        super.prepare(settings);

        FloatParam spotSizeParam = (FloatParam)mGLFX.getParameter("IDS_Vi_Param_SpotSize_Name");
        float spotSizeValue = spotSizeParam.value;
        // Maps the parameter to a pixel pitch. For example, 0.05 at width 1280 gives 0.05*640+1 =
        // 33. For a non-negative value the result is at least 1, which keeps the grid divisions
        // below away from zero.
        int spotSize = (int)(spotSizeValue * mViewWidth / 2f + 1.f);

        // The vertex data is rebuilt only when the pixel pitch changes.
        if (m_nSpotSize != spotSize) {
            // These are ceiling divisions. At 1280x720 with pitch 33 they give 39 columns and 22+1
            // = 23 rows, and the extra row covers the shifted columns. A shifted column starting
            // at y=-16 needs 23 cells, while an unshifted one needs 22.
            int wGridCount = (mViewWidth + spotSize - 1) / spotSize;
            int hGridCount = (mViewHeight + spotSize - 1) / spotSize + 1;
            int vertexCount = wGridCount * hGridCount + 1;

            // The arrays are capacity only. Four corners of two floats each are reserved per
            // possible quad, and the GPU buffers are later sized from the counts actually written.
            float[] positionArray = new float[vertexCount * 4 * 2];
            float[] txcoordArray = new float[vertexCount * 4 * 2];
            float[] centerArray = new float[vertexCount * 4 * 2];
            short[] indicesArray = new short[vertexCount * 2 * 3];

            int halfSpot = (spotSize >> 1);
            // Toggles between 1 and 0 per column. Columns 0, 2, 4 … therefore start at -halfSpot
            // and the others start at 0.
            int index = 1;

            int vertex = 0, vcount = 0, tcount = 0, ccount = 0, icount = 0;
            for (int x = 0; x < mViewWidth; x += spotSize) {
                // Each quad reaches halfSpot beyond its cell on every side, so neighbouring quads
                // overlap. With pitch 33 and halfSpot 16, the column at x=0 spans -16 to 65, which
                // is 81 pixels.
                int x0 = x - halfSpot;
                int x1 = x + spotSize + halfSpot;
                float fx0 = RenderUtils.toClipCoord(x0, mViewWidth, 2.f, -1.f);
                float fx1 = RenderUtils.toClipCoord(x1, mViewWidth, 2.f, -1.f);

                // Every other column starts half a spot higher
                int yStart = -halfSpot * index;
                index = 1 - index;
                for (int y = yStart; y < mViewHeight; y += spotSize) {
                    // Screen y grows downward while clip y grows upward, so y=0 maps to +1 and
                    // y=height maps to -1.
                    float fy0 = 1.0f - (2.f * (float)(y - halfSpot) / (float)mViewHeight);
                    float fy1 = 1.0f - (2.f * (float)(y + spotSize + halfSpot) / (float)mViewHeight);

                    positionArray[vcount++] = fx0;
                    positionArray[vcount++] = fy0;
                    positionArray[vcount++] = fx1;
                    positionArray[vcount++] = fy0;
                    positionArray[vcount++] = fx1;
                    positionArray[vcount++] = fy1;
                    positionArray[vcount++] = fx0;
                    positionArray[vcount++] = fy1;

                    txcoordArray[tcount++] = 0.f;
                    txcoordArray[tcount++] = 0.f;
                    txcoordArray[tcount++] = 1.f;
                    txcoordArray[tcount++] = 0.f;
                    txcoordArray[tcount++] = 1.f;
                    txcoordArray[tcount++] = 1.f;
                    txcoordArray[tcount++] = 0.f;
                    txcoordArray[tcount++] = 1.f;

                    // The cell centre is given as a 0..1 texture coordinate and written
                    // identically to all four corners, so every fragment of a quad receives the
                    // same centre.
                    float fCenterX = (float)(x + halfSpot) / mViewWidth;
                    float fCenterY = (float)(y + halfSpot) / mViewHeight;

                    centerArray[ccount++] = fCenterX;
                    centerArray[ccount++] = fCenterY;
                    centerArray[ccount++] = fCenterX;
                    centerArray[ccount++] = fCenterY;
                    centerArray[ccount++] = fCenterX;
                    centerArray[ccount++] = fCenterY;
                    centerArray[ccount++] = fCenterX;
                    centerArray[ccount++] = fCenterY;


                    // These are two triangles, (v, v+1, v+2) and (v+2, v+3, v), over the corners
                    // listed above. The short cast wraps every 65536 vertices, which is exactly
                    // one draw batch. Vertex 70000 is therefore stored as 4464, and that is its
                    // offset within the second batch.
                    indicesArray[icount++] = (short)vertex;
                    indicesArray[icount++] = (short)(vertex + 1);
                    indicesArray[icount++] = (short)(vertex + 2);
                    indicesArray[icount++] = (short)(vertex + 2);
                    indicesArray[icount++] = (short)(vertex + 3);
                    indicesArray[icount++] = (short)vertex;

                    vertex += 4;
                }
            }

            // Direct buffers are required for client-side vertex pointers. They are sized to the
            // counts actually written rather than to the array capacity.
            mPositionBuffer = RenderUtils.toFloatBuffer(
                    ByteBuffer.allocateDirect(vcount * Float.BYTES));
            mTxCoordBuffer = RenderUtils.toFloatBuffer(
                    ByteBuffer.allocateDirect(tcount * Float.BYTES));
            mCenterBuffer = RenderUtils.toFloatBuffer(
                    ByteBuffer.allocateDirect(ccount * Float.BYTES));
            mIndicesBuffer = RenderUtils.toShortBuffer(
                    ByteBuffer.allocateDirect(icount * Short.BYTES));

            mPositionBuffer.position(0);
            mPositionBuffer.put(positionArray, 0, vcount);
            mTxCoordBuffer.position(0);
            mTxCoordBuffer.put(txcoordArray, 0, tcount);
            mCenterBuffer.position(0);
            mCenterBuffer.put(centerArray, 0, ccount);
            mIndicesBuffer.position(0);
            mIndicesBuffer.put(indicesArray, 0, icount);
            // Recording the new pitch stops rebuilding until the parameter changes. The flag makes
            // the next draw resize the averaging textures to match.
            m_nDrawCount = icount;

            m_nSpotSize = spotSize;
            m_bUpdateAvgTexture = true;
        }
    }

    @Override
    public void drawRenderObj(Map<String, Object> settings) {
        // The settings map must carry every key read here. An absent renderToFBO throws
        // NullPointerException on unboxing, and absent name or ID lists throw when their length is
        // read.
        boolean renderToFBO = (boolean) settings.get("renderToFBO");

        String[]mOESNameList = (String[]) settings.get("oesNameList");
        int[] mOESTexIDList = (int[]) settings.get("oesTexIDList");
        String[]mFBONameList = (String[]) settings.get("fboNameList");
        int[] mFBOTexIDList = (int[]) settings.get("fboTexIDList");

        float[] projectionMatrix = (float[]) settings.get("projectionMatrix");
        float[] viewMatrix = (float[]) settings.get("viewMatrix");
        String renderMode = (String) settings.get("renderMode");

        FloatParam intensityParam = (FloatParam)mGLFX.getParameter("IDS_Vi_Param_Intensity_Name");
        // Normalises the intensity against its parameter's span. With offset 0 and range 100, a
        // value of 50 gives 0.5.
        float intensityValue = intensityParam.value / (intensityParam.offset + intensityParam.range);

        ColorParam bgColorParam = (ColorParam)mGLFX.getParameter("IDS_Vi_Param_BgColor_Name");
        // Colour channels are stored as 0–255 and converted to the 0..1 floats that glClearColor
        // and glUniform4f expect.
        float rR = (float)bgColorParam.value.red / 255.f;
        float rG = (float)bgColorParam.value.green / 255.f;
        float rB = (float)bgColorParam.value.blue / 255.f;

        ColorParam fgColorParam = (ColorParam)mGLFX.getParameter("IDS_Vi_Param_FgColor_Name");
        float gR = (float)fgColorParam.value.red / 255.f;
        float gG = (float)fgColorParam.value.green / 255.f;
        float gB = (float)fgColorParam.value.blue / 255.f;

        // Nothing is drawn at all unless the main program was built.
        if (mProgramObject != -1) {
            int[] m_nVPByPassH = new int[4];
            // Saves the caller's viewport, because the averaging passes replace it. It is restored
            // before the dot pass.
            glGetIntegerv(GLES20.GL_VIEWPORT, m_nVPByPassH, 0);

            int mAvgHandle, mVPMatrixHandle, mVMatrixHandle;
            // Clamping to at least 1 keeps the wAvg and hAvg divisions defined before prepare has
            // ever set a pitch.
            int halfSpot = Math.max(m_nSpotSize >> 1, 1);

            // The averaging grid has one texel per half pitch, but no more than one per pixel.
            // At 1280x720 with halfSpot 16 that is 80x45.
            int wAvg = mViewWidth / halfSpot;
            int hAvg = mViewHeight / halfSpot;

            if (m_bUpdateAvgTexture) {
                // Both textures are deleted and regenerated because their sizes depend on
                // halfSpot. The temporary texture is wAvg wide but keeps the full view height,
                // since only the first pass reduces width.
                if (m_AvgTexture[0] > 0)
                {
                    GLES20.glDeleteTextures(1, m_AvgTexture, 0);
                    m_AvgTexture[0] = -1;
                }
                if (m_AvgTmpTexture[0] > 0)
                {
                    GLES20.glDeleteTextures(1, m_AvgTmpTexture, 0);
                    m_AvgTmpTexture[0] = -1;
                }
                GLES20.glGenTextures(1, m_AvgTmpTexture, 0);
                GLES20.glBindTexture(GL_TEXTURE_2D, m_AvgTmpTexture[0]);
                GLES20.glTexImage2D(
                        GL_TEXTURE_2D, 0, GL_RGBA, wAvg, mViewHeight,
                        0, GL_RGBA, GL_UNSIGNED_BYTE, null);
                GLES20.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
                GLES20.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);

                GLES20.glGenTextures(1, m_AvgTexture, 0);
                GLES20.glBindTexture(GL_TEXTURE_2D, m_AvgTexture[0]);
                GLES20.glTexImage2D(
                        GL_TEXTURE_2D, 0, GL_RGBA, wAvg, hAvg,
                        0, GL_RGBA, GL_UNSIGNED_BYTE, null);
                GLES20.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
                GLES20.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);

                m_bUpdateAvgTexture = false;
            }

            // First averaging pass. The shared framebuffer now targets the temporary texture,
            // which is wAvg by full height.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, m_OffScrFBO[0]);
            GLRendererBase.checkGlError("glBindFramebuffer: FBObj=%d", m_OffScrFBO[0]);
            GLES20.glFramebufferTexture2D(
                    GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, m_AvgTmpTexture[0], 0);
            GLRendererBase.checkGlError("glFramebufferTexture2D: FBTexID=%d", m_AvgTmpTexture[0]);

            // A failed completeness check is only logged, and the pass still runs.
            if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE)
            {
                LogHelper.error("Halftone", "glCheckFramebufferStatus: fail");
            }

            glClearColor(0.f, 0.f, 0.f, 1.f);
            glClear(GLES20.GL_COLOR_BUFFER_BIT);
            glViewport(0, 0, wAvg, mViewHeight);

            GLRendererBase.setTextureIndex(0);
            glUseProgram(mAvgProgramObject);
            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", mAvgProgramObject);

            for (ParamBinding paramBinding : mHandlerMap.keySet()) {
                paramBinding.bind(mAvgProgramObject);
                GLRendererBase.checkGlError("Handler doWork");
            }

            // With blending off, each averaging pass writes its result outright instead of mixing
            // with the cleared black.
            GLES20.glDisable(GLES20.GL_BLEND);

            // Bound here and left bound for the second pass, which draws into the final averaging
            // texture. Only u_TxIndex and u_TexelSize change between the two passes.
            attach2DTex(mAvgProgramObject, "u_texture1", m_AvgTmpTexture[0]);

            // Pairs names with IDs by position. Extra entries in the longer of the two arrays are
            // ignored.
            for (int ii = 0; ii < mOESNameList.length && ii < mOESTexIDList.length; ++ii) {
                String eachOESName = mOESNameList[ii];
                int eachOESTexID = mOESTexIDList[ii];
                attachOESTex(mAvgProgramObject, eachOESName, eachOESTexID);
            }

            for (int ii = 0; ii < mFBONameList.length && ii < mFBOTexIDList.length; ++ii) {
                String eachFBOName = mFBONameList[ii];
                int eachFBOTexID = mFBOTexIDList[ii];
                attach2DTex(mAvgProgramObject, eachFBOName, eachFBOTexID);
            }

            mVPMatrixHandle = glGetUniformLocation(mAvgProgramObject, "u_PMatrix");
            glUniformMatrix4fv(
                    mVPMatrixHandle, 1, false, mLocalProjectionMatrix, 0);

            mVMatrixHandle = glGetUniformLocation(mAvgProgramObject, "u_VMatrix");
            glUniformMatrix4fv(
                    mVMatrixHandle, 1, false, mLocalViewMatrix, 0);

            mAvgHandle = glGetUniformLocation(mAvgProgramObject, "u_Range");
            // Range is half of halfSpot, rounded up. For example, halfSpot 16 gives (16+1)>>1 = 8.
            glUniform1i(mAvgHandle, ((halfSpot + 1) >> 1));

            int mIndexHandle = glGetUniformLocation(mAvgProgramObject, "u_TxIndex");
            glUniform1i(mIndexHandle, 0);

            int mOfsHandle = glGetUniformLocation(mAvgProgramObject, "u_TexelSize");
            // One full-resolution pixel step along x, and none along y.
            glUniform2f(mOfsHandle, 1.f / mViewWidth, 0.f);

            mLocalShape.draw(mAvgProgramObject, true);

            GLES20.glFlush();

            // Second averaging pass. The framebuffer is retargeted to the wAvg×hAvg texture, and
            // the step switches to one pixel along y.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, m_OffScrFBO[0]);
            GLRendererBase.checkGlError("glBindFramebuffer: FBObj=%d", m_OffScrFBO[0]);
            GLES20.glFramebufferTexture2D(
                    GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, m_AvgTexture[0], 0);
            GLRendererBase.checkGlError("glFramebufferTexture2D: FBTexID=%d", m_AvgTexture[0]);

            if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE)
            {
                LogHelper.error("Halftone", "glCheckFramebufferStatus: fail");
            }

            glClearColor(0.f, 0.f, 0.f, 1.f);
            glClear(GLES20.GL_COLOR_BUFFER_BIT);
            glViewport(0, 0, wAvg, hAvg);

            glUniform1i(mIndexHandle, 1);
            glUniform2f(mOfsHandle, 0.f, 1.f / mViewHeight);

            mLocalShape.draw(mAvgProgramObject, true);

            GLES20.glFlush();

            // Dot pass. Blending is enabled so that overlapping quads composite over the
            // background colour by their alpha.
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, m_OffScrFBO[0]);
            GLRendererBase.checkGlError("glBindFramebuffer: FBObj=%d", m_OffScrFBO[0]);
            GLES20.glFramebufferTexture2D(
                    GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, m_OffScrTx[0], 0);
            GLRendererBase.checkGlError("glFramebufferTexture2D: FBTexID=%d", m_OffScrTx[0]);

            if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE)
            {
                LogHelper.error("Halftone", "glCheckFramebufferStatus: fail");
            }

            // The background colour is cleared here so that uncovered areas between dots show it.
            glClearColor(rR, rG, rB, 1.f);
            glClear(GLES20.GL_COLOR_BUFFER_BIT);

            GLRendererBase.setTextureIndex(0);
            glUseProgram(mSpotProgramObject);
            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", mSpotProgramObject);

            for (ParamBinding paramBinding : mHandlerMap.keySet()) {
                paramBinding.bind(mSpotProgramObject);
                GLRendererBase.checkGlError("Handler doWork");
            }

            int[] m_nAvgTx = m_AvgTexture;
            attach2DTex(mSpotProgramObject, "u_textureAvg", m_nAvgTx[0]);

            mVPMatrixHandle = glGetUniformLocation(mSpotProgramObject, "u_PMatrix");
            // The dot quads use the caller's projection and view matrices, whereas the averaging
            // passes used the local matrices.
            glUniformMatrix4fv(mVPMatrixHandle, 1, false, projectionMatrix, 0);

            mVMatrixHandle = glGetUniformLocation(mSpotProgramObject, "u_VMatrix");
            glUniformMatrix4fv(mVMatrixHandle, 1, false, viewMatrix, 0);

            // Restores the viewport saved on entry. It stays in effect for the final pass too.
            glViewport(m_nVPByPassH[0], m_nVPByPassH[1], m_nVPByPassH[2], m_nVPByPassH[3]);

            mAvgHandle = glGetUniformLocation(mSpotProgramObject, "u_Intensity");
            glUniform1f(mAvgHandle, intensityValue);

            mVPMatrixHandle = glGetUniformLocation(mSpotProgramObject, "u_Color");
            glUniform4f(mVPMatrixHandle, gR, gG, gB, 1.f);

            mVMatrixHandle = glGetUniformLocation(mSpotProgramObject, "u_Flip");
            glUniform1f(mVMatrixHandle, -1.0f);

            int mPositionHandle = glGetAttribLocation(mSpotProgramObject, "a_position");
            // Client-side pointers read from the buffer's current position, so each buffer is
            // rewound first. The batch loop below resets the positions again for each batch.
            mPositionBuffer.position(0);
            glVertexAttribPointer(mPositionHandle, 2, GL_FLOAT, false, 0, mPositionBuffer);
            glEnableVertexAttribArray(mPositionHandle);

            int mTxCoordHandle = glGetAttribLocation(mSpotProgramObject, "a_texCoords");
            mTxCoordBuffer.position(0);
            glVertexAttribPointer(mTxCoordHandle, 2, GL_FLOAT, false, 0, mTxCoordBuffer);
            glEnableVertexAttribArray(mTxCoordHandle);

            int mCenterHandle = glGetAttribLocation(mSpotProgramObject, "a_Center");
            mCenterBuffer.position(0);
            glVertexAttribPointer(mCenterHandle, 2, GL_FLOAT, false, 0, mCenterBuffer);
            glEnableVertexAttribArray(mCenterHandle);

            // The indexed draw uses the client-side buffers. 16-bit indices reach only 65536
            // vertices, so the quads are drawn in batches of 16384. Each buffer is positioned at
            // the batch start before its pointer is set.
            for (int first = 0; first < m_nDrawCount; first += 16384 * 6) {
                int quad = first / 6;
                // Each quad holds four vertices of two floats, so quad n begins at float 8n in all
                // three attribute buffers.
                mPositionBuffer.position(quad * 8);
                glVertexAttribPointer(mPositionHandle, 2, GL_FLOAT, false, 0, mPositionBuffer);
                mTxCoordBuffer.position(quad * 8);
                glVertexAttribPointer(mTxCoordHandle, 2, GL_FLOAT, false, 0, mTxCoordBuffer);
                mCenterBuffer.position(quad * 8);
                glVertexAttribPointer(mCenterHandle, 2, GL_FLOAT, false, 0, mCenterBuffer);
                mIndicesBuffer.position(first);
                glDrawElements(GLES20.GL_TRIANGLES, Math.min(16384 * 6, m_nDrawCount - first),
                        GLES20.GL_UNSIGNED_SHORT, mIndicesBuffer);
            }

            GLES20.glFlush();

            // The mode string is compared with the enum's toString form. RENDER_TO_FBO targets the
            // handler's output framebuffer, and RENDER_TO_SCREEN targets the primary one.
            if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) {
                bindFrameBuffer(mOutFBObj, mOutFBTexID);

                // Clear the output framebuffer to opaque black before drawing
                glClearColor(0, 0, 0, 1);
                glClear(GLES20.GL_COLOR_BUFFER_BIT);
            } else if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) {
                bindPrimaryFramebuffer();
                GLRendererBase.checkGlError("glBindFramebuffer:0");
            }

            GLRendererBase.setTextureIndex(0);
            glUseProgram(mProgramObject);
            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", mProgramObject);

            for (ParamBinding paramBinding : mHandlerMap.keySet()) {
                paramBinding.bind(mProgramObject);
                GLRendererBase.checkGlError("Handler doWork");
            }
            // The final program samples the finished dot texture. The source textures are bound
            // again because this program is a separate object from the averaging one.
            attach2DTex(mProgramObject, "u_textureSpot", m_OffScrTx[0]);

            for (int ii = 0; ii < mOESNameList.length && ii < mOESTexIDList.length; ++ii) {
                String eachOESName = mOESNameList[ii];
                int eachOESTexID = mOESTexIDList[ii];
                attachOESTex(mProgramObject, eachOESName, eachOESTexID);
            }

            for (int ii = 0; ii < mFBONameList.length && ii < mFBOTexIDList.length; ++ii) {
                String eachFBOName = mFBONameList[ii];
                int eachFBOTexID = mFBOTexIDList[ii];
                attach2DTex(mProgramObject, eachFBOName, eachFBOTexID);
            }

            mVPMatrixHandle = glGetUniformLocation(mProgramObject, "u_PMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            glUniformMatrix4fv(mVPMatrixHandle, 1, false, projectionMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            mVMatrixHandle = glGetUniformLocation(mProgramObject, "u_VMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            glUniformMatrix4fv(mVMatrixHandle, 1, false, viewMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            // Blending is disabled so the final shape replaces the framebuffer contents. It is
            // switched back on once every shape has been drawn.
            glDisable(GL_BLEND);
            for (GLShape shape: mGLShapeList) {
                shape.draw(mProgramObject, renderToFBO);
                GLRendererBase.checkGlError("draw shape:");
            }
            glEnable(GL_BLEND);
        }
    }

    @Override
    public void release() {
        // Each handle is freed only if it holds a real name (> 0), then reset to -1. A second
        // release therefore deletes nothing.
        super.release();

        // The off-screen texture is freed under the framebuffer's check because init always
        // creates the two together.
        if (m_OffScrFBO[0] > 0) {
            GLES20.glDeleteTextures(1, m_OffScrTx, 0);
            m_OffScrTx[0] = -1;
            GLES20.glDeleteFramebuffers(1, m_OffScrFBO, 0);
            m_OffScrFBO[0] = -1;
        }
        if (m_AvgTexture[0] > 0)
        {
            GLES20.glDeleteTextures(1, m_AvgTexture, 0);
            m_AvgTexture[0] = -1;
        }
        if (m_AvgTmpTexture[0] > 0)
        {
            GLES20.glDeleteTextures(1, m_AvgTmpTexture, 0);
            m_AvgTmpTexture[0] = -1;
        }

        // Frees the two extra programs that init built. mProgramObject is not deleted anywhere in
        // this class.
        if (mAvgProgramObject > 0) {
            glDeleteProgram(mAvgProgramObject);
            mAvgProgramObject = -1;
        }

        if (mSpotProgramObject > 0) {
            glDeleteProgram(mSpotProgramObject);
            mSpotProgramObject = -1;
        }
    }
}
