/*
 * Renders a motion-graphics bitmap, produced by a separate CLGraphicsRenderer, as a textured shape
 * onto the screen or into a framebuffer. init passes the view size, frame rate and duration to the
 * renderer. Each drawRenderObj waits until the renderer is no longer busy, uploads its
 * outputBitmap into a private texture and draws it. In FBO mode the drawing lands on a supplied
 * u_background0 texture, blended over it, or otherwise on this object's own cleared output
 * texture. getOutFBTexID reports whichever texture was used.
 */
package com.torletro.cesar.glrenderer;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.torletro.cesar.media.motionGraphics.CLGraphicsRenderer;
import com.torletro.cesar.media.motionGraphics.MotionGraphicsEffect;
import com.torletro.cesar.media.motionGraphics.OutputProfile;

import glfx.param.EffectParam;

import java.util.Map;

public class MotionGraphicsRenderObj extends GLRenderHandlerFx implements ShapeModifier {
    public CLGraphicsRenderer bitmapSource = null;
    /**
     * Extra framebuffer and texture pair, created at view size by initAllFBO and freed by
     * releaseAllFBO. textureIds[0] receives the bitmap upload on every frame.
     */
    public final int[] framebufferIds = {-1};
    public MotionGraphicsEffect motionEffect = null;
    public final int[] textureIds = {-1};
    /**
     * Texture drawn into by the most recent FBO-mode frame. It stays 0 until such a frame happens,
     * and screen-mode frames do not change it.
     */
    public int outTexID;

    public MotionGraphicsRenderObj(Map<String, Object> map) {
        super(map);
        ShapeFactory.Builder builder = new ShapeFactory.Builder();
        builder.setCrop(this.mGLFX.getParameter("cropLeft"), this.mGLFX.getParameter("cropTop"), this.mGLFX.getParameter("cropWidth"), this.mGLFX.getParameter("cropHeight"));
        EffectParam rotateAngleX = this.mGLFX.getParameter("rotateAngleX");
        EffectParam rotateAngleY = this.mGLFX.getParameter("rotateAngleY");
        this.mGLShapeList.add(ShapeFactory.createShape(this.mGLFX, "rotateAngleZ", builder, rotateAngleX, rotateAngleY));
        // Throws ClassCastException unless the effect is a MotionGraphicsEffect. Its renderer
        // becomes the bitmap source for every frame.
        MotionGraphicsEffect motionGraphicsEffect = (MotionGraphicsEffect) this.mGLFX;
        this.motionEffect = motionGraphicsEffect;
        this.bitmapSource = motionGraphicsEffect.renderer;
    }

    @Override
    public final void initAllFBO() {
        super.initAllFBO();
        initFBO(this.framebufferIds, this.textureIds, this.mViewWidth, this.mViewHeight);
    }

    @Override
    public final void releaseAllFBO() {
        super.releaseAllFBO();
        releaseFBOBuffer(this.framebufferIds, this.textureIds);
    }

    @Override
    public final void init(Map map) {
        super.init(map);
        long frameDurationUs = (Long) map.get("frameDurationUs");
        OutputProfile outputProfile = new OutputProfile();
        outputProfile.width = this.mViewWidth;
        outputProfile.height = this.mViewHeight;
        outputProfile.setSize(this.mViewWidth, this.mViewHeight);
        // Frames per second from the frame length in microseconds; for example, 33333 gives about
        // 30.0. A zero length gives float infinity rather than an exception.
        outputProfile.frameRate = 1E06F / frameDurationUs;
        outputProfile.duration = this.motionEffect.durationMs;
        this.bitmapSource.setOutputProfile(outputProfile);
    }

    @Override
    public final void drawRenderObj(Map map) {
        boolean hasBackground;
        int fboMode;
        Thread currentThread = Thread.currentThread();
        currentThread.hashCode();
        boolean renderToFBO = (Boolean) map.get("renderToFBO");
        float[] projectionMatrix = (float[]) map.get("projectionMatrix");
        float[] viewMatrix = (float[]) map.get("viewMatrix");
        String renderMode = (String) map.get("renderMode");
        String[] oesNames = (String[]) map.get("oesNameList");
        int[] oesTexIds = (int[]) map.get("oesTexIDList");
        String[] fboNames = (String[]) map.get("fboNameList");
        int[] fboTexIds = (int[]) map.get("fboTexIDList");
        CLGraphicsRenderer renderer = this.bitmapSource;
        // Wait until the renderer has finished producing its output bitmap.
        synchronized (renderer.renderLock) {
            // rendering is re-checked after each wake-up, so a notify that arrives while rendering
            // is still true leads to another wait.
            while (renderer.rendering) {
                try {
                    renderer.renderLock.wait();
                } catch (InterruptedException e) {
                    renderer.logException(e, "getResult(), Interrupted! (exception %s)", e.getMessage());
                    // Restores the interrupt flag after logging. The loop then checks rendering
                    // again.
                    Thread.currentThread().interrupt();
                }
            }
        }
        Bitmap outputBitmap = renderer.outputBitmap;
        // When there is no program or no bitmap yet, nothing is drawn and blend state is left
        // untouched.
        if (this.mProgramObject != -1 && outputBitmap != null) {
            boolean glIsEnabled = GLES20.glIsEnabled(GLES20.GL_BLEND);
            if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_FBO.toString())) {
                int oesIndex = 0;
                // Searches the OES inputs for u_background0, ignoring case. A match makes that
                // texture the output framebuffer's attachment, so the shape is drawn on top of it.
                while (true) {
                    if (oesIndex >= oesNames.length || oesIndex >= oesTexIds.length) {
                        hasBackground = false;
                        break;
                    } else if (oesNames[oesIndex].equalsIgnoreCase("u_background0")) {
                        int[] backgroundTexIds = {oesTexIds[oesIndex]};
                        bindFrameBuffer(this.mOutFBObj, backgroundTexIds);
                        this.outTexID = oesTexIds[oesIndex];
                        hasBackground = true;
                        break;
                    } else {
                        oesIndex++;
                    }
                }
                int fboIndex = 0;
                // The 2D inputs are searched next. A match here rebinds the framebuffer and wins
                // over an OES match: if both lists hold u_background0, outTexID ends up as the 2D
                // texture id.
                while (true) {
                    if (fboIndex >= fboNames.length || fboIndex >= fboTexIds.length) {
                        break;
                    } else if (fboNames[fboIndex].equalsIgnoreCase("u_background0")) {
                        int[] backgroundTexIds = {fboTexIds[fboIndex]};
                        bindFrameBuffer(this.mOutFBObj, backgroundTexIds);
                        this.outTexID = fboTexIds[fboIndex];
                        hasBackground = true;
                        break;
                    } else {
                        fboIndex++;
                    }
                }
                // Without a background, drawing goes to the object's own output texture, which is
                // cleared to opaque black with blending off.
                if (!hasBackground) {
                    bindFrameBuffer(this.mOutFBObj, this.mOutFBTexID);
                    this.outTexID = this.mOutFBTexID[0];
                    GLES20.glDisable(GLES20.GL_BLEND);
                    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                } else {
                    // Blend over the existing background
                    GLES20.glEnable(GLES20.GL_BLEND);
                    // Color uses standard source-over blending, while alpha adds source and
                    // destination alpha.
                    GLES20.glBlendFuncSeparate(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ONE);
                }
                // Records that FBO mode changed the blend state, so it can be restored after
                // drawing.
                fboMode = 1;
            } else {
                if (renderMode.equals(GLRendererObj.RenderMode.RENDER_TO_SCREEN.toString())) {
                    bindPrimaryFramebuffer();
                    GLRendererBase.checkGlError("glBindFramebuffer:0");
                }
                fboMode = 0;
            }
            GLRendererBase.setTextureIndex(0);
            GLES20.glUseProgram(this.mProgramObject);
            GLRendererBase.checkGlError("glUseProgram: obj.getProgramObject=%d", this.mProgramObject);
            int projectionLocation = GLES20.glGetUniformLocation(this.mProgramObject, "u_PMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(projectionLocation, 1, false, projectionMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");
            int viewLocation = GLES20.glGetUniformLocation(this.mProgramObject, "u_VMatrix");
            GLRendererBase.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(viewLocation, 1, false, viewMatrix, 0);
            GLRendererBase.checkGlError("glUniformMatrix4fv");
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[0]);
            // Re-specifies level 0 of the texture from the bitmap on every frame, so the texture
            // takes the bitmap's current size and contents.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, outputBitmap, 0);
            attach2DTex(this.mProgramObject, "u_texture0", this.textureIds[0]);
            for (int shapeIndex = 0; shapeIndex < this.mGLShapeList.size(); shapeIndex++) {
                this.mGLShapeList.get(shapeIndex).draw(this.mProgramObject, renderToFBO);
                GLRendererBase.setTextureIndex(0);
                GLRendererBase.checkGlError("draw shape:");
            }
            GLES20.glFlush();
            // Blend is restored only in FBO mode. It is turned off if it was off; if it was on, it
            // is turned on with source-over blending, regardless of the function set before.
            if (fboMode != 0) {
                if (!glIsEnabled) {
                    GLES20.glDisable(GLES20.GL_BLEND);
                } else {
                    GLES20.glEnable(GLES20.GL_BLEND);
                    GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                }
            }
        }
    }

    @Override
    public final int getOutFBTexID() {
        return this.outTexID;
    }
}
