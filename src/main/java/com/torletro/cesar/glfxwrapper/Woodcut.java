/*
 * Renders the effect as four passes of a separate blur program into reduced-size offscreen
 * textures, then one pass of the main program that samples two of those textures. init builds the
 * blur program, a fixed camera and a base shape, and allocates three framebuffer-and-texture
 * pairs. drawRenderObj reuses these every frame, changing only uniforms, target and viewport
 * between the blur passes because the blur program stays current throughout. The brush-size
 * parameter, scaled by view width, sets the radius of the first two passes, and a fifth of it sets
 * the radius of the last two. init must run before drawRenderObj, which uses mLocalShape and the
 * handles it creates.
 */
package com.torletro.cesar.glfxwrapper;

import com.torletro.cesar.glrenderer.RenderUtils;
import android.opengl.GLES20;
import android.opengl.Matrix;

import app.log.LogHelper;

import util.SharedHelpers;

import com.torletro.cesar.glrenderer.GLShape;
import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.ShapeFactory;
import com.torletro.cesar.glrenderer.GLRenderHandlerFx;
import com.torletro.cesar.glrenderer.GLRendererObj;

import glfx.param.EffectParam;
import glfx.param.FloatParam;
import glfx.param.ParamBinding;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Woodcut extends GLRenderHandlerFx {
    /**
     * Built in init from "vertex" and "fragmentBlur"; -1 before init and after release.
     */
    protected int mBlurProgramObject;
    /**
     * Each handle sits in a one-element array because glGen* and glDelete* take an array and
     * offset; -1 means not generated yet or already released.
     */
    protected int[] m_FrameBuffer;
    protected int[] m_FrameTexture;
    protected int[] m_IntensityBuffer;
    protected int[] m_IntensityTexture;
    protected int[] m_MaskBuffer;
    protected int[] m_MaskTexture;
    /**
     * Fixed camera for the blur passes, independent of the matrices the caller passes to
     * drawRenderObj.
     */
    protected float[] mLocalProjectionMatrix;
    protected float[] mLocalViewMatrix;
    /**
     * Drawn by every blur pass with an identity model matrix; null until init runs.
     */
    GLShape mLocalShape;

    /**
     * Handles start at -1 so that release, which checks for values above 0, skips any that init
     * never generated.
     */
    public Woodcut(Map<String, Object> config) {
        super(config);
        this.mLocalProjectionMatrix = new float[16];
        this.mLocalViewMatrix = new float[16];
        this.mBlurProgramObject = -1;
        this.m_FrameBuffer = new int[]{-1};
        this.m_FrameTexture = new int[]{-1};
        this.m_IntensityBuffer = new int[]{-1};
        this.m_IntensityTexture = new int[]{-1};
        this.m_MaskBuffer = new int[]{-1};
        this.m_MaskTexture = new int[]{-1};
        List<GLShape> shapes = this.mGLShapeList;
        ShapeFactory.Builder builder = new ShapeFactory.Builder();
        builder.setCrop(this.mGLFX.getParameter("cropLeft"), this.mGLFX.getParameter("cropTop"), this.mGLFX.getParameter("cropWidth"), this.mGLFX.getParameter("cropHeight"));
        EffectParam rotateAngleX = this.mGLFX.getParameter("rotateAngleX");
        EffectParam rotateAngleY = this.mGLFX.getParameter("rotateAngleY");
        // Unlike the wipe effects, the drawn shape comes from ShapeFactory.createShape, combining
        // the crop builder with the rotateAngleX and rotateAngleY parameters and the name
        // rotateAngleZ.
        shapes.add(ShapeFactory.createShape(this.mGLFX, "rotateAngleZ", builder, rotateAngleX, rotateAngleY));
    }

    @Override
    public void init(Map<String, Object> map) {
        super.init(map);
        this.mBlurProgramObject = buildProgram("vertex", "fragmentBlur");
        // With the eye set below at z = 2 and the near plane at 1.9999, the visible half-extent at
        // z = 0 is 2 / 1.9999 ≈ 1.00005. x and y from -1 to 1 therefore cover almost exactly the
        // whole viewport.
        Matrix.frustumM(this.mLocalProjectionMatrix, 0, -1.0f, 1.0f, -1.0f, 1.0f, 1.9999f, 10.0f);
        Matrix.setLookAtM(this.mLocalViewMatrix, 0, 0.0f, 0.0f, 2.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
        float[] identityMat = new float[16];
        Matrix.setIdentityM(identityMat, 0);
        this.mLocalShape = null;
        GLShape shape = RenderUtils.createBaseShape();
        this.mLocalShape = shape;
        shape.initBuffers();
        this.mLocalShape.setModelMatrix(identityMat);
        // The frame texture is half the view width by the full height, e.g. 640 × 720 for a 1280 ×
        // 720 view, with odd widths rounding down. Null data allocates the storage without filling
        // it.
        GLES20.glGenFramebuffers(1, this.m_FrameBuffer, 0);
        GLES20.glGenTextures(1, this.m_FrameTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.m_FrameTexture[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.mViewWidth / 2, this.mViewHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        // Clamp-to-edge stops samples near a border from wrapping to the far side; linear
        // filtering interpolates reads from these reduced textures.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        int i = GLES20.GL_LINEAR;
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, i);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, i);
        // The intensity and mask textures are halved on both axes, e.g. 640 × 360 for a 1280 × 720
        // view.
        GLES20.glGenFramebuffers(1, this.m_IntensityBuffer, 0);
        GLES20.glGenTextures(1, this.m_IntensityTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.m_IntensityTexture[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.mViewWidth / 2, this.mViewHeight / 2, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        int intensityFilter = GLES20.GL_LINEAR;
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, intensityFilter);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, intensityFilter);
        GLES20.glGenFramebuffers(1, this.m_MaskBuffer, 0);
        GLES20.glGenTextures(1, this.m_MaskTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.m_MaskTexture[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.mViewWidth / 2, this.mViewHeight / 2, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        int maskFilter = GLES20.GL_LINEAR;
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, maskFilter);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, maskFilter);
    }

    @Override
    public void drawRenderObj(Map<String, Object> map) {
        boolean renderToFBO = (Boolean) map.get("renderToFBO");
        String[] oesNameList = (String[]) map.get("oesNameList");
        int[] oesTexIDList = (int[]) map.get("oesTexIDList");
        String[] fboNameList = (String[]) map.get("fboNameList");
        int[] fboTexIDList = (int[]) map.get("fboTexIDList");
        float[] projectionMatrix = (float[]) map.get("projectionMatrix");
        float[] viewMatrix = (float[]) map.get("viewMatrix");
        String renderMode = (String) map.get("renderMode");
        // Brush size is taken as a fraction of view width: 0.01 at width 1280 gives 12.8,
        // truncated to 12. Any result below 1 is raised to 1.
        int radius = (int) (((FloatParam) this.mGLFX.getParameter("IDS_Vi_Param_BrushSize_Name")).value * ((float) this.mViewWidth));
        if (radius < 1) {
            radius = 1;
        }
        // Integer division: 12 gives 2, and any radius under 5 gives 0 for the last two passes.
        int radius2 = radius / 5;
        int iRadius = radius;
        int iRadius2 = radius2;
        // Only the main program is checked here; a blur program of -1 is not tested before use.
        if (this.mProgramObject != -1) {
            // The caller's viewport is saved here because every blur pass replaces it, and it is
            // restored just before the final draw.
            int[] viewport = new int[4];
            GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
            // Pass 1 targets the frame texture at half width and full height; each pass rebinds
            // its framebuffer and reattaches its texture.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.m_FrameBuffer[0]);
            GLRendererBase.checkGlError("glBindFramebuffer: FBObj=%d", this.m_FrameBuffer[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.m_FrameTexture[0], 0);
            GLRendererBase.checkGlError("glFramebufferTexture2D: FBTexID=%d", this.m_FrameTexture[0]);
            // An incomplete target is only logged and drawing
            // continues.
            if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE) {
                LogHelper.error("Woodcut", "glCheckFramebufferStatus: fail");
            }
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLRendererBase.setTextureIndex(0);
            // The blur program stays current for all four passes, and uniform values persist in a
            // program object, so later passes reset only the values that change.
            GLES20.glUseProgram(this.mBlurProgramObject);
            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", this.mBlurProgramObject);
            attach2DTex(this.mBlurProgramObject, "u_texture1", this.m_FrameTexture[0]);
            for (int i = 0; i < oesNameList.length && i < oesTexIDList.length; i++) {
                attachOESTex(this.mBlurProgramObject, oesNameList[i], oesTexIDList[i]);
            }
            for (int textureIndex = 0; textureIndex < fboNameList.length && textureIndex < fboTexIDList.length; textureIndex++) {
                attach2DTex(this.mBlurProgramObject, fboNameList[textureIndex], fboTexIDList[textureIndex]);
            }
            // The blur passes use the local camera from init rather than the caller's matrices.
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(this.mBlurProgramObject, "u_PMatrix"), 1, false, this.mLocalProjectionMatrix, 0);
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(this.mBlurProgramObject, "u_VMatrix"), 1, false, this.mLocalViewMatrix, 0);
            int intensityLoc = GLES20.glGetUniformLocation(this.mBlurProgramObject, "u_IntensityConvert");
            GLES20.glUniform1i(intensityLoc, 1);
            int indexLoc = GLES20.glGetUniformLocation(this.mBlurProgramObject, "u_TxIndex");
            GLES20.glUniform1i(indexLoc, 0);
            int radiusLoc = GLES20.glGetUniformLocation(this.mBlurProgramObject, "u_Radius");
            GLES20.glUniform1i(radiusLoc, iRadius);
            int texelSizeLoc = GLES20.glGetUniformLocation(this.mBlurProgramObject, "u_TexelSize");
            // One texel of the full view width, e.g. 1 / 1280; the zero y component keeps this
            // pass stepping along x.
            float f = 1.0f / ((float) this.mViewWidth);
            GLES20.glUniform2f(texelSizeLoc, f, 0.0f);
            // The viewport matches the frame texture's size, so the draw fills that target.
            GLES20.glViewport(0, 0, this.mViewWidth / 2, this.mViewHeight);
            this.mLocalShape.draw(this.mBlurProgramObject, true);
            GLES20.glFlush();
            // Pass 2 targets the mask texture at half size on both axes. It sets
            // u_IntensityConvert to 0, u_TxIndex to 1 and a one-texel step along y, while u_Radius
            // keeps the full radius.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.m_MaskBuffer[0]);
            GLRendererBase.checkGlError("glBindFramebuffer: FBObj=%d", this.m_MaskBuffer[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.m_MaskTexture[0], 0);
            GLRendererBase.checkGlError("glFramebufferTexture2D: FBTexID=%d", this.m_MaskTexture[0]);
            if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE) {
                LogHelper.error("Woodcut", "glCheckFramebufferStatus: fail");
            }
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glUniform1i(intensityLoc, 0);
            GLES20.glUniform1i(indexLoc, 1);
            GLES20.glUniform2f(texelSizeLoc, 0.0f, 1.0f / ((float) this.mViewHeight));
            GLES20.glViewport(0, 0, this.mViewWidth / 2, this.mViewHeight / 2);
            this.mLocalShape.draw(this.mBlurProgramObject, true);
            // Pass 3 overwrites the frame texture with pass 1's settings, except that u_Radius
            // becomes radius2.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.m_FrameBuffer[0]);
            GLRendererBase.checkGlError("glBindFramebuffer: FBObj=%d", this.m_FrameBuffer[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.m_FrameTexture[0], 0);
            GLRendererBase.checkGlError("glFramebufferTexture2D: FBTexID=%d", this.m_FrameTexture[0]);
            if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE) {
                LogHelper.error("Woodcut", "glCheckFramebufferStatus: fail");
            }
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glUniform1i(intensityLoc, 1);
            GLES20.glUniform1i(indexLoc, 0);
            GLES20.glUniform1i(radiusLoc, iRadius2);
            GLES20.glUniform2f(texelSizeLoc, f, 0.0f);
            GLES20.glViewport(0, 0, this.mViewWidth / 2, this.mViewHeight);
            this.mLocalShape.draw(this.mBlurProgramObject, true);
            GLES20.glFlush();
            // Pass 4 repeats pass 2's settings with radius2, so the mask is written with the full
            // radius and the intensity texture with the reduced one.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.m_IntensityBuffer[0]);
            GLRendererBase.checkGlError("glBindFramebuffer: FBObj=%d", this.m_IntensityBuffer[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.m_IntensityTexture[0], 0);
            GLRendererBase.checkGlError("glFramebufferTexture2D: FBTexID=%d", this.m_IntensityTexture[0]);
            if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE) {
                LogHelper.error("Woodcut", "glCheckFramebufferStatus: fail");
            }
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glUniform1i(intensityLoc, 0);
            GLES20.glUniform1i(indexLoc, 1);
            GLES20.glUniform2f(texelSizeLoc, 0.0f, 1.0f / ((float) this.mViewHeight));
            GLES20.glViewport(0, 0, this.mViewWidth / 2, this.mViewHeight / 2);
            this.mLocalShape.draw(this.mBlurProgramObject, true);
            // The output target is chosen only after the blur passes. Any other mode string leaves
            // m_IntensityBuffer bound as the target.
            if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) {
                bindFrameBuffer(this.mOutFBObj, this.mOutFBTexID);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            } else if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) {
                bindPrimaryFramebuffer();
                GLRendererBase.checkGlError("glBindFramebuffer:0");
            }
            GLRendererBase.setTextureIndex(0);
            GLES20.glUseProgram(this.mProgramObject);
            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", this.mProgramObject);
            // Bindings must follow glUseProgram so that they reach the main program rather than
            // the blur program.
            Iterator<ParamBinding> iterHandlerMap = this.mHandlerMap.keySet().iterator();
            while (iterHandlerMap.hasNext()) {
                iterHandlerMap.next().bind(this.mProgramObject);
                GLRendererBase.checkGlError("Handler doWork");
            }
            // The final program samples the intensity and mask textures and, unlike the blur
            // passes, receives the caller's projection and view matrices.
            attach2DTex(this.mProgramObject, "u_textureIntensity", this.m_IntensityTexture[0]);
            attach2DTex(this.mProgramObject, "u_textureMask", this.m_MaskTexture[0]);
            int pMatrixLocation = GLES20.glGetUniformLocation(this.mProgramObject, "u_PMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(pMatrixLocation, 1, false, projectionMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");
            int vMatrixLocation = GLES20.glGetUniformLocation(this.mProgramObject, "u_VMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, viewMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");
            // Restoring the saved viewport makes the final draw cover the caller's full target
            // rather than the last blur pass's half-size area.
            GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
            for (GLShape shape : this.mGLShapeList) {
                shape.draw(this.mProgramObject, renderToFBO);
                GLRendererBase.checkGlError("draw shape:");
            }
        }
    }

    @Override
    public void release() {
        super.release();
        // Deleting the texture depends on the framebuffer handle; resetting both handles to -1
        // makes a second release skip them.
        if (this.m_FrameBuffer[0] > 0) {
            GLES20.glDeleteTextures(1, this.m_FrameTexture, 0);
            this.m_FrameTexture[0] = -1;
            GLES20.glDeleteFramebuffers(1, this.m_FrameBuffer, 0);
            this.m_FrameBuffer[0] = -1;
        }
        if (this.m_IntensityBuffer[0] > 0) {
            GLES20.glDeleteTextures(1, this.m_IntensityTexture, 0);
            this.m_IntensityTexture[0] = -1;
            GLES20.glDeleteFramebuffers(1, this.m_IntensityBuffer, 0);
            this.m_IntensityBuffer[0] = -1;
        }
        if (this.m_MaskBuffer[0] > 0) {
            GLES20.glDeleteTextures(1, this.m_MaskTexture, 0);
            this.m_MaskTexture[0] = -1;
            GLES20.glDeleteFramebuffers(1, this.m_MaskBuffer, 0);
            this.m_MaskBuffer[0] = -1;
        }
        // Freed after the base release; resetting to -1 keeps a repeated release from deleting it
        // again.
        if (this.mBlurProgramObject > 0) {
            GLES20.glDeleteProgram(this.mBlurProgramObject);
            this.mBlurProgramObject = -1;
        }
    }
}
