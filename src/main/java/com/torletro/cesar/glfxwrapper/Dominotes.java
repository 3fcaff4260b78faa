/*
 * Renders a transition that cuts the view into SPIN_COUNT vertical strips, each a thin slab that
 * turns 180 degrees about its vertical axis in a staggered wave while it moves toward and then
 * away from the camera. init() builds the slab geometry, the per-strip texture slices, a fixed
 * camera and each strip's center. prepare() turns the frame time into an angle and a depth per
 * strip and stores them in mSpinInfo. drawRenderObj() reads mSpinInfo and draws the face, back and
 * sides of every strip. init() must run before the other two, because it creates the buffers and
 * SpinInfo entries they use.
 */
package com.torletro.cesar.glfxwrapper;

import com.torletro.cesar.glrenderer.RenderUtils;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLRendererObj;

import glfx.param.FloatParam;
import glfx.param.ParamBinding;
import glfx.param.SelectionParam;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Iterator;
import java.util.Map;

public class Dominotes extends GLRenderHandlerFx {

    private static final int SPIN_COUNT = 11;
    private static final float SPIN_HALF_THINESS = 0.05f;
    private static final float SPIN_DURATION = 0.65f;
    /**
     * This is the delay between the start of one strip's spin and the next. With 11 strips and a
     * duration of 0.65 it is (1 - 0.65) / 10 = 0.035, so the last strip starts at 0.35 and
     * finishes exactly at progress 1.0.
     */
    private static final float mSpinInterval = (1.0f - SPIN_DURATION) / (SPIN_COUNT -1);

    /**
     * Holds the selection index of the direction parameter. 0 starts the wave at the highest strip
     * index, and any other value starts it at index 0.
     */
    private int mDirection;

    private float mRatio;

    private float mHalfWidth;

	private FloatBuffer mTxCoordBuffer;
    private FloatBuffer mPositionBufferFace;
    private FloatBuffer mPositionBufferSide;
    private FloatBuffer mPositionBufferBack;

    private ShortBuffer mIndicesBuffer;

    /**
     * Per-strip animation state. prepare() writes rotate (degrees about Y) and offsetZ, and init()
     * writes offsetX, the strip center on the X axis.
     */
    public class SpinInfo {
        float rotate = 0.0f;
        float offsetX = 0.0f;
        float offsetZ = 0.0f;
    };
    private SpinInfo[] mSpinInfo = new SpinInfo[SPIN_COUNT];

    private float[] mLocalProjectionMatrix = new float[16];
    protected float[] localViewMatrix = new float[16];

    /** Constructor ***************************************************************************************************/
    public Dominotes(Map<String, Object> DataMap){
        super(DataMap);
    }

    /** Methods of Init/Update/Draw methods ***************************************************************************/
    @Override
    public void init(Map<String, Object> DataMap) {
        int semaphore;
        super.init(DataMap);

        // At z = 0 the frustum below shows x in [-mRatio, mRatio] and y in [-1, 1]. The camera is
        // 5 units away and the near plane is at 3, so the half-extents are 0.6 * 5 / 3 = 1 in y
        // and mRatio in x. The strips are sized to fill exactly that area.
        mRatio  = (float) mViewWidth / (float) mViewHeight ;

        // Set up a perspective projection
        Matrix.frustumM(mLocalProjectionMatrix, 0, -0.6f*mRatio, 0.6f*mRatio, -0.6f, 0.6f, 3, 7);

        Matrix.setLookAtM(localViewMatrix, 0, 0f, 0f, 5f, 0f, 0f, 0f, 0f, 1f, 0f);

        // Define points for a cube.

        // X, Y, Z
        if (mPositionBufferFace != null){
            mPositionBufferFace  = null;
        }
        if (mPositionBufferBack != null){
            mPositionBufferBack  = null;
        }

        // Each strip is 2 * mHalfWidth wide, so the SPIN_COUNT strips together span 2 * mRatio,
        // the full visible width. At 16:9, mHalfWidth = 1.7778 / 11 = 0.1616.
        mHalfWidth = mRatio / SPIN_COUNT;
        // Front face at z = 0, wound counter-clockwise when seen from +z, so it survives the
        // back-face culling set in drawRenderObj.
        final float verticeX[] = {
                -1.0f*mHalfWidth,  1.0f, 0.0f,
                -1.0f*mHalfWidth, -1.0f, 0.0f,
                 1.0f*mHalfWidth, -1.0f, 0.0f,
                 1.0f*mHalfWidth,  1.0f, 0.0f
        };

        mPositionBufferFace = RenderUtils.toFloatBuffer(ByteBuffer.allocateDirect(verticeX.length * 4));
        mPositionBufferFace.position(0);
        mPositionBufferFace.put(verticeX, 0, 12);

        // Back face at z = -2 * SPIN_HALF_THINESS. Its x order is mirrored, so it is
        // counter-clockwise only when seen from -z, and it shows once the strip has turned away
        // from the camera.
        final float verticeX1[] = {
                 1.0f*mHalfWidth,  1.0f, -SPIN_HALF_THINESS*2f,
                 1.0f*mHalfWidth, -1.0f, -SPIN_HALF_THINESS*2f,
                -1.0f*mHalfWidth, -1.0f, -SPIN_HALF_THINESS*2f,
                -1.0f*mHalfWidth,  1.0f, -SPIN_HALF_THINESS*2f
        };
        mPositionBufferBack = RenderUtils.toFloatBuffer(ByteBuffer.allocateDirect(verticeX1.length * 4));
        mPositionBufferBack.position(0);
        mPositionBufferBack.put(verticeX1, 0, 12);

        // Two side quads. Vertices 0-3 form the left edge and 4-7 the right edge, and each joins
        // the front plane to the back plane. They are drawn with all 12 indices.
        final float verticeX2[] = {
                -1.0f*mHalfWidth,  1.0f, -SPIN_HALF_THINESS*2f,
                -1.0f*mHalfWidth, -1.0f, -SPIN_HALF_THINESS*2f,
                -1.0f*mHalfWidth, -1.0f,              0.0f,
                -1.0f*mHalfWidth,  1.0f,              0.0f,
                 1.0f*mHalfWidth,  1.0f,              0.0f,
                 1.0f*mHalfWidth, -1.0f,              0.0f,
                 1.0f*mHalfWidth, -1.0f, -SPIN_HALF_THINESS*2f,
                 1.0f*mHalfWidth,  1.0f, -SPIN_HALF_THINESS*2f
        };
        mPositionBufferSide = RenderUtils.toFloatBuffer(ByteBuffer.allocateDirect(verticeX2.length * 4));
        mPositionBufferSide.position(0);
        mPositionBufferSide.put(verticeX2, 0, 24);

        // Texture Coord
        if (mTxCoordBuffer != null){
            mTxCoordBuffer = null;
        }

        // Each strip gets 4 UV pairs (8 floats) covering only its 1/SPIN_COUNT slice of the
        // texture. For strip 2 of 11, U runs from about 0.182 to 0.273. The vertex order here must
        // match the face vertex order.
        // One extra zeroed slice follows the last strip, so the 8-vertex side draw of that strip
        // stays inside the buffer.
        final float texCoordX[] = new float[2*4*(SPIN_COUNT+1)];
        for (semaphore = 0; semaphore < SPIN_COUNT; semaphore++)
        {
            texCoordX[semaphore*8 ]  = (float) semaphore         *(1.0f/SPIN_COUNT);
            texCoordX[semaphore*8+1] = 0.0f;
            texCoordX[semaphore*8+2] = (float) semaphore         *(1.0f/SPIN_COUNT);
            texCoordX[semaphore*8+3] = 1.0f;
            texCoordX[semaphore*8+4] = (float)(semaphore+1) *(1.0f/SPIN_COUNT);
            texCoordX[semaphore*8+5] = 1.0f;
            texCoordX[semaphore*8+6] = (float)(semaphore+1) *(1.0f/SPIN_COUNT);
            texCoordX[semaphore*8+7] = 0.0f;
        }
        mTxCoordBuffer = RenderUtils.toFloatBuffer(ByteBuffer.allocateDirect(texCoordX.length * 4));
        mTxCoordBuffer.position(0);
        mTxCoordBuffer.put(texCoordX, 0, 2*4*SPIN_COUNT);

        // Index
        if (mIndicesBuffer != null){
            mIndicesBuffer  = null;
        }
        // Indices for two quads of two triangles each. The face and back draws use only the first
        // 6, and the side draw uses all 12.
        final short[] indices = {
                0,  1,  2,  2,  3, 0,
                4,  5,  6,  6,  7, 4
        };
        mIndicesBuffer = RenderUtils.toShortBuffer(ByteBuffer.allocateDirect(indices.length * 2));
        mIndicesBuffer.position(0);
        mIndicesBuffer.put(indices, 0, 12);

        // Reads the index of the chosen option, for example 0 for the first listed option, from a
        // selection parameter.
        mDirection = ((SelectionParam) mGLFX.getParameter("IDS_Tr_Param_Direction_Name;Left;Right")).selection;

        for (semaphore = 0; semaphore < SPIN_COUNT; semaphore++)
        {
            mSpinInfo[semaphore] = new SpinInfo();
            // Strip centers run from -mRatio + mHalfWidth to mRatio - mHalfWidth. At 16:9 that
            // means -1.6162 for strip 0 and 1.6162 for strip 10.
            mSpinInfo[semaphore].offsetX = -mRatio + mHalfWidth + (mHalfWidth*2)*semaphore;
        }
    }

    @Override
    public void prepare(Map<String, Object> DataMap) {
        super.prepare(DataMap);

        long start = (long) DataMap.get("startTime");
        long end   = (long) DataMap.get("endTime");
        long timeUs = (long) DataMap.get("timeUs");
        float progressStart = (float) DataMap.get("progressStart");
        float progressEnd = (float) DataMap.get("progressEnd");
        // Elapsed and total time are converted to float before they are divided, to give a
        // fraction of the transition.
        float time_factor   = timeUs - start;
        float time_duration = end - start;
        float time_progress = GlfxUtils.scaleOffset(progressEnd, progressStart,
                time_factor / time_duration, progressStart);

        FloatParam paramPercentage = (FloatParam) mGLFX.getParameter("IDS_Tr_Param_Percentage_Name");

        // Without this parameter the SpinInfo entries keep their earlier values. After init()
        // those are all zero, so the strips are drawn flat and unturned.
        if (paramPercentage != null)
        {
            // Each strip's progress is the shared percentage minus its start delay, divided by
            // SPIN_DURATION and clamped to [0, 1]. For example, at percentage 0.5 with mDirection
            // != 0, strip 4 has delay 0.14, so (0.5 - 0.14) / 0.65 = 0.554.
            float percentage = paramPercentage.range * time_progress + paramPercentage.offset;
            for (int i = 0; i < SPIN_COUNT; i++)
            {
                float localRotation;
                if (mDirection == 0) {
                    localRotation = (percentage - mSpinInterval * ((SPIN_COUNT - 1) - i));
                } else {
                    localRotation = (percentage - mSpinInterval * i);
                }

                localRotation = Math.max(0.0f, localRotation) / SPIN_DURATION;
                localRotation = Math.min(1.0f, localRotation);

                // Angle runs from 0 to -180 degrees. At 0.554 the angle is about -99.7 degrees and
                // offsetZ = sin(0.554 * 2 * PI) is about -0.33. offsetZ is 0 at the start, the
                // midpoint and the end, positive in the first half and negative in the second.
                mSpinInfo[i].rotate = -180.0f * localRotation;
                mSpinInfo[i].offsetZ = (float) Math.sin(localRotation * 2.0f * (float) Math.PI);
            }
        }
    }

    @Override
    public void drawRenderObj(Map<String, Object> DataMap) {
        boolean renderToFBO = (boolean) DataMap.get("renderToFBO");
        String[] obj_GLOES_NameList = (String[]) DataMap.get("oesNameList");
        int[] obj_GLOES_TexIdList = (int[]) DataMap.get("oesTexIDList");

        String[] obj_GL2D_NameList = (String[]) DataMap.get("fboNameList");
        int[] obj_GL2D_TexIdList = (int[]) DataMap.get("fboTexIDList");

        String renderMode = (String) DataMap.get("renderMode");
        // With no valid program the frame is neither cleared nor drawn.
        if (mProgramObject != -1) { // check program object is -1
            if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) {
                bindFrameBuffer(mOutFBObj, mOutFBTexID);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT); // clear buffer(color buffer or depth buffer)
            } else if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) {
                bindPrimaryFramebuffer();
                GLRendererBase.checkGlError("glBindFramebuffer:0");
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT); // clear buffer(color buffer or depth buffer)
            }
            GLRendererBase.setTextureIndex(0);

            GLES20.glUseProgram(mProgramObject);
            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", mProgramObject);

            Iterator<ParamBinding> handlerIter = mHandlerMap.keySet().iterator();
            while (handlerIter.hasNext()) {
                ParamBinding handler = handlerIter.next();
                handler.bind(mProgramObject);
                GLRendererBase.checkGlError("Handler doWork");
            }

            for (int GLOES_i = 0; (GLOES_i < obj_GLOES_NameList.length) && (GLOES_i < obj_GLOES_TexIdList.length); GLOES_i++) {
                attachOESTex(mProgramObject, obj_GLOES_NameList[GLOES_i], obj_GLOES_TexIdList[GLOES_i]);
            }
            for (int GL2D_i = 0; (GL2D_i < obj_GL2D_NameList.length) && (GL2D_i < obj_GL2D_TexIdList.length); GL2D_i++) {
                attach2DTex(mProgramObject, obj_GL2D_NameList[GL2D_i], obj_GL2D_TexIdList[GL2D_i]);
            }

            int projectionULoc = GLES20.glGetUniformLocation(mProgramObject, "u_PMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(projectionULoc, 1, false, mLocalProjectionMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            int viewULoc = GLES20.glGetUniformLocation(mProgramObject, "u_VMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(viewULoc, 1, false, localViewMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            // get handles to shader parameters
            int nMapLoc = GLES20.glGetUniformLocation(mProgramObject, "u_TxIndex");
            int nPosLoc = GLES20.glGetAttribLocation(mProgramObject, "a_position");
            int nTxcLoc = GLES20.glGetAttribLocation(mProgramObject, "a_texCoords");
            int modelULoc = GLES20.glGetUniformLocation(mProgramObject, "u_MMatrix");

            // Culling lets each slab show only the surfaces that face the camera. It is switched
            // off again after the loop, so later drawing is not affected.
            GLES20.glEnable(GLES20.GL_CULL_FACE);
            GLES20.glCullFace(GLES20.GL_BACK);
            GLES20.glFrontFace(GLES20.GL_CCW);

            // One matrix is reused for every strip, and setIdentityM resets it each time through
            // the loop.
            float[] localModelMatrix = new float[16];

            for (int i = 0; i < SPIN_COUNT; i++)
            {
                // Initialize the Model Matrix
                Matrix.setIdentityM(localModelMatrix, 0);

                // Together with the translate below, this turns the slab about its middle plane, z
                // = -SPIN_HALF_THINESS. Before rotating, the face is moved to +0.05 and the back
                // to -0.05; after rotating, the slab is shifted back. At rotate 0 and offsetZ 0
                // the face lies exactly on z = 0, where the strips fill the view.
                Matrix.translateM(localModelMatrix, 0, mSpinInfo[i].offsetX, 0.0f, mSpinInfo[i].offsetZ - SPIN_HALF_THINESS);

                Matrix.rotateM(localModelMatrix, 0, mSpinInfo[i].rotate, 0.0f, 1.0f, 0.0f);

                Matrix.translateM(localModelMatrix, 0, 0f, 0f, SPIN_HALF_THINESS);

                GLES20.glUniformMatrix4fv(modelULoc, 1, false, localModelMatrix, 0);

                // A client-side attribute pointer reads from the buffer's current position, so
                // this selects strip i's U slice for all three draws of this strip. The side draw
                // reads 8 vertices, which runs into the next slice.
                mTxCoordBuffer.position(8*i);
                GLES20.glVertexAttribPointer(nTxcLoc, 2, GLES20.GL_FLOAT, false, 0, mTxCoordBuffer);
                GLES20.glEnableVertexAttribArray(nTxcLoc);

                int flipLoc = GLES20.glGetUniformLocation(mProgramObject, "u_Flip");
                // The sign of u_Flip depends on whether the output goes to the framebuffer object
                // or to the screen.
                if (renderToFBO) {
                    GLES20.glUniform1f(flipLoc, -1.0f);
                } else {
                    GLES20.glUniform1f(flipLoc, 1.0f);
                }

                // Prepare the front face triangle data
                mPositionBufferFace.position(0);
                // u_TxIndex is set to 0, 1 and 2 before the face, back and side draws, so the
                // shader can tell the three surfaces apart.
                GLES20.glUniform1i(nMapLoc, 0);

                // Prepare the triangle coordinate data
                GLES20.glVertexAttribPointer(nPosLoc, 3, GLES20.GL_FLOAT, false, 0, mPositionBufferFace);
                GLES20.glEnableVertexAttribArray(nPosLoc);

                mIndicesBuffer.position(0);
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, mIndicesBuffer);

                GLES20.glUniform1i(nMapLoc, 1);

                // Prepare the back face triangle data
                mPositionBufferBack.position(0);

                // Prepare the triangle coordinate data
                GLES20.glVertexAttribPointer(nPosLoc, 3, GLES20.GL_FLOAT, false, 0, mPositionBufferBack);
                GLES20.glEnableVertexAttribArray(nPosLoc);

                mIndicesBuffer.position(0);
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, mIndicesBuffer);

                // Prepare the side face triangle data
                GLES20.glUniform1i(nMapLoc, 2);

                mPositionBufferSide.position(0);

                // Prepare the triangle coordinate data
                GLES20.glVertexAttribPointer(nPosLoc, 3, GLES20.GL_FLOAT, false, 0, mPositionBufferSide);
                GLES20.glEnableVertexAttribArray(nPosLoc);

                mIndicesBuffer.position(0);
                // Draws both side quads, 4 triangles over the 8 side vertices.
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, 12, GLES20.GL_UNSIGNED_SHORT, mIndicesBuffer);
            }

            GLES20.glDisable(GLES20.GL_CULL_FACE);
        }
	}
}
