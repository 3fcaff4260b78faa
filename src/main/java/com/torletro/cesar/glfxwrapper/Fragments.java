/*
 * Renders a transition that cuts an image into a 4×4 grid of thin slabs, flips the slabs over
 * column by column while they move in 3D, and then shows the result. init builds the slab, frame
 * and texture-coordinate buffers and the off-screen color and depth targets, all sized from the
 * view. prepare turns the clip time into mProgress and reads the direction selection.
 * drawRenderObj draws every slab into the local framebuffer with depth testing, then draws that
 * texture as one full-view quad into the output target. init must run before drawRenderObj, and
 * release frees the GL objects that init and drawRenderObj use.
 */
package com.torletro.cesar.glfxwrapper;

import com.torletro.cesar.glrenderer.RenderUtils;
import static android.opengl.GLES20.*;

import android.opengl.GLES20;
import android.opengl.Matrix;

import app.files.FileLogger;

import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLRendererObj;

import glfx.param.FloatParam;
import glfx.param.ParamBinding;
import glfx.param.SelectionParam;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Map;

public class Fragments extends GLRenderHandlerFx
{
    public Fragments(Map<String, Object> glRenderInitColorMap)
    {
        super(glRenderInitColorMap);
    }

    /**
     * Centre of one slab in the flat, unanimated grid, in the same units as the frame quad (x in
     * −mRatio..mRatio, y in −1..1).
     */
    public class BlockInfo
    {
        float offsetX = 0.0f;
        float offsetY = 0.0f;
    }

    /**
     * The grid is BLOCK_COUNT × BLOCK_COUNT, so 16 slabs, each drawn with its own model matrix.
     */
    private final static int BLOCK_COUNT = 4;
    /**
     * A column's flip takes 0.4 units of mProgress and each later column starts 0.2 later, so
     * column 0 flips over 0..0.4 and column 3 over 0.6..1.0.
     */
    private final static float BLOCK_DURATION = 0.4f;
    private final static float mBlockInterval = 0.2f;
    /**
     * Half the slab depth: the face sits at z=+0.05 and the back at z=−0.05, so each slab is 0.1
     * thick.
     */
    private final static float HALF_THINESS = 0.05f;

    /**
     * Indexed [row][col], with row 0 at the top and col 0 at the left; init allocates the rows.
     */
    private BlockInfo mBlockInfo[][] = new BlockInfo[BLOCK_COUNT][];
    private float mRatio, mBlockWidth, mBlockHeight;
    private float mHalfWidth, mHalfHeight;
    private float mProgress;
    /**
     * Selection index from the direction parameter: 0 and 1 take the two orbiting paths in
     * drawRenderObj, and any other value takes the spin about the vertical axis.
     */
    private int mDirection;
    /**
     * Shared by every quad draw: the first 6 indices draw one quad, and all 24 draw the four side
     * quads.
     */
    private ShortBuffer mIndicesBuffer;
    private FloatBuffer mPositionBufferFace;
    private FloatBuffer mPositionBufferBack;
    private FloatBuffer mPositionBufferSide;
    private FloatBuffer mTxCoordBuffer;
    private FloatBuffer mPositionBufferFrame;
    private FloatBuffer mTxCoordBufferFrame;

    /**
     * Single-element arrays because the GL gen and delete calls write ids into arrays; −1 marks an
     * object not yet created.
     */
    protected int[] m_LocalFrameBuffer = {-1};
    protected int[] m_LocalFrameTexture = {-1};
    /**
     * init creates this only while it holds −1, and release sets it back to −1, so the next init
     * creates it again.
     */
    private int[] mLocalDepthRenderBuffer = {-1};
    private float[] mLocalProjectionMatrix = new float[16];
    protected float[] localViewMatrix = new float[16];

    @Override
    public void init(Map<String, Object> initRenderColorMap)
    {
        super.init(initRenderColorMap);

        // With halfViewHeight 0.6 at near plane 1.8 and the camera at z=3, the visible half height
        // at z=0 is 0.6·3/1.8 = 1.0 and the half width is mRatio, so the plane z=0 exactly fills
        // the view.
        mRatio = (float)mViewWidth / (float)mViewHeight;
        float halfViewHeight = 0.6f;
        float halfViewWidth = mRatio*halfViewHeight;
        Matrix.frustumM(mLocalProjectionMatrix, 0,
                -halfViewWidth, halfViewWidth, -halfViewHeight, halfViewHeight, 1.8f, 12.0f);
        // Camera at (0,0,3) looking at the origin with +y up.
        Matrix.setLookAtM(localViewMatrix, 0, 0f, 0f, 3f, 0f, 0f, 0f, 0f, 1f, 0f);

        if (mPositionBufferFace != null)
        {
            mPositionBufferFace = null;
        }

        if (mPositionBufferBack != null)
        {
            mPositionBufferBack = null;
        }

        // Four columns span 2·mRatio and four rows span 2, so the grid covers the same area as the
        // frame quad.
        mBlockWidth = 2.0f * mRatio / 4.0f;
        mBlockHeight = 1.0f / 2;
        mHalfWidth = mBlockWidth/2.0f;
        mHalfHeight = mBlockHeight/2.0f;

        // Front quad listed counter-clockwise as seen from +z, so it passes the GL_BACK culling
        // set in drawRenderObj: top-left, bottom-left, bottom-right, top-right.
        float[] face_coords = new float[]{
                -mHalfWidth, mHalfHeight, HALF_THINESS,
                -mHalfWidth, -mHalfHeight, HALF_THINESS,
                mHalfWidth, -mHalfHeight, HALF_THINESS,
                mHalfWidth, mHalfHeight, HALF_THINESS,
        };
        mPositionBufferFace = RenderUtils.toFloatBuffer(ByteBuffer.allocateDirect(face_coords.length * Float.BYTES));
        mPositionBufferFace.position(0);
        mPositionBufferFace.put(face_coords, 0, 12);


        // Back quad has x mirrored so its winding is counter-clockwise when seen from −z; it is
        // culled until a slab turns past 90°.
        float[] back_coords = new float[]{
                mHalfWidth, mHalfHeight, -HALF_THINESS,
                mHalfWidth, -mHalfHeight, -HALF_THINESS,
                -mHalfWidth, -mHalfHeight, -HALF_THINESS,
                -mHalfWidth, mHalfHeight, -HALF_THINESS,
        };
        mPositionBufferBack = RenderUtils.toFloatBuffer(ByteBuffer.allocateDirect(back_coords.length * Float.BYTES));
        mPositionBufferBack.position(0);
        mPositionBufferBack.put(back_coords, 0, 12);


        // Four side quads (left, right, top, bottom), four vertices each, each wound to face
        // outward so culling keeps only the visible sides.
        float[] side_coords = new float[]{
                -mHalfWidth, mHalfHeight, -HALF_THINESS,
                -mHalfWidth, -mHalfHeight, -HALF_THINESS,
                -mHalfWidth, -mHalfHeight, HALF_THINESS,
                -mHalfWidth, mHalfHeight, HALF_THINESS,

                mHalfWidth, mHalfHeight, HALF_THINESS,
                mHalfWidth, -mHalfHeight, HALF_THINESS,
                mHalfWidth, -mHalfHeight, -HALF_THINESS,
                mHalfWidth, mHalfHeight, -HALF_THINESS,

                -mHalfWidth, mHalfHeight, -HALF_THINESS,
                -mHalfWidth, mHalfHeight, HALF_THINESS,
                mHalfWidth, mHalfHeight, HALF_THINESS,
                mHalfWidth, mHalfHeight, -HALF_THINESS,

                -mHalfWidth, -mHalfHeight, HALF_THINESS,
                -mHalfWidth, -mHalfHeight, -HALF_THINESS,
                mHalfWidth, -mHalfHeight, -HALF_THINESS,
                mHalfWidth, -mHalfHeight, HALF_THINESS,
        };
        mPositionBufferSide = RenderUtils.toFloatBuffer(ByteBuffer.allocateDirect(side_coords.length * Float.BYTES));
        mPositionBufferSide.position(0);
        mPositionBufferSide.put(side_coords, 0, 48);


        if(mPositionBufferFrame != null)
        {
            mPositionBufferFrame = null;
        }

        // Full-view quad at z=0 used for the final pass; by the projection worked out above it
        // covers exactly the viewport.
        float[] frame_coords = new float[]{
            -mRatio, 1.0f, 0.0f,
            -mRatio, -1.0f, 0.0f,
            mRatio, -1.0f, 0.0f,
            mRatio, 1.0f, 0.0f,
        };

        mPositionBufferFrame = RenderUtils.toFloatBuffer(ByteBuffer.allocateDirect(frame_coords.length * Float.BYTES));
        mPositionBufferFrame.position(0);
        mPositionBufferFrame.put(frame_coords, 0, 12);

        for(int row=0; row<BLOCK_COUNT; row++)
        {
            mBlockInfo[row] = new BlockInfo[BLOCK_COUNT];
            for(int col=0; col<BLOCK_COUNT; col++)
            {
                mBlockInfo[row][col] = new BlockInfo();
                // Example with mRatio 1.5 (block 0.75 × 0.5): col 1, row 2 gives x = −1.5 + 0.375
                // + 0.75 = −0.375 and y = 1 − 0.25 − 1.0 = −0.25.
                mBlockInfo[row][col].offsetX = -mRatio + mHalfWidth + col*mBlockWidth;
                mBlockInfo[row][col].offsetY = 1.0f - mHalfHeight - row*mBlockHeight;
            }
        }

        if (mTxCoordBuffer != null)
        {
            mTxCoordBuffer = null;
        }

        // Eight floats per slab (four s,t pairs) in the same vertex order as the face quad;
        // drawRenderObj selects a slab's set by offset (row·4+col)·8.
        float[] texture_coords = new float[BLOCK_COUNT*BLOCK_COUNT*2*4];
        int idx = 0;
        for(int row=0; row<BLOCK_COUNT;row++)
        {
            for(int col=0; col<BLOCK_COUNT;col++)
            {
                //s, t
                idx = 8*(row*4 + col);
                // t grows with row while row 0 is the top row, so the top-left vertex gets t =
                // row/4; for row 1, col 2 the slab samples s 0.5..0.75 and t 0.25..0.5.
                texture_coords[idx] = (float)col/(float)BLOCK_COUNT;//s
                texture_coords[idx+1] = (float)row/(float)BLOCK_COUNT;//t

                texture_coords[idx+2] = (float)col/(float)BLOCK_COUNT;//s
                texture_coords[idx+3] = (float)(row+1)/(float)BLOCK_COUNT;//t

                texture_coords[idx+4] = (float)(col+1)/(float)BLOCK_COUNT;//s
                texture_coords[idx+5] = (float)(row+1)/(float)BLOCK_COUNT;//t

                texture_coords[idx+6] = (float)(col+1)/(float)BLOCK_COUNT;//s
                texture_coords[idx+7] = (float)row/(float)BLOCK_COUNT;//t
            }
        }

        mTxCoordBuffer = RenderUtils.toFloatBuffer(ByteBuffer.allocateDirect(texture_coords.length * Float.BYTES));
        mTxCoordBuffer.position(0);
        // 128 = 16 slabs × 8 floats.
        mTxCoordBuffer.put(texture_coords, 0, 128);

        if(mTxCoordBufferFrame != null)
        {
            mTxCoordBufferFrame = null;
        }

        float[] textureFrame_coords = new float[]{
                0,0,
                0,1,
                1,1,
                1,0,
        };

        mTxCoordBufferFrame = RenderUtils.toFloatBuffer(ByteBuffer.allocateDirect(textureFrame_coords.length * Float.BYTES));
        mTxCoordBufferFrame.position(0);
        mTxCoordBufferFrame.put(textureFrame_coords, 0, 8);


        if (mIndicesBuffer != null)
        {
            mIndicesBuffer = null;
        }

        // four quads, two triangles each
        short[] indices = new short[]{
                0, 1, 2, 2, 3, 0,
                4, 5, 6, 6, 7, 4,
                8, 9, 10, 10, 11, 8,
                12, 13, 14, 14, 15, 12,
        };

        // Vertices 0..3 of each buffer form the first quad, so one index buffer serves the face,
        // back and frame draws (6 indices) and the sides (24 indices).
        mIndicesBuffer = RenderUtils.toShortBuffer(ByteBuffer.allocateDirect(indices.length * Short.BYTES));
        mIndicesBuffer.position(0);
        mIndicesBuffer.put(indices, 0, 24);

        // A previous init left a framebuffer and texture; they are deleted before new ones are
        // made at the current view size.
        if (m_LocalFrameBuffer[0] > 0)
        {
            glDeleteTextures(1, m_LocalFrameTexture, 0);
            glDeleteFramebuffers(1, m_LocalFrameBuffer, 0);
        }
        glGenFramebuffers(1, m_LocalFrameBuffer, 0);
        glGenTextures(1, m_LocalFrameTexture, 0);
        glBindTexture(GL_TEXTURE_2D, m_LocalFrameTexture[0]);
        // Allocates storage at view size without uploading pixels; drawRenderObj renders the slabs
        // into it.
        glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, mViewWidth, mViewHeight, 0, GL_RGBA, GL_UNSIGNED_BYTE, null);

        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);

        // The depth buffer is only created once. Its storage is resized to the view on every init.
        if (mLocalDepthRenderBuffer[0] == -1)
        {
            glGenRenderbuffers(1, mLocalDepthRenderBuffer, 0);
        }
        glBindRenderbuffer(GL_RENDERBUFFER, mLocalDepthRenderBuffer[0]);
        // Storage is set again on every init so the depth buffer keeps matching the color texture
        // size; it is attached to the framebuffer only in drawRenderObj.
        glRenderbufferStorage(GL_RENDERBUFFER, GL_DEPTH_COMPONENT16, mViewWidth, mViewHeight);
    }

    @Override
    public void prepare(Map<String, Object> initRenderColorMap)
    {
        super.prepare(initRenderColorMap);
        // These map values are unboxed with casts, so each key must be present with the matching
        // boxed type.
        long startTime = (long) initRenderColorMap.get("startTime");
        long endTime = (long) initRenderColorMap.get("endTime");
        long timeUs = (long) initRenderColorMap.get("timeUs");
        float progressStart = (float) initRenderColorMap.get("progressStart");
        float progressEnd = (float) initRenderColorMap.get("progressEnd");

        mDirection = ((SelectionParam) mGLFX.getParameter("IDS_Tr_Param_Direction_Name;CCW;CW;H")).selection;
        // Fraction of the clip elapsed, e.g. start 0, end 2,000,000 and timeUs 500,000 give 0.25.
        float percent = (timeUs - startTime) / (float)(endTime - startTime);
        mProgress = GlfxUtils.scaleOffset(progressEnd, progressStart, percent, progressStart);
        // When the percentage parameter exists, it remaps progress linearly with its range and
        // offset.
        FloatParam floatParam = (FloatParam) mGLFX.getParameter("IDS_Tr_Param_Percentage_Name");
        if(floatParam != null)
        {
            mProgress = mProgress * floatParam.range + floatParam.offset;
        }
    }

    @Override
    public void drawRenderObj(Map<String, Object> initRenderColorMap)
    {
        boolean sourceFlip = (boolean) initRenderColorMap.get("renderToFBO");
        String[] mOesNameList = ((String[]) initRenderColorMap.get("oesNameList"));
        int[] mOesTexIDList =((int[])initRenderColorMap.get("oesTexIDList"));
        String [] m2DNameList = ((String[])initRenderColorMap.get("fboNameList"));
        int[] m2DTexIDList = ((int[])initRenderColorMap.get("fboTexIDList"));
        String mRenderMode =((String)initRenderColorMap.get("renderMode"));

        // With no linked program nothing is drawn and the local framebuffer is not bound.
        if (mProgramObject == -1)
        {
            return;
        }

        glBindFramebuffer(GL_FRAMEBUFFER, m_LocalFrameBuffer[0]);
        GLRendererBase.checkGlError("glBindFramebuffer: FBObj=%d", m_LocalFrameBuffer[0]);
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, m_LocalFrameTexture[0], 0);
        GLRendererBase.checkGlError("glFramebufferTexture2D: FBTexID=%d", m_LocalFrameTexture[0]);

        // An incomplete framebuffer is only logged; drawing still goes on.
        int status = glCheckFramebufferStatus(GL_FRAMEBUFFER);
        if (status != GL_FRAMEBUFFER_COMPLETE)
        {
            FileLogger.error("ChinesePainting", "glCheckFramebufferStatus: fail");
        }

        GLRendererBase.setTextureIndex(0);
        glUseProgram(mProgramObject);
        GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", mProgramObject);

        //doWork handler for each parameter
        for (ParamBinding binding : mHandlerMap.keySet()) {
            // Each parameter binding uploads its value to the program before the textures and
            // matrices are set.
            binding.bind(mProgramObject);
            GLRendererBase.checkGlError("Handler doWork");
        }

        // Names and texture ids are paired by index, stopping at the shorter of the two arrays.
        for (int i = 0; i < mOesNameList.length && i < mOesTexIDList.length; i++)
        {
            attachOESTex(mProgramObject,mOesNameList[i], mOesTexIDList[i]);
        }

        for (int i = 0; i < m2DNameList.length && i < m2DTexIDList.length; i++)
        {
            attach2DTex(mProgramObject,m2DNameList[i], m2DTexIDList[i]);
        }

        int pMatrixPos = glGetUniformLocation(mProgramObject, "u_PMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        glUniformMatrix4fv(pMatrixPos, 1, false, mLocalProjectionMatrix, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        int vMatrixPos = glGetUniformLocation(mProgramObject, "u_VMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        glUniformMatrix4fv(vMatrixPos, 1, false, localViewMatrix, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        int txIndexPos = glGetUniformLocation(mProgramObject, "u_TxIndex");

        int posPos = glGetAttribLocation(mProgramObject, "a_position");
        int txPos = glGetAttribLocation(mProgramObject, "a_texCoords");
        int mMatrixPos = glGetUniformLocation(mProgramObject, "u_MMatrix");

        // Reused for each slab and then for the final frame quad.
        float[] myModelMatrix = new float[16];

        glEnable(GL_DEPTH_TEST);

        // The depth buffer is attached here, before the clear, so the clear resets both the color
        // and the depth of the local target.
        glFramebufferRenderbuffer(GL_FRAMEBUFFER, GL_DEPTH_ATTACHMENT, GL_RENDERBUFFER, mLocalDepthRenderBuffer[0]);
        glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
        // Culling back faces hides the back quad and the far side quads until a slab turns to show
        // them.
        glEnable(GL_CULL_FACE);
        glCullFace(GL_BACK);
        glFrontFace(GL_CCW);

        int flipPos = glGetUniformLocation(mProgramObject, "u_Flip");
        // The slab pass always uses a flip of 1; the final pass picks its sign from renderToFBO.
        glUniform1f(flipPos, 1);

        for(int i=0; i<BLOCK_COUNT; i++)
        {
            for(int j=0; j<BLOCK_COUNT; j++)
            {
                // j is the column, so flips run left to right: with mProgress 0.5, column 1 gets
                // (0.5−0.2)/0.4 = 0.75 (135°) and column 3 gets a negative value clamped to 0.
                float percent = Math.max(0.0f, Math.min(1.0f, (mProgress - j*mBlockInterval)/BLOCK_DURATION));
                Matrix.setIdentityM(myModelMatrix, 0);

                if(mDirection==0)//CCW
                {
                    // Matrix calls post-multiply, so the last call acts on vertices first: flip
                    // about y, cancel the orbit angle, move out to the scaled offset, then orbit
                    // about z. The slab keeps its upright orientation while its centre circles the
                    // view.
                    Matrix.rotateM(myModelMatrix, 0, mProgress * 360f, 0.0f, 0.0f, 1.0f);
                    // sin(π·progress) is 0 at both ends and 1 at 0.5, so offsets double and z
                    // falls to −3.05 mid-way; at the ends z is −0.05, which puts the face exactly
                    // at z=0.
                    Matrix.translateM(myModelMatrix, 0, (mBlockInfo[i][j].offsetX) * (1.0f + (float) Math.sin(mProgress * (float) Math.PI)), (mBlockInfo[i][j].offsetY) * (1.0f + (float) Math.sin(mProgress * (float) Math.PI)), -HALF_THINESS - 3f * (float) Math.sin(mProgress * (float) Math.PI));
                    Matrix.rotateM(myModelMatrix, 0, mProgress * -360f, 0.0f, 0.0f, 1.0f);
                    Matrix.rotateM(myModelMatrix, 0, percent * -180f, 0.0f, 1.0f, 0.0f);
                }
                else if(mDirection==1)//CW
                {
                    // Same as the previous branch with the orbit angles negated, so the slabs
                    // circle the other way.
                    Matrix.rotateM(myModelMatrix, 0, mProgress * -360f, 0.0f, 0.0f, 1.0f);
                    Matrix.translateM(myModelMatrix, 0, (mBlockInfo[i][j].offsetX) * (1.0f + (float) Math.sin(mProgress * (float) Math.PI)), (mBlockInfo[i][j].offsetY) * (1.0f + (float) Math.sin(mProgress * (float) Math.PI)), -HALF_THINESS - 3f * (float) Math.sin(mProgress * (float) Math.PI));
                    Matrix.rotateM(myModelMatrix, 0, mProgress *  360f, 0.0f, 0.0f, 1.0f);
                    Matrix.rotateM(myModelMatrix, 0, percent * -180f, 0.0f, 1.0f, 0.0f);
                }
                else//H
                {
                    // Slab flips 540° about y (ending on its back, like 180°), moves to its scaled
                    // grid offset, then the whole grid turns −360·progress about y and is pushed
                    // back.
                    Matrix.translateM(myModelMatrix, 0, 0f, 0f, -HALF_THINESS - 3f * (float)Math.sin(mProgress * (float) Math.PI));
                    Matrix.rotateM(myModelMatrix, 0, mProgress * -360f, 0.0f, 1.0f, 0.0f);
                    Matrix.translateM(myModelMatrix, 0, (mBlockInfo[i][j].offsetX)*(1.0f + (float)Math.sin(mProgress * (float) Math.PI)), (mBlockInfo[i][j].offsetY)*(1.0f+(float)Math.sin(mProgress * (float) Math.PI)), 0f);
                    Matrix.rotateM(myModelMatrix, 0, percent * 540f, 0.0f, 1.0f, 0.0f);
                }

                glUniformMatrix4fv(mMatrixPos, 1, false, myModelMatrix, 0);

                // Selects this slab's 8 texture-coordinate floats.
                mTxCoordBuffer.position((i*4+j) * 8);
                glVertexAttribPointer(txPos, 2, GLES20.GL_FLOAT, false, 0, mTxCoordBuffer);
                glEnableVertexAttribArray(txPos);

                // u_TxIndex is 0 for the face, 1 for the back and 2 for the sides, so the program
                // can tell which surface is being drawn.
                glUniform1i(txIndexPos, 0);

                mPositionBufferFace.position(0);
                glVertexAttribPointer(posPos, 3, GLES20.GL_FLOAT, false, 0, mPositionBufferFace);
                glEnableVertexAttribArray(posPos);

                mIndicesBuffer.position(0);
                glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, mIndicesBuffer);


                glUniform1i(txIndexPos, 1);

                mPositionBufferBack.position(0);
                glVertexAttribPointer(posPos, 3, GLES20.GL_FLOAT, false, 0, mPositionBufferBack);
                glEnableVertexAttribArray(posPos);

                mIndicesBuffer.position(0);
                glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, mIndicesBuffer);


                //sides
                glUniform1i(txIndexPos, 2);

                // The 16 side vertices read texture coordinates from the same buffer offset as the
                // face.
                mPositionBufferSide.position(0);
                glVertexAttribPointer(posPos, 3, GLES20.GL_FLOAT, false, 0, mPositionBufferSide);
                glEnableVertexAttribArray(posPos);

                mIndicesBuffer.position(0);
                // All 24 indices draw the four side quads.
                glDrawElements(GLES20.GL_TRIANGLES, 24, GLES20.GL_UNSIGNED_SHORT, mIndicesBuffer);
            }
        }
        // The final pass is a flat quad, so culling and depth testing are switched off first.
        glDisable(GL_CULL_FACE);
        glDisable(GL_DEPTH_TEST);

        //draw bg to mOutFBObj
        if( mRenderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())==true )
        {
            // Output target is chosen from renderMode and cleared to black before the composite is
            // drawn.
            bindFrameBuffer(mOutFBObj, mOutFBTexID);
            glClearColor(0.0f, 0.0f, 0.0f, 1f);
            glClear(GL_COLOR_BUFFER_BIT);
        }

        else if( mRenderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())==true )
        {
            bindPrimaryFramebuffer();
            GLRendererBase.checkGlError("glBindFramebuffer:0");
            glClearColor(0.0f, 0.0f, 0.0f, 1f);
            glClear(GL_COLOR_BUFFER_BIT);
        }

        GLRendererBase.setTextureIndex(0);
        // Texture unit counting restarts at 0, and the rendered slab image becomes u_texture0 for
        // the frame quad.
        attach2DTex(mProgramObject, "u_texture0", m_LocalFrameTexture[0]);
        glUniform1i(txIndexPos, 0);
        // The flip sign follows renderToFBO: 1 when it is true and −1 otherwise.
        if(sourceFlip) glUniform1f(flipPos, 1.0f);
        else glUniform1f(flipPos, -1.0f);


        // Identity model matrix, so the projection and view keep the quad exactly covering the
        // viewport.
        Matrix.setIdentityM(myModelMatrix, 0);
        glUniformMatrix4fv(mMatrixPos, 1, false, myModelMatrix, 0);


        mTxCoordBufferFrame.position(0);
        glVertexAttribPointer(txPos, 2, GLES20.GL_FLOAT, false, 0, mTxCoordBufferFrame);
        glEnableVertexAttribArray(txPos);

        mPositionBufferFrame.position(0);
        glVertexAttribPointer(posPos, 3, GLES20.GL_FLOAT, false, 0, mPositionBufferFrame);
        glEnableVertexAttribArray(posPos);

        mIndicesBuffer.position(0);
        // The same first 6 indices draw the frame quad.
        glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, mIndicesBuffer);
    }

    @Override
    public void release()
    {
        super.release();
        // A positive id means init created the framebuffer and texture; both are deleted and reset
        // to −1 so a later init makes new ones.
        if( m_LocalFrameBuffer[0] > 0 )
        {
            glDeleteTextures(1, m_LocalFrameTexture, 0);
            m_LocalFrameTexture[0] = -1;

            glDeleteFramebuffers(1, m_LocalFrameBuffer, 0);
            m_LocalFrameBuffer[0] = -1;
        }
        // Resetting to −1 makes the next init generate a new depth renderbuffer.
        if( mLocalDepthRenderBuffer[0] > 0 ) {
            glDeleteRenderbuffers(1, mLocalDepthRenderBuffer, 0);
            mLocalDepthRenderBuffer[0] = -1;
        }
    }
}
