/*
 * Builds a vertical stretch distortion: a one-pixel-wide texture, as tall as the view, holds a
 * signed vertical offset for each row, and the shader samples it as u_distortionMask. The prepare
 * method reads four effect parameters and rebuilds that mask only when one of them has changed.
 * The initAllFBO method creates the mask texture and resets mDegree so the next prepare refills
 * it. The init method picks the texture coordinates and the sin/cos of the orientation angle. Each
 * frame, drawRenderObj binds the output target, textures, matrices and the mask, then draws the
 * shapes.
 */
package com.torletro.cesar.glfxwrapper;

import com.torletro.cesar.glrenderer.RenderUtils;
import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.ShapeFactory;

import glfx.param.BooleanParameter;
import glfx.param.EffectParam;
import glfx.param.FloatParam;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.Map;

public class VStretch extends GLRenderHandlerFx {
    private static final boolean ENABLE_DEBUG_LOG = false;
    private static final String DEBUG_TAG = "VStretch";

    /**
     * Values used for the last mask build; prepare compares against them to decide whether
     * updateDistortionmask must run again.
     */
    float mDegree;
    float mSize;
    float mCenterY;
    boolean mInverse;
    /**
     * Single-element arrays so initFBO and releaseFBOBuffer can write the created IDs in place; -1
     * until the texture exists.
     */
    private final int[] mDistortionFBTexID = new int[] {-1};
    private final int[] mDistortionFBObj = new int[] {-1};
    /**
     * Sine and cosine of the orientation angle from init, passed to the shader as u_VecRotateSin
     * and u_VecRotateCos.
     */
    protected float mDisVecRotateSin;
    protected float mDisVecRotateCos;
    /**
     * Per-vertex coordinates for the a_texDisCoords attribute, rebuilt on every init.
     */
    protected FloatBuffer mDisTexCoordsBuf = null;

    public VStretch(Map<String, Object> param) {
        super(param);

        ShapeFactory.Builder builder = new ShapeFactory.Builder();
        builder.setCrop(
                mGLFX.getParameter("cropLeft"),
                mGLFX.getParameter("cropTop"),
                mGLFX.getParameter("cropWidth"),
                mGLFX.getParameter("cropHeight"));
        mGLShapeList.add(ShapeFactory.createShape(mGLFX, "rotateAngleZ", builder,
                mGLFX.getParameter("rotateAngleX"),
                mGLFX.getParameter("rotateAngleY")));

        // Setting degree and size to -1 makes prepare's change check see a difference on the first
        // frame, so the mask gets built.
        mDegree = -1;
        mSize = -1;
        mCenterY = 0.5f;
        mInverse = false;
    }

    /**
     * For each row i, y is the distance from centerY; rows inside radius get an offset, and rows
     * outside get zero. For example, with height 1000, mCenterY 0.5, mSize 0.4 and degree 0.01:
     * centerY is 500, radius is 200, and paramA is 200/ln 3 ≈ 182.05. Row 400 has y=100, and its
     * offset is 100 − (e^(100/182.05) − 1)/0.01 ≈ 26.8.
     */
    private void updateDistortionmask() {
        // Only bytes 2 and 3 of each pixel are written; bytes 0 and 1 stay zero.
        byte pixels[] = new byte[mViewHeight * 4];  // R8G8B8A8 order
        float degree = mDegree, reciprocalDegree;
        int centerY;
        float radius;
        float paramA;
        float translateValue;
        float y;
        int pixelIndex;
        float nfCoordDouble;
        int translation;

        centerY = (int) ((float) mViewHeight * mCenterY);
        // Radius is mSize times the distance from the center row to the farther edge, so the
        // region can reach both ends of the frame.
        if (centerY >= mViewHeight / 2) {
            radius = (float) centerY * mSize;
        } else {
            radius = (float) (mViewHeight - centerY) * mSize;
        }
        // paramA makes paramA·ln(1+degree·radius) equal radius, so both curves give zero offset at
        // y=0 and at y=radius and join the untouched rows without a jump.
        paramA = radius / (float) Math.log(1.0f + degree * radius);
        reciprocalDegree = 1.0f / paramA;
        pixelIndex = 0;
        for (int i = 0; i < mViewHeight; ++i) {
            y = Math.abs(i - centerY);

            if (y > radius) {
                // Zero offset outside the radius
                pixels[pixelIndex + 2] = (byte) 0x80;
                pixels[pixelIndex + 3] = 0x00;
            } else {
                if (!mInverse) {
                    // Uses the inverse of the logarithmic curve used when mInverse is set.
                    translateValue = (float) Math.exp(y * reciprocalDegree) - 1.0f;
                    translateValue = y - translateValue * (1.0f / degree);
                } else {
                    translateValue = y - (float) Math.log(1.0f + degree * y) * paramA;
                }
                // Rows past the center get the opposite sign, so the displacement mirrors around
                // centerY.
                if ( i > centerY ) {
                    translateValue = -translateValue;
                }
                // The offset is stored as a 16-bit value in the last two bytes of the pixel
                nfCoordDouble = translateValue * 65536.0f / (float) mViewHeight + 32768.0f;
                // Scaling by 65536/height and biasing by 32768 lets negative offsets fit in 16
                // bits; 26.8 with height 1000 gives 34524, stored as high byte 134 and low byte
                // 220.
                translation = (int) nfCoordDouble;
                pixels[pixelIndex + 2] = (byte) ((translation / 256));
                pixels[pixelIndex + 3] = (byte) ((translation % 256));
            }
            pixelIndex += 4;
        }

        // Replaces the whole 1×mViewHeight texture, so it relies on the texture created in
        // initAllFBO with that height.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mDistortionFBTexID[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 1, mViewHeight,
                0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(pixels));
    };

    @Override
    public void init(Map<String, Object> param) {
        super.init(param);

        float texCoords[];
        EffectParam Orientation = mGLFX.getParameter("orientationAngle");
        // If no orientation parameter is present, 0 degrees is used.
        float fOrientation = Orientation != null? ((FloatParam)Orientation).value : 0.f;

        // Each table lists four vertices with two floats each; the 90, 180 and 270 tables rotate
        // how the mask is addressed over the quad.
        float[] texCoords0 = {
                0.f, 0.f,
                1.f, 0.f,
                0.f, 1.f,
                1.f, 1.f,
        };
        float[] texCoords90 = {
                0.f, 1.f,
                0.f, 0.f,
                1.f, 1.f,
                1.f, 0.f,
        };
        float[] texCoords180 = {
                0.f, 1.f,
                1.f, 1.f,
                0.f, 0.f,
                1.f, 0.f,
        };
        float[] texCoords270 = {
                1.f, 0.f,
                1.f, 1.f,
                0.f, 0.f,
                0.f, 1.f,
        };

        if (fOrientation == 0.f) {
            texCoords = texCoords0;
        } else if (fOrientation == 90.f) {
            texCoords = texCoords90;
        } else if (fOrientation == 180.f) {
            texCoords = texCoords180;
        } else if (fOrientation == 270.f) {
            texCoords = texCoords270;
        } else
            texCoords = null;

        if (mDisTexCoordsBuf != null)
            mDisTexCoordsBuf.clear();

        // The buffer is direct and sized at 4 bytes per float, as glVertexAttribPointer needs; the
        // position is reset to 0 so the attribute reads from the first vertex.
        mDisTexCoordsBuf = RenderUtils.toFloatBuffer(ByteBuffer.allocateDirect(texCoords.length * 4));
        mDisTexCoordsBuf.put(texCoords).position(0);

        // Converts degrees to radians; for 90, sin is 1 and cos is 0.
        double accRad = (fOrientation / 180.0f) * (float) Math.PI;
        mDisVecRotateSin = (float) Math.sin(accRad);
        mDisVecRotateCos = (float) Math.cos(accRad);
    }

    @Override
    public void drawRenderObj(Map<String, Object> param) {
        boolean renderToFBO = (Boolean) param.get("renderToFBO");
        String[] oesNameList = (String[]) param.get("oesNameList");
        int[] oesTexIDList = (int[]) param.get("oesTexIDList");
        String[] fboNameList = (String[]) param.get("fboNameList");
        int[] fboTexIDList = (int[]) param.get("fboTexIDList");
        float[] projMatrix = ( float[] )param.get( "projectionMatrix" );
        float[] viewMatrix = ( float[] )param.get( "viewMatrix" );
        String renderMode = (String) param.get("renderMode");

        // A program ID of -1 means no program is available, so nothing is bound or drawn.
        if (mProgramObject != -1) {
            if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) {
                bindFrameBuffer(mOutFBObj, mOutFBTexID);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            } else if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) {
                // Bind to the frame buffer.
                bindPrimaryFramebuffer();
                GLRendererBase.checkGlError("glBindFramebuffer:0");
            }

            // Resets the texture unit counter before attachOESTex and attach2DTex assign units to
            // the input textures.
            GLRendererBase.setTextureIndex(0);

            // Set the shader program to use.
            GLES20.glUseProgram(mProgramObject);
            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", mProgramObject);
            for (int i = 0; i < oesNameList.length && i < oesTexIDList.length; i++) {
                attachOESTex(mProgramObject, oesNameList[i], oesTexIDList[i]);
            }
            for (int i = 0; i < fboNameList.length && i < fboTexIDList.length; i++) {
                attach2DTex(mProgramObject, fboNameList[i], fboTexIDList[i]);
            }

            int location = GLES20.glGetUniformLocation( mProgramObject, "u_PMatrix" );
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv( location, 1, false, projMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            location = GLES20.glGetUniformLocation( mProgramObject, "u_VMatrix" );
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv( location, 1, false, viewMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            location = GLES20.glGetUniformLocation(mProgramObject, "u_distortionMask");
            GLRendererBase.checkGlError("glGetUniformLocation");
            // The mask goes on unit 3, and the sampler uniform is set to the same 3; both must
            // change together.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mDistortionFBTexID[0]);
            GLES20.glUniform1i(location, 3);
            GLRendererBase.checkGlError("glUniform1f");

            // Points the attribute at the client-side buffer filled in init, so init must run
            // before drawing.
            int distortionTexCoords = GLES20.glGetAttribLocation( mProgramObject, "a_texDisCoords");
            GLES20.glVertexAttribPointer(distortionTexCoords, 2, GLES20.GL_FLOAT, false, 0, mDisTexCoordsBuf);
            GLES20.glEnableVertexAttribArray(distortionTexCoords);

            // For Distortion mask rotation
            GLES20.glUniform1f( GLES20.glGetUniformLocation(mProgramObject, "u_VecRotateSin" ), mDisVecRotateSin );
            GLES20.glUniform1f( GLES20.glGetUniformLocation(mProgramObject, "u_VecRotateCos" ), mDisVecRotateCos );

            // Now draw the shape.
            for (GLShape shape : mGLShapeList) {
                shape.draw(mProgramObject, renderToFBO);
                GLRendererBase.checkGlError("draw shape:");
            }
        }
    }

    @Override
    public void initAllFBO() {
        super.initAllFBO();
        // Width 1 and height mViewHeight match the pixel array that updateDistortionmask uploads.
        initFBO(mDistortionFBObj, mDistortionFBTexID, 1, mViewHeight);
        // The new texture is empty, so the next prepare() must rebuild the mask.
        mDegree = -1;
    }

    @Override
    public void prepare(Map<String, Object> param) {
        super.prepare(param);
        float degree, size, yOffset;
        boolean inverse;

        degree = ((FloatParam) mGLFX.getParameter( "IDS_Vi_Param_Degree_Name" )).value;
        size = ((FloatParam) mGLFX.getParameter( "IDS_Vi_Param_Size_Name" )).value;
        inverse = ((BooleanParameter) mGLFX.getParameter( "IDS_Vi_Param_Inverse_Name" )).value;
        yOffset = ((FloatParam) mGLFX.getParameter( "IDS_Vi_Param_YOffset_Name" )).value;
        // The mask is rebuilt only when a parameter changes or the texture is recreated, since it
        // is costly to compute per frame.
        if (mDegree != degree || mSize != size || mCenterY != yOffset || mInverse != inverse) {
            mDegree = degree;
            mSize = size;
            mCenterY = yOffset;
            mInverse = inverse;
            updateDistortionmask();
        }
    }

    @Override
    public void releaseAllFBO() {
        super.releaseAllFBO();
        // Frees the mask texture along with the base class's buffers.
        releaseFBOBuffer(mDistortionFBObj, mDistortionFBTexID);
    }

    /**
     * Prints only when ENABLE_DEBUG_LOG is true; the message is formatted with params and prefixed
     * with the tag.
     */
    public static void debugLog(String message, Object... params) {
        if (ENABLE_DEBUG_LOG) {
            System.out.println(String.format("[%s]: ", DEBUG_TAG) + String.format(message, params));
        }
    }
}
