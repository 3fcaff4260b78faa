/*
 * Applies a separable Gaussian blur to an input image and then draws the source and the blurred
 * result together through a third shader program. init must run first: it builds the helper quad,
 * the blur and combine programs, and the framebuffers and textures. prepare rebuilds a one-row
 * weight texture whenever the degree parameter changes. drawRenderObj uses that state in a fixed
 * order: an optional copy of the external OES input into a 2D texture, a horizontal blur, a
 * vertical blur, and the combine pass into the chosen target. release frees what the others
 * created and resets each handle to -1.
 */
package com.torletro.cesar.glfxwrapper;

import android.opengl.GLES20;
import android.opengl.Matrix;

import app.log.LogHelper;

import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.GLRendererObj;
import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.ShapeFactory;

import glfx.param.EffectParam;
import glfx.param.IntParam;
import glfx.param.ParamBinding;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

public class Dreamy extends GLRenderHandlerFx {
    /**
     * Reference width for the degree parameter: a degree is scaled by viewWidth / 320 before it
     * becomes a pixel radius.
     */
    protected static final int BASE_CANVAS_WIDTH = 320;
    protected static final double LIMIT = 7.64962e-05d;
    protected static final double M_PI = 3.141592653589793d;
    /**
     * Weight table sent to the GPU, four bytes (one RGBA texel) per tap, rebuilt by
     * updateGaussianTexture.
     */
    protected byte[] mGaussianData;
    GLShape mLocalShape;
    /**
     * Index 0 is the horizontal-pass target, 1 the vertical-pass target and 2 the full-size copy
     * of an OES input; m_FrameTexture uses the same indices, and -1 marks a handle not yet created
     * or already released.
     */
    protected int[] m_FrameBuffer = {-1, -1, -1};
    protected int[] m_FrameTexture = {-1, -1, -1};
    /**
     * Degree the weight table was last built for; starting at -1 makes the first prepare with any
     * other degree build the table.
     */
    protected int m_nDegree = -1;
    /**
     * Taps on each side of the centre, sent to the blur shader as blurSize and used as the weight
     * texture's width minus one.
     */
    protected int m_nRealBlurRadius;
    protected int[] m_GaussianTexture = {-1};
    protected int mBlurProgramObject = -1;
    protected int mDreamyProgramObject = -1;

    /**
     * Registers one shape that carries the effect's crop rectangle and its X, Y and Z rotation
     * parameters; the final combine pass draws only the shapes in this list.
     */
    public Dreamy(Map<String, Object> map) {
        super(map);
        List<GLShape> shapeList = this.mGLShapeList;
        ShapeFactory.Builder builder = new ShapeFactory.Builder();
        builder.setCrop(this.mGLFX.getParameter("cropLeft"), this.mGLFX.getParameter("cropTop"), this.mGLFX.getParameter("cropWidth"), this.mGLFX.getParameter("cropHeight"));
        EffectParam rotateX = this.mGLFX.getParameter("rotateAngleX");
        EffectParam rotateY = this.mGLFX.getParameter("rotateAngleY");
        shapeList.add(ShapeFactory.createShape(this.mGLFX, "rotateAngleZ", builder, rotateX, rotateY));
    }

    /**
     * Needs init and prepare to have run, since it uses the blur and combine programs, the frame
     * textures and the weight texture. The map must hold every key read below, because a missing
     * renderToFBO or renderMode entry fails on unboxing or on equals. Nothing is drawn while
     * mProgramObject is still -1.
     */
    @Override
    public void drawRenderObj(Map<String, Object> map) {
        // Passed only to the final shape draws; the blur passes always pass true for the helper
        // quad.
        boolean booleanValue = ((Boolean) map.get("renderToFBO")).booleanValue();
        String[] oesNames = (String[]) map.get("oesNameList");
        int[] oesTexIds = (int[]) map.get("oesTexIDList");
        String[] fboNames = (String[]) map.get("fboNameList");
        int[] fboTexIds = (int[]) map.get("fboTexIDList");
        float[] projectionMatrix = (float[]) map.get("projectionMatrix");
        float[] viewMatrix = (float[]) map.get("viewMatrix");
        String renderMode = (String) map.get("renderMode");
        if (this.mProgramObject != -1) {
            int sourceTexture;
            // For an OES input the first shader program renders it into m_FrameTexture[2];
            // otherwise the first FBO texture in the map is blurred directly.
            if (this.mExternalOESTexure) {
                // Copy the external OES input into a 2D texture first
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.m_FrameBuffer[2]);
                GLRendererBase.checkGlError("glBindFramebuffer: FBObj=%d", this.m_FrameBuffer[2]);
                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.m_FrameTexture[2], 0);
                GLRendererBase.checkGlError("glFramebufferTexture2D: FBTexID=%d", this.m_FrameTexture[2]);
                // An incomplete framebuffer is only logged, and
                // drawing continues.
                if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE) {
                    LogHelper.error("Dreamy", "glCheckFramebufferStatus: fail");
                }
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                GLRendererBase.setTextureIndex(0);
                GLES20.glUseProgram(this.mProgramObject);
                GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", this.mProgramObject);
                for (ParamBinding paramBinding : this.mHandlerMap.keySet()) {
                    paramBinding.bind(this.mProgramObject);
                    GLRendererBase.checkGlError("Handler doWork", new Object[0]);
                }
                int oesIndex = 0;
                while (oesIndex < oesNames.length && oesIndex < oesTexIds.length) {
                    attachOESTex(this.mProgramObject, oesNames[oesIndex], oesTexIds[oesIndex]);
                    oesIndex++;
                }
                int fboIndex = 0;
                while (fboIndex < fboNames.length && fboIndex < fboTexIds.length) {
                    attach2DTex(this.mProgramObject, fboNames[fboIndex], fboTexIds[fboIndex]);
                    fboIndex++;
                }
                int glGetUniformLocation = GLES20.glGetUniformLocation(this.mProgramObject, "u_PMatrix");
                GLRendererBase.checkGlError("glGetUniformLocation", new Object[0]);
                GLES20.glUniformMatrix4fv(glGetUniformLocation, 1, false, projectionMatrix, 0);
                GLRendererBase.checkGlError("glUniformMatrix4fv", new Object[0]);
                int glGetUniformLocation2 = GLES20.glGetUniformLocation(this.mProgramObject, "u_VMatrix");
                GLRendererBase.checkGlError("glGetUniformLocation", new Object[0]);
                GLES20.glUniformMatrix4fv(glGetUniformLocation2, 1, false, viewMatrix, 0);
                GLRendererBase.checkGlError("glUniformMatrix4fv", new Object[0]);
                this.mLocalShape.draw(this.mProgramObject, true);
                GLES20.glFlush();
                sourceTexture = this.m_FrameTexture[2];
            } else {
                // Assumes the map supplies at least one FBO texture when the input is not OES.
                sourceTexture = fboTexIds[0];
            }
            // Horizontal blur pass at half resolution
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.m_FrameBuffer[0]);
            GLRendererBase.checkGlError("glBindFramebuffer: FBObj=%d", this.m_FrameBuffer[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.m_FrameTexture[0], 0);
            GLRendererBase.checkGlError("glFramebufferTexture2D: FBTexID=%d", this.m_FrameTexture[0]);
            if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE) {
                LogHelper.error("Dreamy", "glCheckFramebufferStatus: fail");
            }
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLRendererBase.setTextureIndex(0);
            GLES20.glUseProgram(this.mBlurProgramObject);
            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", this.mBlurProgramObject);
            for (ParamBinding paramBinding2 : this.mHandlerMap.keySet()) {
                paramBinding2.bind(this.mBlurProgramObject);
                GLRendererBase.checkGlError("Handler doWork", new Object[0]);
            }
            // The blur program reads the source through u_texture0 and its weights through
            // gaussianTableTexture.
            attach2DTex(this.mBlurProgramObject, "u_texture0", sourceTexture);
            attach2DTex(this.mBlurProgramObject, "gaussianTableTexture", this.m_GaussianTexture[0]);
            // 2 / viewWidth in texture coordinates is two texels of a full-width texture, which is
            // one texel of the half-width output; for a width of 1280 the step is 1/640.
            GLES20.glUniform1f(GLES20.glGetUniformLocation(this.mBlurProgramObject, "texelWidthOffset"), 2.0f / this.mViewWidth);
            GLES20.glUniform1f(GLES20.glGetUniformLocation(this.mBlurProgramObject, "texelHeightOffset"), 0.0f);
            GLES20.glUniform1f(GLES20.glGetUniformLocation(this.mBlurProgramObject, "blurSize"), this.m_nRealBlurRadius);
            int glGetUniformLocation3 = GLES20.glGetUniformLocation(this.mBlurProgramObject, "u_PMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation", new Object[0]);
            GLES20.glUniformMatrix4fv(glGetUniformLocation3, 1, false, projectionMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv", new Object[0]);
            int glGetUniformLocation4 = GLES20.glGetUniformLocation(this.mBlurProgramObject, "u_VMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation", new Object[0]);
            GLES20.glUniformMatrix4fv(glGetUniformLocation4, 1, false, viewMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv", new Object[0]);
            // The viewport is saved here and shrunk to half size for both blur passes, so their
            // output fits the half-size frame textures. It is restored before the combine pass
            // renders at full size.
            int[] savedViewport = new int[4];
            GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, savedViewport, 0);
            GLES20.glViewport(0, 0, this.mViewWidth / 2, this.mViewHeight / 2);
            this.mLocalShape.draw(this.mBlurProgramObject, true);
            GLES20.glFlush();
            // Vertical blur pass
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.m_FrameBuffer[1]);
            GLRendererBase.checkGlError("glBindFramebuffer: FBObj=%d", this.m_FrameBuffer[1]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.m_FrameTexture[1], 0);
            GLRendererBase.checkGlError("glFramebufferTexture2D: FBTexID=%d", this.m_FrameTexture[1]);
            if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE) {
                LogHelper.error("Dreamy", "glCheckFramebufferStatus: fail");
            }
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            // Uniforms are stored in the program object, so blurSize, the weight table and the
            // matrices set for the horizontal pass still apply. Only the input texture and the
            // step direction change here.
            attach2DTex(this.mBlurProgramObject, "u_texture0", this.m_FrameTexture[0]);
            GLES20.glUniform1f(GLES20.glGetUniformLocation(this.mBlurProgramObject, "texelWidthOffset"), 0.0f);
            // The input is now the half-height texture, so 2 / viewHeight is one of its texels.
            GLES20.glUniform1f(GLES20.glGetUniformLocation(this.mBlurProgramObject, "texelHeightOffset"), 2.0f / this.mViewHeight);
            this.mLocalShape.draw(this.mBlurProgramObject, true);
            GLES20.glFlush();
            GLES20.glViewport(savedViewport[0], savedViewport[1], savedViewport[2], savedViewport[3]);
            // The target is picked by comparing renderMode with each enum constant's string form.
            if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) {
                bindFrameBuffer(this.mOutFBObj, this.mOutFBTexID);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            } else if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) {
                bindPrimaryFramebuffer();
                GLRendererBase.checkGlError("glBindFramebuffer:0", new Object[0]);
            }
            // Combine the source with the blurred image
            GLRendererBase.setTextureIndex(0);
            GLES20.glUseProgram(this.mDreamyProgramObject);
            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", this.mProgramObject);
            for (ParamBinding paramBinding3 : this.mHandlerMap.keySet()) {
                paramBinding3.bind(this.mDreamyProgramObject);
                GLRendererBase.checkGlError("Handler doWork", new Object[0]);
            }
            int glGetUniformLocation5 = GLES20.glGetUniformLocation(this.mDreamyProgramObject, "u_PMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation", new Object[0]);
            GLES20.glUniformMatrix4fv(glGetUniformLocation5, 1, false, projectionMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv", new Object[0]);
            int glGetUniformLocation6 = GLES20.glGetUniformLocation(this.mDreamyProgramObject, "u_VMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation", new Object[0]);
            GLES20.glUniformMatrix4fv(glGetUniformLocation6, 1, false, viewMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv", new Object[0]);
            // The combine program gets the unblurred source and the fully blurred half-size image,
            // and sampling scales the latter back up.
            attach2DTex(this.mDreamyProgramObject, "u_texture0", sourceTexture);
            attach2DTex(this.mDreamyProgramObject, "u_textureBlur", this.m_FrameTexture[1]);
            for (GLShape shape : this.mGLShapeList) {
                shape.draw(this.mDreamyProgramObject, booleanValue);
                GLRendererBase.checkGlError("draw shape:", new Object[0]);
            }
            GLES20.glFlush();
        }
    }

    /**
     * Must run on a thread with a current GL context, because every call here creates GL objects.
     * All three framebuffer and texture names are generated every time, but only index 2 gets
     * storage, and only for an OES input.
     */
    @Override
    public void init(Map<String, Object> map) {
        super.init(map);
        float[] identityMatrix = new float[16];
        Matrix.setIdentityM(identityMatrix, 0);
        this.mLocalShape = new ShapeFactory.Builder().build();
        this.mLocalShape.initBuffers();
        this.mLocalShape.setModelMatrix(identityMatrix);
        this.mDreamyProgramObject = buildProgram("vertex", "fragmentDreamy");
        this.mBlurProgramObject = buildProgram("vertex", "fragmentBlur");
        // Names are generated for all three slots, so release's checks find them later.
        GLES20.glGenFramebuffers(3, this.m_FrameBuffer, 0);
        GLES20.glGenTextures(3, this.m_FrameTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.m_FrameTexture[0]);
        // The blur targets are half the view size,
        // and the data is null, so the storage is allocated without
        // contents. These sizes are fixed at init, so a later change in view size is not reflected
        // here.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.mViewWidth / 2, this.mViewHeight / 2, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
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
     * The weight table is rebuilt only when the degree differs from the one it was last built for,
     * so an unchanged parameter costs nothing per frame.
     */
    @Override
    public void prepare(Map<String, Object> map) {
        super.prepare(map);
        int value = ((IntParam) this.mGLFX.getParameter("IDS_Vi_Param_Degree_Name")).value;
        if (value != this.m_nDegree) {
            updateGaussianTexture(value);
        }
    }

    /**
     * Each resource is deleted only if its handle is positive and then reset to -1, so a second
     * call does nothing. The texture and framebuffer at index 2 are freed separately, using offset
     * 2, from the pair at indices 0 and 1.
     */
    @Override
    public void release() {
        super.release();
        int[] gaussianTexture = this.m_GaussianTexture;
        if (gaussianTexture[0] > 0) {
            GLES20.glDeleteTextures(1, gaussianTexture, 0);
            this.m_GaussianTexture[0] = -1;
        }
        if (this.m_FrameBuffer[0] > 0) {
            GLES20.glDeleteTextures(2, this.m_FrameTexture, 0);
            int[] frameTexture = this.m_FrameTexture;
            frameTexture[0] = -1;
            frameTexture[1] = -1;
            GLES20.glDeleteFramebuffers(2, this.m_FrameBuffer, 0);
            int[] frameBuffer = this.m_FrameBuffer;
            frameBuffer[0] = -1;
            frameBuffer[1] = -1;
        }
        if (this.m_FrameBuffer[2] > 0) {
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
        int dreamyProgram = this.mDreamyProgramObject;
        if (dreamyProgram > 0) {
            GLES20.glDeleteProgram(dreamyProgram);
            this.mDreamyProgramObject = -1;
        }
    }

    /**
     * Turns a degree into a pixel radius, builds normalised Gaussian weights for it and uploads
     * them as a (radius + 1) by 1 RGBA texture, replacing any earlier one. It needs a current GL
     * context.
     */
    public void updateGaussianTexture(int degree) {
        double twoSigmaSquared;
        this.m_nDegree = degree;
        int viewWidth = this.mViewWidth;
        // Example: degree 10 on a 1280-wide view gives 12800 / 2 / 320 = 20 pixels of radius.
        int scaledDegree = degree * viewWidth;
        int baseWidth = BASE_CANVAS_WIDTH;
        this.m_nRealBlurRadius = (scaledDegree / 2) / baseWidth;
        int viewHeight = this.mViewHeight;
        int minSide = viewWidth >= viewHeight ? viewHeight : viewWidth;
        int halfMinSide = minSide / 2;
        // The full kernel width, 2r + 1, must fit within half the shorter side. Example: 1280x720
        // at degree 100 gives r = 200; 401 exceeds 360, so r becomes (360 - 1) / 2 = 179.
        if ((this.m_nRealBlurRadius * 2) + 1 > halfMinSide) {
            this.m_nRealBlurRadius = (halfMinSide - 1) / 2;
        }
        int radius = this.m_nRealBlurRadius;
        double norm = 1.0d;
        // Sigma is chosen so that exp(-r² / 2σ²) at offset r equals the literal passed to
        // Math.log. norm is the usual √(2π)·σ Gaussian normaliser. For r = 0 both stay at 1,
        // giving a single weight of 1.
        if (radius > 0) {
            int radiusSquared = radius * radius;
            double log = Math.log(7.64962e-05d);
            double sigma = Math.sqrt(radiusSquared / (log * (-2.0d)));
            twoSigmaSquared = sigma * sigma * 2.0d;
            norm = Math.sqrt(6.283185307179586d) * sigma;
        } else {
            twoSigmaSquared = 1.0d;
        }
        // Sized for the radius before truncation; entries past a later cutoff stay zero and are
        // neither normalised nor uploaded.
        double[] weights = new double[this.m_nRealBlurRadius + 1];
        this.mGaussianData = new byte[(weights.length * 4)];
        double center = 1.0d / norm;
        weights[0] = center;
        double sum = center;
        // Each non-centre weight counts twice in sum because the kernel is mirrored on both sides
        // of the centre.
        for (int offset = 1; offset <= this.m_nRealBlurRadius; offset++) {
            double weight = Math.exp(-(double) (offset * offset) / twoSigmaSquared) / norm;
            // Weights shrink as the offset grows, so the first one under the cutoff ends the table
            // and shortens the radius used by the shader and the texture width.
            if (weight < 0.001953125d) {
                this.m_nRealBlurRadius = offset - 1;
                break;
            } else {
                weights[offset] = weight;
                sum += weight * 2.0d;
            }
        }
        // Normalized weights are stored as 16-bit fixed point in the first two bytes of each texel
        for (int index = 0; index <= this.m_nRealBlurRadius; index++) {
            weights[index] = weights[index] / sum;
            double normalized = weights[index];
            // Scales to 16 bits and caps at 65535, so a lone weight of 1.0 is stored as 65535 and
            // not wrapped to 0. Example: 0.25 becomes 16384.
            int fixedPoint = Math.min((int) (normalized * 65536.0d), 65535);
            // High byte goes in the red channel and low byte in green, so 16384 is stored as 64
            // and 0. Blue and alpha stay 0. The byte cast keeps the bit pattern even when Java
            // reads the value as negative.
            this.mGaussianData[index * 4] = (byte) (fixedPoint / 256);
            this.mGaussianData[(index * 4) + 1] = (byte) (fixedPoint % 256);
        }
        int[] gaussianTexture = this.m_GaussianTexture;
        if (gaussianTexture[0] > 0) {
            GLES20.glDeleteTextures(1, gaussianTexture, 0);
            this.m_GaussianTexture[0] = -1;
        }
        // Upload happens only if a positive name came back, so the -1 set above survives a failed
        // glGenTextures.
        GLES20.glGenTextures(1, this.m_GaussianTexture, 0);
        if (this.m_GaussianTexture[0] > 0) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.m_GaussianTexture[0]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.m_nRealBlurRadius + 1, 1, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(this.mGaussianData));
            // Reads and discards the GL error flag after the upload, so an error here is not
            // reported by a later check.
            GLES20.glGetError();
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        }
    }
}
