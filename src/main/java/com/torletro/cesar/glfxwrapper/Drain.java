/*
 * Applies a swirl distortion by filling a square texture on the CPU with a per-texel displacement
 * and binding it as u_distortionMask beside the input textures. The constructor adds one cropped,
 * rotatable shape and sets -1 sentinels. initAllFBO sizes the mask from the view and resets the
 * sentinels. prepare recomputes the aspect offsets when the centre changes and rebuilds the mask
 * when inverse, curvature or size change. drawRenderObj binds the target framebuffer, the textures
 * and the uniforms, then draws the shapes, so prepare must have run first.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;
import android.util.Log;

import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.glrenderer.ShapeFactory;

import glfx.param.BooleanParameter;
import glfx.param.FloatParam;
import glfx.param.PositionParam;

import java.nio.ByteBuffer;
import java.util.Map;
import util.SharedHelpers;

public class Drain extends GLRenderHandlerFx {
    private static final boolean ENABLE_DEBUG_LOG = false;
    private static final String DEBUG_TAG = "Drain";

    /**
     * Single-element arrays holding the mask texture and framebuffer handles, passed to initFBO
     * and releaseFBOBuffer; -1 until initAllFBO runs.
     */
    private final int[] mDistortionFBTexID = new int[]{-1};
    private final int[] mDistortionFBObj   = new int[]{-1};

    /**
     * Last values used to build the mask or the offsets, compared against fresh parameters in
     * prepare to skip needless work.
     */
    Boolean mbInverse;
    Float   mfCurvature;
    Float   mfSize;
    Float   mfCenterX;
    Float   mfCenterY;

    /**
     * Set only in prepare when the centre changes, and unboxed in drawRenderObj.
     */
    Float mfOffsetX;
    Float mfOffsetY;
    Float mfScaleX;
    Float mfScaleY;

    /**
     * Mask edge in texels, set in initAllFBO; updateDistortionmask allocates and uploads a square
     * of this size.
     */
    int     mnMaskSize;

    public static void debugLog(String fmt, Object...args) {
        if (ENABLE_DEBUG_LOG)
            Log.d(DEBUG_TAG, String.format(fmt, args));
    }

    public Drain(Map<String, Object> config) {
        super(config);

        ShapeFactory.Builder builder = new ShapeFactory.Builder();
        builder.setCrop(
                mGLFX.getParameter("cropLeft"),
                mGLFX.getParameter("cropTop"),
                mGLFX.getParameter("cropWidth"),
                mGLFX.getParameter("cropHeight"));
        mGLShapeList.add(
                ShapeFactory.createShape(mGLFX, "rotateAngleZ", builder,
                    mGLFX.getParameter("rotateAngleX"),
                    mGLFX.getParameter("rotateAngleY"))
        );

        // Curvature and size start at -1, so the first prepare always finds a difference and
        // builds the mask even though inverse starts false.
        mbInverse   = false;
        mfCurvature = -1.0f;
        mfSize      = -1.0f;
        mfCenterX   = -1.0f;
        mfCenterY   = -1.0f;
    }

    private void updateDistortionmask() {
        // Each texel stores the x and y displacement as two 16-bit values (RG and BA),
        // where 32768 means no displacement.
        final float factorSize = mnMaskSize / 2.0f;
        // The effect radius in texels is size times half the mask edge, so size 1 reaches the mask
        // edge.
        final float fSquareSize = mfSize * factorSize;
        final float sizeSquare = fSquareSize * fSquareSize;
        // Higher curvature gives a smaller scalar and a weaker twist; once scalar is 0.02 or less
        // (curvature 50 or more) no twist is added.
        final float scalar = 1.0f / mfCurvature;
        final float factorR = fSquareSize * scalar * 2.0f;
        final float factorA = fSquareSize * scalar;

        final int dim = mnMaskSize / 2;
        final byte[] maskBuffer = new byte[mnMaskSize * mnMaskSize * 4]; // 4 bytes (RGBA)
        int bufferIndex = 0;

        // Squares are kept incrementally: y2 starts at (-dim)^2, and each step adds 2*y+1 because
        // (y+1)^2 - y^2 = 2y+1.
        float y2 = dim * dim; // y*y

        int y = -dim;
        int iter  = y;
        while (y < dim) {
            // Starts at x = -dim, so r2 is x^2+y^2 for the current texel; the inner loop adds
            // 2*x+1 per step the same way.
            float r2 = y2 + dim * dim;
            int x = -dim;
            int iterX = x;
            while (x < dim) {
                int unsignedR = 32768;
                int unsignedG = 32768;
                // Texels outside the radius and the exact centre, where atan2 and the division by
                // r would be undefined, keep the neutral 32768.
                if (r2 > sizeSquare || x == 0 && y == 0) {
                    // outside or otherwise
                } else {
                    float a = (float)Math.atan2(y, x);
                    float r = (float)Math.sqrt(r2);
                    if (scalar > 0.02)
                        a += mbInverse ? (scalar - factorA / r) : (factorR / r - 2f * scalar);
                    // The rotated point minus the original gives the displacement, not an absolute
                    // position.
                    float newX = (float)Math.cos(a) * r - x;
                    float newY = (float)Math.sin(a) * r - y;
                    unsignedR = (int)SharedHelpers.mapToRange((newX*32768f), mnMaskSize, 2f, 32768f);
                    unsignedG = (int)SharedHelpers.mapToRange((newY*32768f), mnMaskSize, 2f, 32768f);
                }
                // Split into a high and a low byte, so 32768 is stored as 128 and 0.
                maskBuffer[bufferIndex  ] = (byte)(unsignedR/256);
                maskBuffer[bufferIndex+1] = (byte)(unsignedR%256);
                maskBuffer[bufferIndex+2] = (byte)(unsignedG/256);
                maskBuffer[bufferIndex+3] = (byte)(unsignedG%256);
                bufferIndex += 4;
                r2 += iterX+iterX+1;
                iterX++;
                x = iterX;
            }
            y2 += iter+iter+1;
            iter++;
            y = iter;
        }

        // Replaces the mask texture's contents with the new buffer, at the size set by initAllFBO.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mDistortionFBTexID[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D,
                0, GLES20.GL_RGBA, mnMaskSize, mnMaskSize, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(maskBuffer));
    }

    @Override
    public void drawRenderObj(Map<String, Object> config)
    {
        boolean                bRenderToFBO   = (boolean) config.get("renderToFBO");
        // extra texture info
        String[]               oesNameList    = (String[]) config.get("oesNameList");
        int[]                  oesTexIDList   = (int[]) config.get("oesTexIDList");
        String[]               fboNameList    = (String[]) config.get("fboNameList");
        int[]                  fboTexIDList   = (int[]) config.get("fboTexIDList");
        // fx parameter adjust
        float[]                projMatrix   =  (float[]) config.get("projectionMatrix");
        float[]                viewMatrix   = (float[]) config.get("viewMatrix");
        String                 renderMode     = (String) config.get("renderMode");

        // Nothing is drawn until a program object exists.
        if (mProgramObject != -1) {

            // The FBO target is cleared to opaque black; the screen target is only bound. Any
            // other mode leaves the current binding.
            if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) {
                bindFrameBuffer(mOutFBObj, mOutFBTexID);

                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            } else if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) {
                bindPrimaryFramebuffer();
                GLRendererBase.checkGlError("glBindFramebuffer:0");
            }

            // Set before the first attach call so the textures below are attached starting from
            // index 0.
            GLRendererBase.setTextureIndex(0);

            GLES20.glUseProgram(mProgramObject);


            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", mProgramObject);

            // bind mask
            attach2DTex(mProgramObject, "u_distortionMask", mDistortionFBTexID[0]);

            // bind other textures
            for (int oesTexNameIdx = 0;
                 oesTexNameIdx < oesNameList.length && oesTexNameIdx < oesTexIDList.length;
                 oesTexNameIdx++) {
                // Names and IDs are paired by index, stopping at the shorter list so a mismatch
                // can't index past either array.
                attachOESTex(mProgramObject, oesNameList[oesTexNameIdx], oesTexIDList[oesTexNameIdx]);
            }

            for (int fboTexNameIdx = 0;
                 fboTexNameIdx < fboNameList.length && fboTexNameIdx < fboTexIDList.length;
                 fboTexNameIdx++) {
                attach2DTex(mProgramObject, fboNameList[fboTexNameIdx], fboTexIDList[fboTexNameIdx]);
            }


            int pMatrixUniformLoc = GLES20.glGetUniformLocation(mProgramObject, "u_PMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");

            GLES20.glUniformMatrix4fv(pMatrixUniformLoc, 1, false, projMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            int vMatrixUniformLoc = GLES20.glGetUniformLocation(mProgramObject, "u_VMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");

            GLES20.glUniformMatrix4fv(vMatrixUniformLoc, 1, false, viewMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");



            // Offset and scale come from prepare and keep the distortion centred on the chosen
            // position without stretching on non-square views.
            int mOffsetXLocation = GLES20.glGetUniformLocation(mProgramObject, "u_OffsetX");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniform1f(mOffsetXLocation, mfOffsetX);
            GLRendererBase.checkGlError("glUniform1f");

            int mOffsetYLocation = GLES20.glGetUniformLocation(mProgramObject, "u_OffsetY");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniform1f(mOffsetYLocation, mfOffsetY);
            GLRendererBase.checkGlError("glUniform1f");

            int mScaleXLocation = GLES20.glGetUniformLocation(mProgramObject, "u_ScaleX");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniform1f(mScaleXLocation, mfScaleX);
            GLRendererBase.checkGlError("glUniform1f");

            int mScaleYLocation = GLES20.glGetUniformLocation(mProgramObject, "u_ScaleY");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniform1f(mScaleYLocation, mfScaleY);
            GLRendererBase.checkGlError("glUniform1f");

            // render the primitive from the VBO
            for (GLShape shape : mGLShapeList) {
                shape.draw(mProgramObject, bRenderToFBO);
                GLRendererBase.checkGlError("draw shape:");
            }
        }
    }

    @Override
    public void initAllFBO() {
        super.initAllFBO();

        // distortion map
        int maskRes = (mViewWidth < mViewHeight ? mViewWidth/2 : mViewHeight/2) & ~1; // rounded down to an even number
        mnMaskSize = maskRes;
        initFBO(mDistortionFBObj, mDistortionFBTexID, maskRes, maskRes);
        // Restore the sentinels so the next prepare refills the new texture and recomputes the
        // aspect offsets for the new view size.
        mfSize    = -1.0f;
        // Float.equals(-1) fails for any real size or centre, so both guarded blocks in prepare
        // run again.
        mfCenterX = -1.0f;
    }

    @Override
    public void prepare(Map<String, Object> config) {

        super.prepare(config);

        // prepare uniforms
        Boolean inverse = ((BooleanParameter) mGLFX.getParameter("IDS_Vi_Param_Inverse_Name")).value;

        FloatParam pararmDegree = (FloatParam) mGLFX.getParameter("IDS_Vi_Param_Degree_Name");
        // Works out to 2*offset + range - value, so a larger slider value gives lower curvature
        // and a stronger twist; offset 1, range 10, value 3 gives 9.
        Float curvature = pararmDegree.offset + pararmDegree.range - pararmDegree.value + pararmDegree.offset;
        Float size = ((FloatParam)mGLFX.getParameter("IDS_Vi_Param_Size_Name")).value;
        PositionParam pparamPos = (PositionParam)mGLFX.getParameter("IDS_Vi_Param_Position_Name");
        Float centerX = pparamPos.value.posX;
        Float centerY = pparamPos.value.posY;
        // Float.equals compares boxed values, so only a real change in the centre triggers the
        // recompute.
        if (!mfCenterX.equals(centerX) || !mfCenterY.equals(centerY)) {
            mfCenterX = centerX;
            mfCenterY = centerY;

            // compute scale ratio for maintaining aspect ratio
            if (mViewWidth > mViewHeight) {
                mfScaleX = (float) mViewWidth/mViewHeight;
                mfScaleY = 1.0f;
                mfOffsetX = (0.5f-mfCenterX)
                        - (float)(mViewWidth - mViewHeight)/(2*mViewWidth);
                mfOffsetY = 0.5f-mfCenterY;
            } else {
                mfScaleX = 1.0f;
                mfScaleY = (float) mViewHeight/mViewWidth;
                mfOffsetX = 0.5f-mfCenterX;
                mfOffsetY = (0.5f-mfCenterY)
                        - (float)(mViewHeight - mViewWidth)/(2*mViewHeight);
            }
        }

        // update distortion if needed
        if (!mbInverse.equals(inverse) || !mfCurvature.equals(curvature) || !mfSize.equals(size)) {
            mbInverse = inverse;
            mfCurvature = curvature;
            mfSize = size;
            updateDistortionmask();
        }
    }

    @Override
    public void releaseAllFBO() {
        super.releaseAllFBO();

        // The mask framebuffer is released after the base class's buffers and is made again by the
        // next initAllFBO.
        releaseFBOBuffer(mDistortionFBObj, mDistortionFBTexID);
    }
}
