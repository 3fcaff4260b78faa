/*
 * Gets single decoded frames back into GL memory without a window. The constructor builds an EGL
 * display, an ES2 context and a pbuffer of the given size, makes them current on the calling
 * thread, then wraps the renderer's external texture in a SurfaceTexture and a Surface for the
 * decoder. Per frame, refresh blocks until onFrameAvailable reports a frame and latches it. draw
 * then paints it over the whole pbuffer for reading back. refresh, draw and release use the
 * context made current here, so they belong on the thread that built the object.
 */
package com.torletro.mediacodec;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import app.effect.ColorInfo;

/**
 * The decoder's output surface of VideoSnapshotProcessor: an off-screen EGL surface of the video's
 * size with a SurfaceTexture the decoder renders into (inputSurface). refresh waits for the frame
 * and latches it, draw draws it into the off-screen surface, where FrameRenderer reads it back.
 */
public class BallParticle implements SurfaceTexture.OnFrameAvailableListener {
    /**
     * Longest wait in refresh for one decoded frame before it throws.
     */
    private static final long FRAME_TIMEOUT_MS = 2500L;

    public final int width;
    public final int height;
    /**
     * The decoder's output target; set to null by release.
     */
    public Surface inputSurface;
    public final TextureRenderer renderer = new TextureRenderer();

    private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    private SurfaceTexture surfaceTexture;
    /**
     * Shared between the thread that calls onFrameAvailable and the thread in refresh;
     * frameAvailable is only read or written while holding it.
     */
    private final Object frameLock = new Object();
    private boolean frameAvailable = false;

    public BallParticle(int width, int height) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("invalid size " + width + "x" + height);
        }
        this.width = width;
        this.height = height;
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // The major and minor EGL version land in version[0] and version[1].
        if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            throw new RuntimeException("unable to initialize EGL14");
        }
        int[] attribList = {
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // The config must be RGBA 8888, ES2-renderable and pbuffer-capable, since the frame is
        // read back from a pbuffer of this size.
        if (!EGL14.eglChooseConfig(eglDisplay, attribList, 0, configs, 0, 1, numConfigs, 0) || numConfigs[0] <= 0) {
            throw new RuntimeException("unable to find RGBA8888 pbuffer EGL config");
        }
        eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        eglSurface = EGL14.eglCreatePbufferSurface(eglDisplay, configs[0],
                new int[]{EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE}, 0);
        // The context has to be current before renderer.init, because init creates the program and
        // the texture in it.
        if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
        renderer.init();
        // The SurfaceTexture is bound to the texture made in init, so init has to run first.
        surfaceTexture = new SurfaceTexture(renderer.textureId);
        surfaceTexture.setOnFrameAvailableListener(this);
        inputSurface = new Surface(surfaceTexture);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        synchronized (frameLock) {
            frameAvailable = true;
            frameLock.notifyAll();
        }
    }

    /**
     * Waits for the frame the decoder released to the surface and latches it into the texture.
     */
    public void refresh() {
        // The deadline is fixed once, so spurious wakeups cannot stretch the total wait past 2500
        // ms.
        synchronized (frameLock) {
            long deadline = System.currentTimeMillis() + FRAME_TIMEOUT_MS;
            while (!frameAvailable) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    throw new RuntimeException("frame wait timed out");
                }
                try {
                    frameLock.wait(left);
                } catch (InterruptedException e) {
                    // Keeps the interrupt flag set and turns the interrupt into a failure of this
                    // frame.
                    Thread.currentThread().interrupt();
                    throw new RuntimeException(e);
                }
            }
            // Cleared under the lock before latching, so the next refresh waits for a new frame
            // instead of reusing this notice.
            frameAvailable = false;
        }
        // Outside the lock on purpose; it needs the EGL context, which is only current on this
        // thread.
        surfaceTexture.updateTexImage();
    }

    /**
     * Draws the latched frame over the whole off-screen surface.
     */
    public void draw() {
        // Covers the whole pbuffer, whatever viewport was set before.
        GLES20.glViewport(0, 0, width, height);
        renderer.draw(surfaceTexture);
    }

    public void release() {
        if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
            // The context is unbound before it and the surface are destroyed, then EGL is torn
            // down for this thread and display.
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(eglDisplay, eglSurface);
            EGL14.eglDestroyContext(eglDisplay, eglContext);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(eglDisplay);
        }
        // The handles are reset even when EGL was never initialised, so a second release skips the
        // EGL calls.
        eglDisplay = EGL14.EGL_NO_DISPLAY;
        eglContext = EGL14.EGL_NO_CONTEXT;
        eglSurface = EGL14.EGL_NO_SURFACE;
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    /**
     * Draws the external texture with the SurfaceTexture's transform. colorInfo is the stream's
     * colour description, set by the processor when the decoder reports it.
     */
    public static class TextureRenderer {
        private static final String VERTEX_SHADER =
                "uniform mat4 uSTMatrix;\n"
                + "attribute vec4 aPosition;\n"
                + "attribute vec4 aTexCoord;\n"
                + "varying vec2 vTexCoord;\n"
                + "void main() {\n"
                + "    gl_Position = aPosition;\n"
                + "    vTexCoord = (uSTMatrix * aTexCoord).xy;\n"
                + "}\n";
        private static final String FRAGMENT_SHADER =
                "#extension GL_OES_EGL_image_external : require\n"
                + "precision mediump float;\n"
                + "varying vec2 vTexCoord;\n"
                + "uniform samplerExternalOES sTexture;\n"
                + "void main() {\n"
                + "    gl_FragColor = texture2D(sTexture, vTexCoord);\n"
                + "}\n";

        public ColorInfo colorInfo = null;
        /**
         * Zero until init runs; the SurfaceTexture is built on this name.
         */
        public int textureId = 0;
        private int program = 0;
        private final float[] stMatrix = new float[16];
        /**
         * Sixteen floats: four corners of x, y, s, t.
         */
        private final FloatBuffer vertices = ByteBuffer.allocateDirect(16 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

        public void init() {
            // x, y, s, t for the four corners of a strip.
            vertices.put(new float[]{-1f, -1f, 0f, 0f, 1f, -1f, 1f, 0f, -1f, 1f, 0f, 1f, 1f, 1f, 1f, 1f}).position(0);
            // Built in the context that is current on the calling thread, so init must follow
            // eglMakeCurrent.
            program = OutputSurfaceBuffer.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            textureId = textures[0];
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }

        public void draw(SurfaceTexture st) {
            // Reads the transform of the frame refresh latched, so refresh has to come first.
            st.getTransformMatrix(stMatrix);
            GLES20.glClearColor(0f, 0f, 0f, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glUseProgram(program);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            // The uniform and attribute locations are looked up on each draw instead of being
            // stored.
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uSTMatrix"), 1, false, stMatrix, 0);
            int position = GLES20.glGetAttribLocation(program, "aPosition");
            int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
            vertices.position(0);
            // Stride of 16 bytes skips the four floats of one corner; position 0 reads x and y.
            GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, vertices);
            GLES20.glEnableVertexAttribArray(position);
            // A FloatBuffer position counts floats, so 2 starts the s, t pair of the first corner.
            vertices.position(2);
            GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, vertices);
            GLES20.glEnableVertexAttribArray(texCoord);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(position);
            GLES20.glDisableVertexAttribArray(texCoord);
        }
    }
}
