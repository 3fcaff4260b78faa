/*
 * Renders a glow effect in three GPU passes. The input frame is blurred horizontally, then
 * vertically, into half-size offscreen textures using a Gaussian kernel stored in a small lookup
 * texture. A final pass combines the unblurred input with the blurred copy, scaled by the glow
 * level, into the output framebuffer or the screen. init allocates the shader programs,
 * framebuffers and textures. prepare reads the glow level and blur radius and rebuilds the kernel
 * texture only when the radius changes; drawRenderObj runs the passes, and release deletes the GL
 * objects. An external OES input is first copied into a full-size 2D texture so that later passes
 * can bind it with attach2DTex.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.ShapeFactory;

import util.SharedHelpers;

import app.log.LogHelper;

import glfx.param.FloatParam;
import glfx.param.EffectParam;
import glfx.param.ParamBinding;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

public class Glow extends GLRenderHandlerFx {
    protected static final int BASE_CANVAS_WIDTH = 320;
    /**
     * Value the unnormalized Gaussian exp(-r²/(2σ²)) should reach at the requested radius r;
     * updateGaussianTexture solves for sigma from it.
     */
    protected static final double LIMIT = 7.64962E-5d;
    /**
     * Same value as Math.PI; used only for the Gaussian normalizer sqrt(2π)·σ.
     */
    protected static final double M_PI = 3.141592653589793d;
    /**
     * Kernel texels, four bytes each: bytes 0 and 1 hold one weight as 16-bit fixed point, high
     * byte first, and bytes 2 and 3 stay zero.
     */
    protected byte[] mGaussianData;
    /**
     * Quad drawn by the OES copy and both blur passes; built in init with an identity model
     * matrix, unlike the shapes in mGLShapeList.
     */
    GLShape mLocalShape;
    /**
     * Radius last passed to updateGaussianTexture; the -1 start makes the first prepare rebuild
     * the kernel for any radius other than -1.
     */
    protected float mfBlurRadius = -1.0f;
    /**
     * Sent to the glow program as fLevel; overwritten from its parameter on every prepare.
     */
    protected float mfGlowLevel = 2.0f;
    /**
     * One-element array so glGenTextures can write into it; -1 means no kernel texture exists.
     */
    protected int[] m_GaussianTexture = {-1};
    protected int mBlurProgramObject = -1;
    protected int mGlowProgramObject = -1;
    /**
     * Final kernel radius in texels after clamping and cutoff; the kernel texture is this plus one
     * texels wide, and the value is sent as blurSize.
     */
    protected int m_nRealBlurRadius;
    /**
     * Slot 0 is the horizontal blur target, slot 1 the vertical blur target and slot 2 the
     * full-size copy of an OES input, here and in m_FrameTexture; -1 until init generates them.
     */
    protected int[] m_FrameBuffer = {-1, -1, -1};
    protected int[] m_FrameTexture = {-1, -1, -1};

    /**
     * Adds the shape drawn by the final glow pass, cropped by the four crop parameters and rotated
     * by the rotation parameters.
     */
    public Glow(Map<String, Object> map) {
        super(map);
        List<GLShape> list = this.mGLShapeList;
        ShapeFactory.Builder builder = new ShapeFactory.Builder();
        EffectParam parameter = this.mGLFX.getParameter("cropLeft");
        EffectParam parameter2 = this.mGLFX.getParameter("cropTop");
        EffectParam parameter3 = this.mGLFX.getParameter("cropWidth");
        EffectParam parameter4 = this.mGLFX.getParameter("cropHeight");
        builder.setCrop(parameter, parameter2, parameter3, parameter4);
        list.add(ShapeFactory.createShape(this.mGLFX, "rotateAngleZ", builder, this.mGLFX.getParameter("rotateAngleX"), this.mGLFX.getParameter("rotateAngleY")));
    }

    /**
     * Expects every key read below; renderToFBO must be a non-null Boolean, and without an OES
     * input fboTexIDList must hold at least one ID. init and prepare must run first so the
     * programs, framebuffers and kernel texture exist. Draws nothing while mProgramObject is -1.
     */
    @Override
    public void drawRenderObj(Map<String, Object> map) {
        int inputTexture;
        boolean booleanValue = ((Boolean) map.get("renderToFBO")).booleanValue();
        String[] oesNames = (String[]) map.get("oesNameList");
        int[] oesTexIds = (int[]) map.get("oesTexIDList");
        String[] fboNames = (String[]) map.get("fboNameList");
        int[] fboTexIds = (int[]) map.get("fboTexIDList");
        float[] projectionMatrix = (float[]) map.get("projectionMatrix");
        float[] viewMatrix = (float[]) map.get("viewMatrix");
        String renderMode = (String) map.get("renderMode");
        if (this.mProgramObject != -1) {
            if (this.mExternalOESTexure) {
                // Copy the external OES input into a regular 2D texture first
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.m_FrameBuffer[2]);
                GLRendererBase.checkGlError("glBindFramebuffer: FBObj=%d", Integer.valueOf(this.m_FrameBuffer[2]));
                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.m_FrameTexture[2], 0);
                GLRendererBase.checkGlError("glFramebufferTexture2D: FBTexID=%d", Integer.valueOf(this.m_FrameTexture[2]));
                // An incomplete framebuffer is only logged; the pass still runs.
                if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE) {
                    LogHelper.error("Glow", "glCheckFramebufferStatus: fail");
                }
                GLRendererBase.setTextureIndex(0);
                GLES20.glUseProgram(this.mProgramObject);
                GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", Integer.valueOf(this.mProgramObject));
                for (ParamBinding paramBinding : this.mHandlerMap.keySet()) {
                    paramBinding.bind(this.mProgramObject);
                    GLRendererBase.checkGlError("Handler doWork");
                }
                // Each loop stops at the shorter array of its name/ID pair, so an unmatched name
                // or ID is skipped.
                for (int textureIndex = 0; textureIndex < oesNames.length && textureIndex < oesTexIds.length; textureIndex++) {
                    attachOESTex(this.mProgramObject, oesNames[textureIndex], oesTexIds[textureIndex]);
                }
                for (int textureIndex = 0; textureIndex < fboNames.length && textureIndex < fboTexIds.length; textureIndex++) {
                    attach2DTex(this.mProgramObject, fboNames[textureIndex], fboTexIds[textureIndex]);
                }
                int glGetUniformLocation = GLES20.glGetUniformLocation(this.mProgramObject, "u_PMatrix");
                GLRendererBase.checkGlError("glGetUniformLocation");
                GLES20.glUniformMatrix4fv(glGetUniformLocation, 1, false, projectionMatrix, 0);
                GLRendererBase.checkGlError("glUniformMatrix4fv");
                int glGetUniformLocation2 = GLES20.glGetUniformLocation(this.mProgramObject, "u_VMatrix");
                GLRendererBase.checkGlError("glGetUniformLocation");
                GLES20.glUniformMatrix4fv(glGetUniformLocation2, 1, false, viewMatrix, 0);
                GLRendererBase.checkGlError("glUniformMatrix4fv");
                this.mLocalShape.draw(this.mProgramObject, true);
                GLES20.glFlush();
                // Later passes sample this copy instead of the OES texture.
                inputTexture = this.m_FrameTexture[2];
            } else {
                // Without an OES input, the first FBO texture is the frame to blur.
                inputTexture = fboTexIds[0];
            }
            // Horizontal blur pass at half resolution
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.m_FrameBuffer[0]);
            GLRendererBase.checkGlError("glBindFramebuffer: FBObj=%d", Integer.valueOf(this.m_FrameBuffer[0]));
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.m_FrameTexture[0], 0);
            GLRendererBase.checkGlError("glFramebufferTexture2D: FBTexID=%d", Integer.valueOf(this.m_FrameTexture[0]));
            if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE) {
                LogHelper.error("Glow", "glCheckFramebufferStatus: fail");
            }
            GLRendererBase.setTextureIndex(0);
            GLES20.glUseProgram(this.mBlurProgramObject);
            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", Integer.valueOf(this.mBlurProgramObject));
            for (ParamBinding paramBinding2 : this.mHandlerMap.keySet()) {
                paramBinding2.bind(this.mBlurProgramObject);
                GLRendererBase.checkGlError("Handler doWork");
            }
            attach2DTex(this.mBlurProgramObject, "u_texture0", inputTexture);
            attach2DTex(this.mBlurProgramObject, "gaussianTableTexture", this.m_GaussianTexture[0]);
            // 2/mViewWidth is one texel of a texture half the view width, e.g. 2/1280 = 1/640; the
            // zero height offset makes this pass horizontal.
            GLES20.glUniform1f(GLES20.glGetUniformLocation(this.mBlurProgramObject, "texelWidthOffset"), 2.0f / this.mViewWidth);
            GLES20.glUniform1f(GLES20.glGetUniformLocation(this.mBlurProgramObject, "texelHeightOffset"), 0.0f);
            // Uses the radius after the cutoff in updateGaussianTexture, so it matches the kernel
            // texture width minus one.
            GLES20.glUniform1f(GLES20.glGetUniformLocation(this.mBlurProgramObject, "blurSize"), this.m_nRealBlurRadius);
            int glGetUniformLocation3 = GLES20.glGetUniformLocation(this.mBlurProgramObject, "u_PMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(glGetUniformLocation3, 1, false, projectionMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");
            int glGetUniformLocation4 = GLES20.glGetUniformLocation(this.mBlurProgramObject, "u_VMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(glGetUniformLocation4, 1, false, viewMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");
            // Saved so it can be restored after the half-size passes; otherwise the final pass
            // would draw only into the lower-left quarter of the target.
            int[] viewport = new int[4];
            GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
            // Integer halves match the texture sizes from init, e.g. a 1279×719 view gives
            // 639×359.
            GLES20.glViewport(0, 0, this.mViewWidth / 2, this.mViewHeight / 2);
            this.mLocalShape.draw(this.mBlurProgramObject, true);
            GLES20.glFlush();
            // Vertical blur pass
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.m_FrameBuffer[1]);
            GLRendererBase.checkGlError("glBindFramebuffer: FBObj=%d", Integer.valueOf(this.m_FrameBuffer[1]));
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.m_FrameTexture[1], 0);
            GLRendererBase.checkGlError("glFramebufferTexture2D: FBTexID=%d", Integer.valueOf(this.m_FrameTexture[1]));
            if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE) {
                LogHelper.error("Glow", "glCheckFramebufferStatus: fail");
            }
            // The blur program stays in use, so uniform values set for the horizontal pass keep
            // their values; only the source texture and the two offsets change.
            attach2DTex(this.mBlurProgramObject, "u_texture0", this.m_FrameTexture[0]);
            GLES20.glUniform1f(GLES20.glGetUniformLocation(this.mBlurProgramObject, "texelWidthOffset"), 0.0f);
            GLES20.glUniform1f(GLES20.glGetUniformLocation(this.mBlurProgramObject, "texelHeightOffset"), 2.0f / this.mViewHeight);
            this.mLocalShape.draw(this.mBlurProgramObject, true);
            GLES20.glFlush();
            // Restores the viewport saved before the blur passes.
            GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
            // RENDER_TO_FBO clears the output to opaque black before drawing; RENDER_TO_SCREEN
            // binds the primary framebuffer instead.
            if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) {
                bindFrameBuffer(this.mOutFBObj, this.mOutFBTexID);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            } else if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) {
                bindPrimaryFramebuffer();
                GLRendererBase.checkGlError("glBindFramebuffer:0");
            }
            // Combine the original input with the blurred glow
            GLRendererBase.setTextureIndex(0);
            GLES20.glUseProgram(this.mGlowProgramObject);
            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", Integer.valueOf(this.mGlowProgramObject));
            for (ParamBinding paramBinding3 : this.mHandlerMap.keySet()) {
                paramBinding3.bind(this.mGlowProgramObject);
                GLRendererBase.checkGlError("Handler doWork");
            }
            int glGetUniformLocation5 = GLES20.glGetUniformLocation(this.mGlowProgramObject, "u_PMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(glGetUniformLocation5, 1, false, projectionMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");
            int glGetUniformLocation6 = GLES20.glGetUniformLocation(this.mGlowProgramObject, "u_VMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(glGetUniformLocation6, 1, false, viewMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");
            // Glow level read in prepare.
            GLES20.glUniform1f(GLES20.glGetUniformLocation(this.mGlowProgramObject, "fLevel"), this.mfGlowLevel);
            // The input is full size while the glow texture is half size and is sampled with the
            // linear filtering set in init.
            attach2DTex(this.mGlowProgramObject, "u_texture0", inputTexture);
            attach2DTex(this.mGlowProgramObject, "u_textureGlow", this.m_FrameTexture[1]);
            // Only this pass draws mGLShapeList, so the constructor's crop and rotation apply to
            // the combined result; renderToFBO is passed to each draw.
            for (GLShape gLShape : this.mGLShapeList) {
                gLShape.draw(this.mGlowProgramObject, booleanValue);
                GLRendererBase.checkGlError("draw shape:");
            }
            GLES20.glFlush();
        }
    }

    /**
     * Sizes the offscreen targets from mViewWidth and mViewHeight as they are during this call;
     * nothing in this class reallocates them if the view size changes.
     */
    @Override
    public void init(Map<String, Object> map) {
        super.init(map);
        float[] identityMatrix = new float[16];
        Matrix.setIdentityM(identityMatrix, 0);
        ShapeFactory.Builder builder = new ShapeFactory.Builder();
        // Shape from a builder with no settings applied, used for the offscreen passes.
        this.mLocalShape = builder.build();
        this.mLocalShape.initBuffers();
        this.mLocalShape.setModelMatrix(identityMatrix);
        this.mGlowProgramObject = buildProgram("vertex", "fragmentGlow");
        this.mBlurProgramObject = buildProgram("vertex", "fragmentBlur");
        // All three framebuffers and textures are generated, but texture 2 gets storage only for
        // an OES input, the only case that runs the copy pass.
        GLES20.glGenFramebuffers(3, this.m_FrameBuffer, 0);
        GLES20.glGenTextures(3, this.m_FrameTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.m_FrameTexture[0]);
        // Null data allocates storage with undefined contents at half the view size, rounded down.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.mViewWidth / 2, this.mViewHeight / 2, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        // Clamping keeps samples at the border from wrapping to the opposite edge, and linear
        // filtering smooths the upscale from half size.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.m_FrameTexture[1]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.mViewWidth / 2, this.mViewHeight / 2, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        if (this.mExternalOESTexure) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.m_FrameTexture[2]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.mViewWidth, this.mViewHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        }
    }

    /**
     * The glow level is refreshed every call, while the kernel texture is rebuilt only when the
     * radius changes. Both parameters must be FloatParam instances or the casts throw.
     */
    @Override
    public void prepare(Map<String, Object> map) {
        super.prepare(map);
        this.mfGlowLevel = ((FloatParam) this.mGLFX.getParameter("IDS_Vi_Param_GlowLevel_Name")).value;
        float blurRadius = ((FloatParam) this.mGLFX.getParameter("IDS_Vi_Param_BlurRadius_Name")).value;
        if (blurRadius != this.mfBlurRadius) {
            updateGaussianTexture(blurRadius);
        }
    }

    /**
     * Each deletion is guarded by a positive ID and followed by a reset to -1, so calling release
     * twice deletes nothing twice.
     */
    @Override
    public void release() {
        super.release();
        int[] gaussianTexture = this.m_GaussianTexture;
        if (gaussianTexture[0] > 0) {
            GLES20.glDeleteTextures(1, gaussianTexture, 0);
            this.m_GaussianTexture[0] = -1;
        }
        // Slots 0 and 1 are freed together, keyed on framebuffer 0; slot 2 is freed on its own,
        // and init generates it even without an OES input.
        if (this.m_FrameBuffer[0] > 0) {
            GLES20.glDeleteTextures(2, this.m_FrameTexture, 0);
            int[] frameTextures = this.m_FrameTexture;
            frameTextures[0] = -1;
            frameTextures[1] = -1;
            GLES20.glDeleteFramebuffers(2, this.m_FrameBuffer, 0);
            int[] frameBuffers = this.m_FrameBuffer;
            frameBuffers[0] = -1;
            frameBuffers[1] = -1;
        }
        if (this.m_FrameBuffer[2] > 0) {
            // Offset 2 makes these calls delete only the third slot.
            GLES20.glDeleteTextures(1, this.m_FrameTexture, 2);
            this.m_FrameTexture[2] = -1;
            GLES20.glDeleteFramebuffers(1, this.m_FrameBuffer, 2);
            this.m_FrameBuffer[2] = -1;
        }
        int blurProgram = this.mBlurProgramObject;
        if (blurProgram > 0) {
            GLES20.glDeleteProgram(blurProgram);
            this.mBlurProgramObject = -1;
        }
        int glowProgram = this.mGlowProgramObject;
        if (glowProgram > 0) {
            GLES20.glDeleteProgram(glowProgram);
            this.mGlowProgramObject = -1;
        }
    }

    /**
     * Builds a one-sided Gaussian kernel for blurRadius, a fraction of the longer view side, and
     * uploads it as an (m_nRealBlurRadius + 1) × 1 RGBA texture; needs a current GL context.
     */
    public void updateGaussianTexture(float blurRadius) {
        this.mfBlurRadius = blurRadius;
        int max = Math.max(this.mViewWidth, this.mViewHeight);
        // E.g. a 1280×720 view with blurRadius 0.01 gives (int)(1280 × 0.01 / 2) = 6.
        this.m_nRealBlurRadius = (int) ((max * blurRadius) / 2.0f);
        int width = this.mViewWidth;
        int height = this.mViewHeight;
        int minSize = width >= height ? height : width;
        int radius = this.m_nRealBlurRadius;
        int halfMinSize = minSize / 2;
        // Keeps the full kernel width 2r+1 within half the shorter side: at 1280×720 with
        // blurRadius 1.0, r = 640 gives 1281 > 360, so r becomes (360 - 1) / 2 = 179.
        if ((radius * 2) + 1 > halfMinSize) {
            this.m_nRealBlurRadius = (halfMinSize - 1) / 2;
        }
        // With a radius of 0 both stay 1, so the single weight is exactly 1.
        double normalizer = 1.0d;
        double twoSigmaSquared = 1.0d;
        int realRadius = this.m_nRealBlurRadius;
        if (realRadius > 0) {
            // Sigma chosen so the kernel falls to LIMIT at the blur radius
            double sigma = Math.sqrt(((realRadius * realRadius) / (Math.log(LIMIT) * (-2.0d))) * 1.0d);
            twoSigmaSquared = sigma * sigma * 2.0d;
            normalizer = Math.sqrt(2.0d * M_PI) * sigma;
        }
        double[] weights = new double[this.m_nRealBlurRadius + 1];
        // Sized from the radius before the cutoff below, which can only lower m_nRealBlurRadius,
        // so the buffer covers the uploaded width.
        this.mGaussianData = new byte[(realRadius + 1) * 4];
        weights[0] = 1.0d / normalizer;
        double weightSum = weights[0];
        int i = 1;
        while (true) {
            int currentRadius = this.m_nRealBlurRadius;
            if (i > currentRadius) {
                break;
            }
            weights[i] = Math.exp((-(i * i)) / twoSigmaSquared) / normalizer;
            // Stop once a weight is too small to matter
            if (weights[i] < 0.001953125d) {
                // For the radius-6 case above, σ is about 1.38, and the weight at i = 5 is about
                // 0.0004, below 1/512, so the radius becomes 4.
                this.m_nRealBlurRadius = i - 1;
                break;
            } else {
                // Weights past the center count twice, once per side, so after dividing by
                // weightSum the full symmetric kernel sums to 1.
                weightSum += weights[i] * 2.0d;
                i++;
            }
        }
        // Store normalized weights as 16-bit fixed point in the first two channels of each texel
        for (int j = 0; j <= this.m_nRealBlurRadius; j++) {
            weights[j] = weights[j] / weightSum;
            // Scaling by 65536 maps a weight in [0, 1) to 16 bits, high byte first; e.g. 0.25
            // becomes 16384, stored as 64 and 0. A weight of exactly 1.0, which happens when the
            // radius is 0, is capped at 65535 so it stays within 16 bits.
            int fixedPoint = Math.min((int) (weights[j] * 65536.0d), 65535);
            byte[] data = this.mGaussianData;
            int offset = j * 4;
            // Values above 127 wrap negative as Java bytes but keep the unsigned bit pattern that
            // GL reads as GL_UNSIGNED_BYTE.
            data[offset] = (byte) (fixedPoint / 256);
            data[offset + 1] = (byte) (fixedPoint % 256);
        }
        // The previous kernel texture is freed before a new ID is generated, so each radius change
        // replaces it.
        int[] gaussianTexture = this.m_GaussianTexture;
        if (gaussianTexture[0] > 0) {
            GLES20.glDeleteTextures(1, gaussianTexture, 0);
            this.m_GaussianTexture[0] = -1;
        }
        GLES20.glGenTextures(1, this.m_GaussianTexture, 0);
        int textureId = this.m_GaussianTexture[0];
        if (textureId > 0) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            // Width is the radius after the cutoff plus one, so trailing bytes of mGaussianData
            // beyond that width are not read.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.m_nRealBlurRadius + 1, 1, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(this.mGaussianData));
            // Reads and discards any pending GL error flag.
            GLES20.glGetError();
            // Clamping and linear filtering let the shader sample between kernel entries without
            // wrapping past the last one.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        }
    }
}
