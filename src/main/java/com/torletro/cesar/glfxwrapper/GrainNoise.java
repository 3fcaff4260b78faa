/*
 * Renders a film-grain effect by giving the shader a random noise texture, two random offsets and
 * a grain strength. The constructor builds one cropped, rotated shape from effect parameters.
 * prepare reads the strength and picks new offsets, and initAllFBO fills and uploads the noise
 * texture. drawRenderObj binds the output target, attaches the input textures, sets the matrices
 * and noise uniforms, then draws the shapes. initAllFBO must run before drawRenderObj, because
 * drawing binds m_NoiseTexture[0]. releaseAllFBO frees the noise objects along with the base
 * class's.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;

import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.ShapeFactory;

import glfx.param.EffectParam;
import glfx.param.IntParam;

import util.SharedHelpers;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

public class GrainNoise extends GLRenderHandlerFx {
    private static final String DEBUG_TAG = "GrainNoise";
    private static final boolean ENABLE_DEBUG_LOG = false;

    public static void debugLog(String format, Object... args) {
    }

    /**
     * These are one-element arrays because the GLES gen calls write the new name into an array; -1
     * means nothing has been generated yet.
     */
    protected int[] m_NoiseBuffer = {-1};
    protected int[] m_NoiseTexture = {-1};

    float mOffsetX;
    float mOffsetY;
    float mGrain;

    public GrainNoise(Map<String, Object> paramMap) {
        super(paramMap);
        List<GLShape> shapeList = this.mGLShapeList;
        ShapeFactory.Builder builder = new ShapeFactory.Builder();
        builder.setCrop(mGLFX.getParameter("cropLeft"), mGLFX.getParameter("cropTop"),
                mGLFX.getParameter("cropWidth"), mGLFX.getParameter("cropHeight"));
        EffectParam rotateAngleX = mGLFX.getParameter("rotateAngleX");
        EffectParam rotateAngleY = mGLFX.getParameter("rotateAngleY");
        shapeList.add(SharedHelpers.buildRotatedShape(mGLFX, "rotateAngleZ", builder, rotateAngleX, rotateAngleY));
    }

    @Override
    public void prepare(Map<String, Object> paramMap) {
        super.prepare(paramMap);
        // A parameter value of 255 gives 1.0, and 128 gives about 0.502.
        mGrain = ((IntParam) mGLFX.getParameter("IDS_Vi_Param_Grain_Name")).value / 255f;
        // Each call to prepare picks new offsets in the range [0, 0.2).
        mOffsetX = (float) Math.random() * 0.2f;
        mOffsetY = (float) Math.random() * 0.2f;
    }

    @Override
    public void initAllFBO() {
        super.initAllFBO();

        // The noise texture is 25% larger than the view, and the int cast truncates. For example,
        // a 1080x1920 view gives 1350x2400, and a width of 1001 gives 1251.
        int m2DSizeWidth = (int) (mViewWidth * 1.25f);
        int m2DSizeHeight = (int) (mViewHeight * 1.25f);

        // Random values go into the first channel of each RGBA pixel only
        byte[] tmpData = new byte[m2DSizeWidth * m2DSizeHeight * 4];
        // idx steps by 4, so the G, B and alpha bytes keep their zero from array creation.
        int idx = 0;
        for (int y = 0; y < m2DSizeHeight; y++) {
            for (int x = 0; x < m2DSizeWidth; x++) {
                // The products fall in [0, 255), so the stored values are 0..254. Values above 127
                // become negative Java bytes, but GL reads them as unsigned.
                tmpData[idx] = (byte) (255.0 * Math.random());
                idx += 4;
            }
        }

        // Both names are generated so that releaseFBOBuffer can free them together.
        GLES20.glGenFramebuffers(1, m_NoiseBuffer, 0);
        GLES20.glGenTextures(1, m_NoiseTexture, 0);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_NoiseTexture[0]);
        GLES20.glTexImage2D(
                GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, m2DSizeWidth, m2DSizeHeight, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(tmpData));

        // Clamp-to-edge wrapping and non-mipmap filters are what OpenGL ES 2.0 needs for a texture
        // whose size is not a power of two, which the 1.25 scale usually produces.
        GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
    }

    @Override
    public void releaseAllFBO() {
        super.releaseAllFBO();
        // The noise buffers are freed after the base class's own buffers.
        releaseFBOBuffer(m_NoiseBuffer, m_NoiseTexture);
    }

    @Override
    public void drawRenderObj(Map<String, Object> paramMap) {
        // Unboxing throws if the renderToFBO key is absent.
        boolean renderToFBO = (Boolean) paramMap.get("renderToFBO");
        String[] oesNameList = (String[]) paramMap.get("oesNameList");
        int[] oesTexIDList = (int[]) paramMap.get("oesTexIDList");
        String[] fboNameList = (String[]) paramMap.get("fboNameList");
        int[] fboTexIDList = (int[]) paramMap.get("fboTexIDList");
        float[] projectionMatrix = (float[]) paramMap.get("projectionMatrix");
        float[] viewMatrix = (float[]) paramMap.get("viewMatrix");
        String renderMode = (String) paramMap.get("renderMode");

        // Nothing is drawn until a program object exists.
        if (mProgramObject != -1) {
            // If renderMode matches neither mode, the currently bound framebuffer stays the
            // target.
            if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) {
                bindFrameBuffer(mOutFBObj, mOutFBTexID);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }

            else if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) {
                bindPrimaryFramebuffer();
                GLRendererBase.checkGlError("glBindFramebuffer:0");
            }

            GLRendererBase.setTextureIndex(0);
            GLES20.glUseProgram(mProgramObject);
            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", mProgramObject);

            // Names and IDs are paired by index, and entries past the shorter array are ignored.
            for (int index = 0; (index < oesNameList.length) && (index < oesTexIDList.length); index++) {
                attachOESTex(mProgramObject, oesNameList[index], oesTexIDList[index]);
            }
            for (int index = 0; (index < fboNameList.length) && (index < fboTexIDList.length); index++) {
                attach2DTex(mProgramObject, fboNameList[index], fboTexIDList[index]);
            }

            int pLoc = GLES20.glGetUniformLocation(mProgramObject, "u_PMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(pLoc, 1, false, projectionMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");
            int vLoc = GLES20.glGetUniformLocation(mProgramObject, "u_VMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(vLoc, 1, false, viewMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");

            int nUniformDistortionMaskLoc = GLES20.glGetUniformLocation(mProgramObject, "u_distortionMask");
            // The noise texture goes on unit 3, and the sampler is pointed at that same unit.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_NoiseTexture[0]);
            GLES20.glUniform1i(nUniformDistortionMaskLoc, 3);

            // The offsets and grain are the values from the latest prepare call.
            int loc = GLES20.glGetUniformLocation(mProgramObject, "u_OffsetX");
            GLES20.glUniform1f(loc, mOffsetX);
            loc = GLES20.glGetUniformLocation(mProgramObject, "u_OffsetY");
            GLES20.glUniform1f(loc, mOffsetY);
            loc = GLES20.glGetUniformLocation(mProgramObject, "u_Grain");
            GLES20.glUniform1f(loc, mGrain);

            // The constructor adds a single shape, so this loop normally draws once.
            for (GLShape shape : mGLShapeList) {
                shape.draw(mProgramObject, renderToFBO);
                GLRendererBase.checkGlError("draw shape:");
            }
        }
    }
}
