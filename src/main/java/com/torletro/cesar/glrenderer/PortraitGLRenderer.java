/*
 * GLRenderer20 variant that renders into an offscreen texture-backed framebuffer and then draws
 * that texture to the default framebuffer through a FrameDrawer. initExtraResources creates the
 * framebuffer name, allocates the texture at view size and builds the drawer; bindFramebuffer
 * attaches the texture and directs rendering into it; drawFrame samples it onto framebuffer 0 as a
 * four-vertex strip. release deletes the GL objects and nulls the arrays, so the other methods
 * must not run after it.
 */
package com.torletro.cesar.glrenderer;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.FloatBuffer;

import glfx.param.HandlerPool;

public class PortraitGLRenderer extends GLRenderer20 {
    public int[] fboIds = new int[1];
    public int[] textureIds = new int[1];
    public FrameDrawer drawer = null;

    public PortraitGLRenderer(HandlerPool pool) {
        super(pool, "GLRendererPortrait");
    }

    @Override
    public final void initExtraResources() {
        int width = getViewWidth();
        int height = getViewHeight();
        GLES20.glGenFramebuffers(1, fboIds, 0);
        GLES20.glGenTextures(1, textureIds, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
        // Allocates storage with no pixel data; the content comes from rendering done after
        // bindFramebuffer.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // FrameDrawer receives height first and width second, the reverse of the order used for
        // the texture.
        drawer = new FrameDrawer(height, width);
    }

    @Override
    public final void release() {
        super.release();
        // The null checks make a repeated release skip the arrays already deleted.
        if (textureIds != null) {
            GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
            textureIds = null;
        }

        if (fboIds != null) {
            GLES20.glDeleteFramebuffers(fboIds.length, fboIds, 0);
            fboIds = null;
        }

        if (drawer != null) {
            int program = drawer.program;
            if (program != 0) {
                GLES20.glDeleteProgram(program);
            }
            drawer.program = 0;
        }
        drawer = null;
    }

    @Override
    public final void drawFrame() {
        // Switches back to the default framebuffer so the draw below reads the offscreen texture
        // rather than writing into it.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        FrameDrawer drawer = this.drawer;
        int textureId = textureIds[0];
        FrameDrawer.checkGlError("drawFrame start");
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glUseProgram(drawer.program);
        FrameDrawer.checkGlError("glUseProgram");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        FrameDrawer.checkGlError("glBindTexture sourceTexture");
        // Interleaved vertices: 3 position floats followed by 2 texture coordinate floats
        FloatBuffer vertices = drawer.vertexBuffer;
        ((Buffer) vertices).position(0);
        // Stride 20 is five 4-byte floats per vertex; the buffer position set to 0 here and to 3
        // below picks each attribute's start within that stride.
        GLES20.glVertexAttribPointer(drawer.positionHandle, 3, GLES20.GL_FLOAT, false, 20, drawer.vertexBuffer);
        FrameDrawer.checkGlError("glVertexAttribPointer maPosition");
        GLES20.glEnableVertexAttribArray(drawer.positionHandle);
        FrameDrawer.checkGlError("glEnableVertexAttribArray maPositionHandle");
        ((Buffer) vertices).position(3);
        GLES20.glVertexAttribPointer(drawer.textureHandle, 2, GLES20.GL_FLOAT, false, 20, drawer.vertexBuffer);
        FrameDrawer.checkGlError("glVertexAttribPointer maTextureHandle");
        GLES20.glEnableVertexAttribArray(drawer.textureHandle);
        FrameDrawer.checkGlError("glEnableVertexAttribArray maTextureHandle");
        // The viewport comes from the drawer's own sizes, not the view size used in
        // bindFramebuffer.
        GLES20.glViewport(0, 0, drawer.viewportWidth, drawer.viewportHeight);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        FrameDrawer.checkGlError("glDrawArrays");
        // Blocks until the GPU has finished the draw before returning.
        GLES20.glFinish();
    }

    @Override
    public final void bindFramebuffer() {
        int width = getViewWidth();
        int height = getViewHeight();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboIds[0]);
        // The texture is attached on each bind rather than once at creation.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureIds[0], 0);
        GLES20.glViewport(0, 0, width, height);
    }
}
