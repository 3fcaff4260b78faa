/*
 * Renders a transition that splits the frame into a grid of 3D blocks, two columns by eight rows,
 * and slides them sideways row by row. init must run first. It builds the vertex,
 * texture-coordinate and index buffers and each block's resting offset. It also creates an
 * offscreen framebuffer with a colour texture and a depth renderbuffer. prepare turns the clip
 * time into mProgress and reads the direction type. drawRenderObj draws a full-view background and
 * then each block's front, side and top faces into the offscreen texture, then copies that texture
 * as one quad to the output framebuffer or the screen.
 */
package com.torletro.cesar.glfxwrapper;

import com.torletro.cesar.glrenderer.RenderUtils;
import android.opengl.GLES20;
import android.opengl.Matrix;

import util.SharedHelpers;

import app.files.FileLogger;

import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLRendererObj.RenderMode;
import com.torletro.cesar.glrenderer.GLRendererBase;

import glfx.param.FloatParam;
import glfx.param.ParamBinding;
import glfx.param.SelectionParam;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Map;

public class Seism extends GLRenderHandlerFx {
    /**
     * Span of mProgress over which one row moves from rest to fully pushed out.
     */
    private static final float BLOCK_DURATION = 0.5f;
    /**
     * Half the block depth along z: the front sits at +0.5 and the back edge at -0.5 in model
     * space.
     */
    private static final float HALF_THINESS = 0.5f;
    private static final int X_BLOCK_COUNT = 2;
    private static final int Y_BLOCK_COUNT = 8;
    private float mBlockHeight;
    private FloatBuffer mPositionBufferBkg;
    private FloatBuffer mPositionBufferFace;
    private FloatBuffer mPositionBufferSide;
    private float mProgress;
    private float mRatio;
    private int mType;
    // Delay between the start of successive block rows
    private static final float mBlockInterval = 0.071428575f;
    /**
     * Resting centre of every block, indexed [row][column]; the rows are allocated and filled in
     * init.
     */
    private BlockInfo[][] mBlockInfo = new BlockInfo[Y_BLOCK_COUNT][];
    private float mBlockWidth;
    private float mHalfHeight;
    private float mHalfWidth;
    private ShortBuffer mIndicesBuffer;
    private FloatBuffer mTxCoordBuffer;
    private FloatBuffer mTxCoordBufferBkg;
    /**
     * Single-element arrays let the GLES20 gen and delete calls write the object names in place;
     * -1 marks that none exists.
     */
    protected int[] m_LocalFrameBuffer = new int[]{-1};
    protected int[] m_LocalFrameTexture = new int[]{-1};
    private int[] mLocalDepthRenderBuffer = new int[]{-1};

    /**
     * World-space centre of one block before the animation; drawRenderObj scales offsetX each
     * frame and uses offsetY unchanged.
     */
    public class BlockInfo {
        float offsetX = 0.0f;
        float offsetY = 0.0f;
    }

    public Seism(Map<String, Object> config) {
        super(config);
    }

    @Override
    public void init(Map<String, Object> config) {
        super.init(config);
        this.mRatio = ((float) this.mViewWidth) / ((float) this.mViewHeight);
        // With a near plane of 1.8 and a half-height of 0.6, the eye at z=3 sees exactly y in
        // [-1,1] and x in [-mRatio,mRatio] on the z=0 plane (0.6*3/1.8 = 1). So the background
        // quad and the resting block fronts fill the viewport exactly.
        Matrix.frustumM(this.mLocalProjectionMatrix, 0, (-this.mRatio) * 0.6f, this.mRatio * 0.6f, -0.6f, 0.6f, 1.8f, 12.0f);
        Matrix.setLookAtM(this.mlocalViewMatrix, 0, 0.0f, 0.0f, 3.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
        if (this.mPositionBufferFace != null) {
            this.mPositionBufferFace = null;
        }
        // Each of the two columns is mRatio wide and each of the eight rows is 0.25 high, so
        // together they tile the 2*mRatio by 2 background.
        this.mBlockWidth = (this.mRatio * 2.0f) / 2.0f;
        this.mBlockHeight = 2.0f / Y_BLOCK_COUNT;
        this.mHalfWidth = this.mBlockWidth / 2.0f;
        this.mHalfHeight = this.mBlockHeight / 2.0f;
        // Front quad at z=+0.5 in the order top-left, bottom-left, bottom-right, top-right. Seen
        // from the camera this winding is counter-clockwise, so the quad survives the back-face
        // culling set up in drawRenderObj.
        float[] vertices = new float[]{-this.mHalfWidth, this.mHalfHeight, HALF_THINESS, -this.mHalfWidth, -this.mHalfHeight, HALF_THINESS, this.mHalfWidth, -this.mHalfHeight, HALF_THINESS, this.mHalfWidth, this.mHalfHeight, HALF_THINESS};
        // 48 bytes hold the 4 vertices of 3 floats each.
        this.mPositionBufferFace = RenderUtils.toFloatBuffer(ByteBuffer.allocateDirect(48));
        this.mPositionBufferFace.position(0);
        this.mPositionBufferFace.put(vertices, 0, 12);
        if (this.mPositionBufferBkg != null) {
            this.mPositionBufferBkg = null;
        }
        // Full-view background quad on the z=0 plane, wound in the same order as the front face.
        vertices = new float[]{-this.mRatio, 1.0f, 0.0f, -this.mRatio, -1.0f, 0.0f, this.mRatio, -1.0f, 0.0f, this.mRatio, 1.0f, 0.0f};
        this.mPositionBufferBkg = RenderUtils.toFloatBuffer(ByteBuffer.allocateDirect(48));
        this.mPositionBufferBkg.position(0);
        this.mPositionBufferBkg.put(vertices, 0, 12);
        // Three quads of four vertices, each spanning z from -0.5 to +0.5: the left side (x =
        // -half width), the right side (x = +half width) and the top (y = +half height).
        // drawRenderObj draws the two sides together and the top from float offset 24.
        vertices = new float[]{-this.mHalfWidth, this.mHalfHeight, -HALF_THINESS, -this.mHalfWidth, -this.mHalfHeight, -HALF_THINESS, -this.mHalfWidth, -this.mHalfHeight, HALF_THINESS, -this.mHalfWidth, this.mHalfHeight, HALF_THINESS, this.mHalfWidth, this.mHalfHeight, HALF_THINESS, this.mHalfWidth, -this.mHalfHeight, HALF_THINESS, this.mHalfWidth, -this.mHalfHeight, -HALF_THINESS, this.mHalfWidth, this.mHalfHeight, -HALF_THINESS, -this.mHalfWidth, this.mHalfHeight, -HALF_THINESS, -this.mHalfWidth, this.mHalfHeight, HALF_THINESS, this.mHalfWidth, this.mHalfHeight, HALF_THINESS, this.mHalfWidth, this.mHalfHeight, -HALF_THINESS};
        this.mPositionBufferSide = RenderUtils.toFloatBuffer(ByteBuffer.allocateDirect(vertices.length * 4));
        this.mPositionBufferSide.position(0);
        this.mPositionBufferSide.put(vertices, 0, vertices.length);
        for (int y = 0; y < Y_BLOCK_COUNT; y++) {
            this.mBlockInfo[y] = new BlockInfo[X_BLOCK_COUNT];
            for (int x = 0; x < X_BLOCK_COUNT; x++) {
                this.mBlockInfo[y][x] = new BlockInfo();
                // Column 0 centres at -mRatio/2 and column 1 at +mRatio/2. Row 0 centres at
                // y=0.875 and row 7 at -0.875 (0.875 - 7*0.25), so row 0 is the top row.
                this.mBlockInfo[y][x].offsetX = ((-this.mRatio) + (this.mBlockWidth / 2.0f)) + (this.mBlockWidth * ((float) x));
                this.mBlockInfo[y][x].offsetY = (1.0f - this.mHalfHeight) - (this.mBlockHeight * ((float) y));
            }
        }
        if (this.mTxCoordBuffer != null) {
            this.mTxCoordBuffer = null;
        }
        // Eight floats per block: four (u,v) pairs in the same order as the front-face vertices.
        // Block (row 1, column 1) starts at index 24 with (0.5,0.125), (0.5,0.25), (1,0.25),
        // (1,0.125), so each face shows its own slice of the texture.
        float[] coord = new float[(8 * (X_BLOCK_COUNT * Y_BLOCK_COUNT))];
        int index = 0;
        for (int y2 = 0; y2 < Y_BLOCK_COUNT; y2++) {
            int x2 = 0;
            while (x2 < X_BLOCK_COUNT) {
                coord[index] = ((float) x2) / ((float) X_BLOCK_COUNT);
                coord[index + 1] = ((float) y2) / ((float) Y_BLOCK_COUNT);
                // This slot's offset is X_BLOCK_COUNT, whose value 2 makes it the second vertex's
                // u; the slot moves if the column count changes.
                coord[index + X_BLOCK_COUNT] = ((float) x2) / ((float) X_BLOCK_COUNT);
                coord[index + 3] = ((float) (y2 + 1)) / ((float) Y_BLOCK_COUNT);
                coord[index + 4] = ((float) (x2 + 1)) / ((float) X_BLOCK_COUNT);
                coord[index + 5] = ((float) (y2 + 1)) / ((float) Y_BLOCK_COUNT);
                coord[index + 6] = ((float) (x2 + 1)) / ((float) X_BLOCK_COUNT);
                coord[index + 7] = ((float) y2) / ((float) Y_BLOCK_COUNT);
                index += 8;
                x2++;
            }
        }
        this.mTxCoordBuffer = RenderUtils.toFloatBuffer(ByteBuffer.allocateDirect(coord.length * 4));
        this.mTxCoordBuffer.position(0);
        this.mTxCoordBuffer.put(coord, 0, coord.length);
        if (this.mTxCoordBufferBkg != null) {
            this.mTxCoordBufferBkg = null;
        }
        // The background and the final copy map the whole texture onto the full-view quad.
        coord = new float[]{0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f};
        this.mTxCoordBufferBkg = RenderUtils.toFloatBuffer(ByteBuffer.allocateDirect(coord.length * 4));
        this.mTxCoordBufferBkg.position(0);
        this.mTxCoordBufferBkg.put(coord, 0, coord.length);
        if (this.mIndicesBuffer != null) {
            this.mIndicesBuffer = null;
        }
        // Six indices per quad for the three quads at vertices 0-3, 4-7 and 8-11. A draw of 6 uses
        // only the first quad's triangles, counted from whatever vertex the position buffer's
        // position was set to.
        short[] indeies = new short[]{(short) 0, (short) 1, (short) 2, (short) 2, (short) 3, (short) 0, (short) 4, (short) 5, (short) 6, (short) 6, (short) 7, (short) 4, (short) 8, (short) 9, (short) 10, (short) 10, (short) 11, (short) 8};
        this.mIndicesBuffer = RenderUtils.toShortBuffer(ByteBuffer.allocateDirect(indeies.length * 2));
        this.mIndicesBuffer.position(0);
        this.mIndicesBuffer.put(indeies, 0, indeies.length);
        // Any earlier framebuffer and texture are released before new ones are generated, so a
        // repeated init replaces them at the current view size.
        releaseFBOBuffer(this.m_LocalFrameBuffer, this.m_LocalFrameTexture);
        GLES20.glGenFramebuffers(1, this.m_LocalFrameBuffer, 0);
        GLES20.glGenTextures(1, this.m_LocalFrameTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.m_LocalFrameTexture[0]);
        // Null data allocates an uninitialised RGBA texture the size of the view to render the
        // blocks into.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.mViewWidth, this.mViewHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        // The depth renderbuffer is only created when none exists yet; its storage is resized to
        // the view on every init.
        if (this.mLocalDepthRenderBuffer[0] == -1) {
            GLES20.glGenRenderbuffers(1, this.mLocalDepthRenderBuffer, 0);
        }
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, this.mLocalDepthRenderBuffer[0]);
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, this.mViewWidth, this.mViewHeight);
    }

    @Override
    public void prepare(Map<String, Object> config) {
        super.prepare(config);
        // Each value is cast and unboxed directly, so config must hold these keys with these boxed
        // types. Otherwise a ClassCastException or NullPointerException is thrown.
        long startTime = ((Long) config.get("startTime")).longValue();
        long endTime = ((Long) config.get("endTime")).longValue();
        long timeUs = ((Long) config.get("timeUs")).longValue();
        float progressStart = ((Float) config.get("progressStart")).floatValue();
        // A selection of 0 moves the blocks outward starting from the top row. Any other value
        // runs the motion in reverse, starting from the bottom row.
        this.mType = ((SelectionParam) this.mGLFX.getParameter("IDS_Tr_Param_Type_Name;One;Two")).selection;
        // scaleOffset is given the progress range and the elapsed fraction of the clip, (timeUs -
        // startTime)/(endTime - startTime). For example, timeUs halfway between the two times
        // gives 0.5.
        this.mProgress = GlfxUtils.scaleOffset(((Float) config.get("progressEnd")).floatValue(), progressStart, ((float) (timeUs - startTime)) / ((float) (endTime - startTime)), progressStart);
        FloatParam param = (FloatParam) this.mGLFX.getParameter("IDS_Tr_Param_Percentage_Name");
        if (param != null) {
            // When the percentage parameter exists, progress is remapped linearly: with range 0.5
            // and offset 0.25, a progress of 1.0 becomes 0.75.
            this.mProgress = (this.mProgress * param.range) + param.offset;
        }
    }

    @Override
    public void release() {
        super.release();
        // Only names above zero are deleted and then reset to -1, so a second release, or one
        // before init, deletes nothing.
        if (this.m_LocalFrameBuffer[0] > 0) {
            GLES20.glDeleteTextures(1, this.m_LocalFrameTexture, 0);
            this.m_LocalFrameTexture[0] = -1;
            GLES20.glDeleteFramebuffers(1, this.m_LocalFrameBuffer, 0);
            this.m_LocalFrameBuffer[0] = -1;
        }
        if (this.mLocalDepthRenderBuffer[0] > 0) {
            GLES20.glDeleteRenderbuffers(1, this.mLocalDepthRenderBuffer, 0);
            this.mLocalDepthRenderBuffer[0] = -1;
        }
    }

    private float[] mLocalProjectionMatrix = new float[16];
    private float[] mlocalViewMatrix = new float[16];

    @Override
    public void drawRenderObj(Map<String, Object> config) {
        // Every key is cast and unboxed directly, so a missing key or a wrong type throws before
        // anything is drawn.
        boolean renderToFBO = ((Boolean) config.get("renderToFBO")).booleanValue();
        String[] oesNameList = (String[]) config.get("oesNameList");
        int[] oesTexIDList = (int[]) config.get("oesTexIDList");
        String[] fboNameList = (String[]) config.get("fboNameList");
        int[] fboTexIDList = (int[]) config.get("fboTexIDList");
        String renderMode = (String) config.get("renderMode");
        // Nothing is drawn while no shader program exists.
        if (this.mProgramObject != -1) {
            int uViewLoc;
            int uModelLoc;
            int uFlipLoc;
            // The whole scene is first drawn into the local texture and only copied to the real
            // target at the end.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.m_LocalFrameBuffer[0]);
            GLRendererBase.checkGlError("glBindFramebuffer: FBObj=%d", Integer.valueOf(this.m_LocalFrameBuffer[0]));
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.m_LocalFrameTexture[0], 0);
            GLRendererBase.checkGlError("glFramebufferTexture2D: FBTexID=%d", Integer.valueOf(this.m_LocalFrameTexture[0]));
            // An incomplete framebuffer is only logged, and drawing continues.
            if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE) {
                FileLogger.error("ChinesePainting", "glCheckFramebufferStatus: fail");
            }
            GLRendererBase.setTextureIndex(0);
            GLES20.glUseProgram(this.mProgramObject);
            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", Integer.valueOf(this.mProgramObject));
            for (Object next : this.mHandlerMap.keySet()) {
                ((ParamBinding) next).bind(this.mProgramObject);
                GLRendererBase.checkGlError("Handler doWork");
            }
            // Pairs are attached only up to the shorter of each name list and ID list, so extra
            // entries are ignored.
            for (int i = 0; i < oesNameList.length && i < oesTexIDList.length; i++) {
                attachOESTex(this.mProgramObject, oesNameList[i], oesTexIDList[i]);
            }
            for (int textureIndex = 0; textureIndex < fboNameList.length && textureIndex < fboTexIDList.length; textureIndex++) {
                attach2DTex(this.mProgramObject, fboNameList[textureIndex], fboTexIDList[textureIndex]);
            }
            int uProLoc = GLES20.glGetUniformLocation(this.mProgramObject, "u_PMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(uProLoc, 1, false, this.mLocalProjectionMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");
            uViewLoc = GLES20.glGetUniformLocation(this.mProgramObject, "u_VMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(uViewLoc, 1, false, this.mlocalViewMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");
            int uTxIndexLoc = GLES20.glGetUniformLocation(this.mProgramObject, "u_TxIndex");
            int aPositionLoc = GLES20.glGetAttribLocation(this.mProgramObject, "a_position");
            int aTxCoordLoc = GLES20.glGetAttribLocation(this.mProgramObject, "a_texCoords");
            uModelLoc = GLES20.glGetUniformLocation(this.mProgramObject, "u_MMatrix");
            // The background gets the opposite u_TxIndex value to the block fronts: 1 against 0
            // for type 0, and 0 against 1 otherwise.
            if (this.mType == 0) {
                GLES20.glUniform1i(uTxIndexLoc, 1);
            } else {
                GLES20.glUniform1i(uTxIndexLoc, 0);
            }
            uFlipLoc = GLES20.glGetUniformLocation(this.mProgramObject, "u_Flip");
            GLES20.glUniform1f(uFlipLoc, 1.0f);
            float[] svMatrix = new float[16];
            Matrix.setIdentityM(svMatrix, 0);
            GLES20.glUniformMatrix4fv(uModelLoc, 1, false, svMatrix, 0);
            this.mTxCoordBufferBkg.position(0);
            GLES20.glVertexAttribPointer(aTxCoordLoc, 2, GLES20.GL_FLOAT, false, 0, this.mTxCoordBufferBkg);
            GLES20.glEnableVertexAttribArray(aTxCoordLoc);
            this.mPositionBufferBkg.position(0);
            GLES20.glVertexAttribPointer(aPositionLoc, 3, GLES20.GL_FLOAT, false, 0, this.mPositionBufferBkg);
            GLES20.glEnableVertexAttribArray(aPositionLoc);
            this.mIndicesBuffer.position(0);
            // The background is drawn before depth testing is enabled, and the depth clear below
            // follows it, so it never hides any block face.
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, this.mIndicesBuffer);
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            // The depth renderbuffer is attached here each frame, and depth is cleared, before the
            // blocks are drawn.
            GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, this.mLocalDepthRenderBuffer[0]);
            GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT);
            // Faces wound clockwise as seen from the camera are skipped, so each block draws only
            // the faces that turn toward the viewer.
            GLES20.glEnable(GLES20.GL_CULL_FACE);
            GLES20.glCullFace(GLES20.GL_BACK);
            GLES20.glFrontFace(GLES20.GL_CCW);
            for (int y = 0; y < Y_BLOCK_COUNT; y++) {
                // For type 0, row 0 starts first and each later row starts mBlockInterval (1/14)
                // later. Each row takes 0.5 of mProgress, so row 7 runs from 0.5 to 1.0. For
                // example, mProgress 0.3 gives row 2 (0.3 - 0.1429)/0.5 = 0.314. Other types start
                // from row 7 and go from 1 to 0, so the blocks travel from pushed out back to
                // rest.
                float progress = this.mType == 0 ? Math.max(0.0f, Math.min(1.0f, (this.mProgress - (((float) y) * mBlockInterval)) / BLOCK_DURATION)) : 1.0f - Math.max(0.0f, Math.min(1.0f, (this.mProgress - (((float) ((Y_BLOCK_COUNT - 1) - y)) * mBlockInterval)) / BLOCK_DURATION));
                for (int x = 0; x < X_BLOCK_COUNT; x++) {
                    Matrix.setIdentityM(svMatrix, 0);
                    // The x factor runs from 1 at rest to 4 when fully out, so column 1 moves from
                    // mRatio/2 to 2*mRatio. The z shift of -0.5 moves the front face from +0.5
                    // onto the z=0 plane, where it lines up with the background.
                    Matrix.translateM(svMatrix, 0, (1.0f + (3.0f * progress)) * this.mBlockInfo[y][x].offsetX, this.mBlockInfo[y][x].offsetY, -0.5f);
                    GLES20.glUniformMatrix4fv(uModelLoc, 1, false, svMatrix, 0);
                    // Selects this block's eight texture floats; row 3, column 1 starts at
                    // (3*2+1)*8 = 56.
                    this.mTxCoordBuffer.position(((y * X_BLOCK_COUNT) + x) * 8);
                    GLES20.glVertexAttribPointer(aTxCoordLoc, 2, GLES20.GL_FLOAT, false, 0, this.mTxCoordBuffer);
                    GLES20.glEnableVertexAttribArray(aTxCoordLoc);
                    if (this.mType == 0) {
                        GLES20.glUniform1i(uTxIndexLoc, 0);
                    } else {
                        GLES20.glUniform1i(uTxIndexLoc, 1);
                    }
                    this.mPositionBufferFace.position(0);
                    GLES20.glVertexAttribPointer(aPositionLoc, 3, GLES20.GL_FLOAT, false, 0, this.mPositionBufferFace);
                    GLES20.glEnableVertexAttribArray(aPositionLoc);
                    this.mIndicesBuffer.position(0);
                    GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, this.mIndicesBuffer);
                    // The sides use texture index 2, the value of X_BLOCK_COUNT. The 12 indices
                    // cover the left and right quads at vertices 0-7 of the side buffer.
                    GLES20.glUniform1i(uTxIndexLoc, X_BLOCK_COUNT);
                    this.mPositionBufferSide.position(0);
                    GLES20.glVertexAttribPointer(aPositionLoc, 3, GLES20.GL_FLOAT, false, 0, this.mPositionBufferSide);
                    GLES20.glEnableVertexAttribArray(aPositionLoc);
                    this.mIndicesBuffer.position(0);
                    GLES20.glDrawElements(GLES20.GL_TRIANGLES, 12, GLES20.GL_UNSIGNED_SHORT, this.mIndicesBuffer);
                    // Float offset 24 is vertex 8, so these 6 indices draw the top quad, using
                    // texture index 3.
                    GLES20.glUniform1i(uTxIndexLoc, 3);
                    this.mPositionBufferSide.position(24);
                    GLES20.glVertexAttribPointer(aPositionLoc, 3, GLES20.GL_FLOAT, false, 0, this.mPositionBufferSide);
                    GLES20.glEnableVertexAttribArray(aPositionLoc);
                    this.mIndicesBuffer.position(0);
                    GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, this.mIndicesBuffer);
                }
            }
            GLES20.glDisable(GLES20.GL_CULL_FACE);
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            // Only these two modes rebind and clear an output target to black before the copy.
            if (renderMode.equals(RenderMode.RENDER_TO_FBO.toString())) {
                bindFrameBuffer(this.mOutFBObj, this.mOutFBTexID);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            } else if (renderMode.equals(RenderMode.RENDER_TO_SCREEN.toString())) {
                bindPrimaryFramebuffer();
                GLRendererBase.checkGlError("glBindFramebuffer:0");
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
            GLRendererBase.setTextureIndex(0);
            // The offscreen result becomes u_texture0 and is drawn once as a full-view quad with
            // an identity model matrix. u_Flip is 1 for FBO output and -1 otherwise.
            attach2DTex(this.mProgramObject, "u_texture0", this.m_LocalFrameTexture[0]);
            GLES20.glUniform1i(uTxIndexLoc, 0);
            if (renderToFBO) {
                GLES20.glUniform1f(uFlipLoc, 1.0f);
            } else {
                GLES20.glUniform1f(uFlipLoc, -1.0f);
            }
            Matrix.setIdentityM(svMatrix, 0);
            GLES20.glUniformMatrix4fv(uModelLoc, 1, false, svMatrix, 0);
            this.mTxCoordBufferBkg.position(0);
            GLES20.glVertexAttribPointer(aTxCoordLoc, 2, GLES20.GL_FLOAT, false, 0, this.mTxCoordBufferBkg);
            GLES20.glEnableVertexAttribArray(aTxCoordLoc);
            this.mPositionBufferBkg.position(0);
            GLES20.glVertexAttribPointer(aPositionLoc, 3, GLES20.GL_FLOAT, false, 0, this.mPositionBufferBkg);
            GLES20.glEnableVertexAttribArray(aPositionLoc);
            this.mIndicesBuffer.position(0);
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, this.mIndicesBuffer);
        }
    }
}
