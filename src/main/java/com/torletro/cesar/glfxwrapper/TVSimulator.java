/*
 * Draws the input as one cropped, rotated shape with an extra 2D texture, u_distortionMask, and
 * two mask scales passed to the shader. The constructor fixes a quarter-turn orientation. init
 * uses the view size to build the mask as a one-texel-wide column of repeating red, green and blue
 * texels, and sets the scales from the orientation. drawRenderObj binds mask, inputs, matrices and
 * scales and draws, so init must run first or the mask ID is still -1. releaseAllFBO frees the
 * mask together with the base buffers.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;
import android.util.Log;

import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.ShapeFactory;

import glfx.param.FloatParam;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

public class TVSimulator extends GLRenderHandlerFx {
    private static final boolean ENABLE_DEBUG_LOG = false;
    protected int mOrientation;
    /**
     * Mask scale factors for the shader, set in init; one of the two is always 0.
     */
    protected float mMaskScaleX, mMaskScaleY;
    private static final String DEBUG_TAG = "TVSimulator";
    /**
     * One-element arrays so the GL gen calls can write the IDs; both hold -1 until init.
     */
    private final int mDistortionFBTexID[] = {-1};
    private final int mDistortionFBObj[] = {-1};

    public TVSimulator(Map<String, Object> args) {
        super(args);
        List<GLShape> shapeList = this.mGLShapeList;
        ShapeFactory.Builder builder = new ShapeFactory.Builder();
        builder.setCrop(mGLFX.getParameter("cropLeft"),
                        mGLFX.getParameter("cropTop"),
                        mGLFX.getParameter("cropWidth"),
                        mGLFX.getParameter("cropHeight"));
        shapeList.add(ShapeFactory.createShape(
                mGLFX, "rotateAngleZ", builder, mGLFX.getParameter("rotateAngleX"), mGLFX.getParameter(
                        "rotateAngleY")));
        mOrientation = 0;
        // value / 89.9 truncated, then shifted into 0..3: 90 gives 1, -90 gives 3, 360 gives 0;
        // set once here and never updated.
        if (mGLFX.getParameter("orientationAngle") != null) {
            float value = ((FloatParam) mGLFX.getParameter("orientationAngle")).value;
            int corner = (int) (value / 89.9f);
            mOrientation = (corner + 4) % 4;
        }
    }

    /**
     * Does nothing while ENABLE_DEBUG_LOG is false; when enabled, tokens are applied with
     * String.format only if any are given.
     */
    public static void debugLog(String msg, Object... tokens) {
        if (ENABLE_DEBUG_LOG) {
            if (tokens != null && tokens.length > 0) {
                msg = String.format(msg, tokens);
            }
            Log.d(DEBUG_TAG, msg);
        }
    }

    @Override
    public void drawRenderObj(Map<String, Object> args) {
        boolean renderToTexture = (boolean) args.get("renderToFBO");
        String[] oesTexNameList = (String[]) args.get("oesNameList");
        int[] oesTexList = (int[]) args.get("oesTexIDList");
        String[] fboTexNameList = (String[]) args.get("fboNameList");
        int[] fboTexList = (int[]) args.get("fboTexIDList");
        float[] projectionMatrix = (float[]) args.get("projectionMatrix");
        float[] viewMatrix = (float[]) args.get("viewMatrix");
        String renderMode = (String) args.get("renderMode");
        if (mProgramObject == -1) {
            return;
        }

        // Offscreen mode clears to opaque black; screen mode draws over existing contents; other
        // modes draw into whatever is bound.
        if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) {
            bindFrameBuffer(mOutFBObj, mOutFBTexID);
            // Clear the color buffer
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        } else if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) {
            bindPrimaryFramebuffer();
            GLRendererBase.checkGlError("glBindFramebuffer:" + 0);
        }

        // Select the active texture unit.
        GLRendererBase.setTextureIndex(0);
        // use the program object
        GLES20.glUseProgram(mProgramObject);
        GLRendererBase.checkGlError(
                "glUseProgram: obj.getProgramObject=%d", mProgramObject);

        // assign distortion mask texture
        attach2DTex(mProgramObject, "u_distortionMask", mDistortionFBTexID[0]);
        // assign OES textures
        for (int i = 0; i < oesTexNameList.length && i < oesTexList.length; ++i) {
            attachOESTex(mProgramObject, oesTexNameList[i], oesTexList[i]);
        }
        // assign FBO textures
        for (int i = 0; i < fboTexNameList.length && i < fboTexList.length; ++i) {
            attach2DTex(mProgramObject, fboTexNameList[i], fboTexList[i]);
        }

        // pass projection matrix
        int projLoc = GLES20.glGetUniformLocation(
                mProgramObject, "u_PMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniformMatrix4fv(projLoc, 1, false, projectionMatrix, 0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        // pass view matrix
        int viewLoc = GLES20.glGetUniformLocation(
                mProgramObject, "u_VMatrix");
        GLRendererBase.checkGlError("glGetUniformLocation");
        GLES20.glUniformMatrix4fv(viewLoc, 1, false, viewMatrix,
                0);
        GLRendererBase.checkGlError("glUniformMatrix4fv");

        // pass mask scales
        int scaleXLoc = GLES20.glGetUniformLocation(
                mProgramObject, "u_MaskScaleX");
        // Set without error checks; a uniform the shader lacks has location -1, which glUniform1f
        // ignores.
        GLES20.glUniform1f(scaleXLoc, mMaskScaleX);
        int scaleYLoc = GLES20.glGetUniformLocation(
                mProgramObject, "u_MaskScaleY");
        GLES20.glUniform1f(scaleYLoc, mMaskScaleY);

        // draw texture mapping
        for (GLShape shape : mGLShapeList) {
            shape.draw(mProgramObject, renderToTexture);
            GLRendererBase.checkGlError("draw shape:");
        }
    }

    @Override
    public void init(Map<String, Object> args) {
        super.init(args);
        // For a 1920x1080 view, largerDim is 1920; orientation 0 or 2 gives scale X 0 and Y
        // 1080/1920 = 0.5625, while 1 or 3 gives X 1 and Y 0.
        int largerDim = Math.max(mViewWidth, mViewHeight);
        int tWidth;
        int tHeight;
        if (mOrientation == 0 || mOrientation == 2) {
            tWidth = 0;
            tHeight = mViewHeight;
            mMaskScaleX = tWidth / (float) largerDim;
            mMaskScaleY = tHeight / (float) largerDim;
        } else {
            tWidth = mViewWidth;
            tHeight = 0;
            mMaskScaleX = tWidth / (float) largerDim;
            mMaskScaleY = tHeight / (float) largerDim;
        }

        // Four RGBA bytes per texel; texel i sets only channel i % 3, giving red, green, blue,
        // red, ... with alpha left 0.
        byte[] array = new byte[largerDim * 4];
        int offset = 0;
        for (int i = 0; i < largerDim; ++i) {
            array[offset + (i % 3)] = (byte) 0xFF;
            offset += 4;
        }

        // IDs land in the one-element arrays so releaseAllFBO can free them later.
        GLES20.glGenFramebuffers(1, mDistortionFBObj, 0);
        GLES20.glGenTextures(1, mDistortionFBTexID, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mDistortionFBTexID[0]);
        // A 1-wide, mViewHeight-tall texture reads mViewHeight*4 bytes; the array holds
        // largerDim*4, which is never smaller.
        GLES20.glTexImage2D(
                GLES20.GL_TEXTURE_2D,
                0, GLES20.GL_RGBA,
                1,
                mViewHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE,
                ByteBuffer.wrap(array));
        // Edge clamping plus linear filtering means samples blend neighbouring texels and never
        // wrap around the column.
        GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
    }

    /**
     * Releases the base class buffers first, then the mask framebuffer and texture created in
     * init.
     */
    @Override
    public void releaseAllFBO() {
        super.releaseAllFBO();
        releaseFBOBuffer(mDistortionFBObj, mDistortionFBTexID);
    }

}
