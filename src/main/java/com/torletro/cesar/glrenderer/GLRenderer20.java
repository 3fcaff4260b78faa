/*
 * Creates and releases an EGL display, config, OpenGL ES 2.0 context and drawing surface for a
 * renderer whose lifecycle is driven by GLRendererBase. initEGL chooses a config and creates the
 * context, then initSurface builds a window surface over a SurfaceTexture or a Surface, or else an
 * offscreen pbuffer, and makes it current. setSurface stores the target and, once a display and
 * context exist, calls updateSurfaceRequest. doSaveFrame reads the current framebuffer into an
 * image file, and swapBuffer presents each frame.
 */
package com.torletro.cesar.glrenderer;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.view.Surface;

import glfx.param.HandlerPool;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/** For OpenGLES2.0 */
public class GLRenderer20 extends GLRendererBase
{

    /**
     * When both targets are set, initSurface uses this one and ignores mOutputSurface.
     */
    private SurfaceTexture mSurfaceTexture  = null;
    // A Surface to draw to instead of a SurfaceTexture, such as an encoder's input surface.
    private Surface        mOutputSurface   = null;

    private EGLDisplay     mEglDisplay      = EGL10.EGL_NO_DISPLAY;

    /**
     * Stays null until initEGL runs; initSurface treats null as "EGL not ready" and returns
     * without creating anything.
     */
    private EGLConfig[]    mConfigs;
    protected EGL10        mEgl;
    private EGLContext     mEglContext      = EGL10.EGL_NO_CONTEXT;
    private GL10           mGL;
    private EGLSurface     mEglSurface      = EGL10.EGL_NO_SURFACE;


    public GLRenderer20(HandlerPool OESHandlerPool)
    {
        this(OESHandlerPool, "GLRenderer20");
    }

    public GLRenderer20(HandlerPool OESHandlerPool, String tag)
    {
        super(OESHandlerPool, tag);
    }

    @Override
    protected void destroyEGL()
    {
        debugLog("destroyEGL");

        if (mEgl != null) {
            // Unbinds first, because EGL defers destroying a context or surface that is still
            // current.
            mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            mEgl.eglDestroyContext(mEglDisplay, mEglContext);
            mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
        }
        // Resetting the context makes the guards in both setSurface methods skip
        // updateSurfaceRequest after teardown.
        mEglContext = EGL10.EGL_NO_CONTEXT;
        mEglSurface = EGL10.EGL_NO_SURFACE;
    }


    @Override
    protected void destroySurface()
    {
        if (mEgl != null) {
            mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
        }
        // The context and config survive, so a later initSurface can build a new surface with the
        // same config.
        mEglSurface = EGL10.EGL_NO_SURFACE;
    }


    @Override
    protected void doSaveFrame(Bitmap.CompressFormat bitmapCompressFormat, String savePath) throws IOException
    {
        debugLog("doSaveFrame()");

        GLES20.glFlush();
        int width = getViewWidth();
        int height = getViewHeight();
        // Holds one int per pixel, which fits one RGBA pixel of four unsigned bytes; 1280x720
        // needs 921600 ints.
        IntBuffer ib = IntBuffer.allocate(width * height);
        mGL.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib);
        checkGlError("glReadPixels");

        // Convert upside down mirror image to normal image
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(ib);
        Matrix matrix = new Matrix();
        // Flips vertically with y' = height - y, because GL rows start at the bottom; with height
        // 720, row 0 lands at 720.
        matrix.setValues(new float[] { 1, 0, 0, 0, -1, height, 0, 0, 1 });
        Bitmap normalBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        // Only the flipped copy is needed from here on.
        bitmap.recycle();

        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(savePath));
            // Quality 100 is the highest setting; PNG is lossless and ignores it.
            debugLog("doSaveFrame(), bitmap.compress: %b", normalBitmap.compress(bitmapCompressFormat, 100, bos));
            normalBitmap.recycle();
        } finally {
            // The file stream is closed even when compress throws.
            if (null != bos) bos.close();
        }
        debugLog("doSaveFrame(), Done");
    }


    @Override
    protected void initEGL()
    {
        debugLog("initEGL");

        mEgl = (EGL10) EGLContext.getEGL();
        mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (mEglDisplay == EGL10.EGL_NO_DISPLAY) {
            throw new RuntimeException("eglGetDisplay failed : " + GLUtils.getEGLErrorString(mEgl.eglGetError()));
        }

        // eglInitialize writes the major and minor EGL version into these two slots.
        int[] version = new int[2];
        if (!mEgl.eglInitialize(mEglDisplay, version)) {
            throw new RuntimeException("eglInitialize failed : " + GLUtils.getEGLErrorString(mEgl.eglGetError()));
        }

        // Requests 8-bit RGBA in a 32-bit buffer, renderable with ES 2.0 and on window and pbuffer surfaces;
        // the pbuffer path also uses this config.
        int[] attribList = {
                        EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_BUFFER_SIZE, 32,
                        EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL10.EGL_SURFACE_TYPE, EGL10.EGL_WINDOW_BIT | EGL10.EGL_PBUFFER_BIT, EGL10.EGL_NONE };

        int[] numConfigs = new int[1];
        // With a single slot, eglChooseConfig keeps only the first matching config.
        mConfigs = new EGLConfig[1];

        // Choose one of any available configurations that satisfy the attributes from attribList
        if (!mEgl.eglChooseConfig(mEglDisplay, attribList, mConfigs, mConfigs.length, numConfigs)) {
            throw new RuntimeException("eglChooseConfig failed : " + GLUtils.getEGLErrorString(mEgl.eglGetError()));
        }

        // Asks for an ES 2.0 context, matching the EGL_OPENGL_ES2_BIT renderable type in the
        // config.
        int[] attr_list = { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
        mEglContext = mEgl.eglCreateContext(mEglDisplay, mConfigs[0], EGL10.EGL_NO_CONTEXT, attr_list);

        // mConfigs and mEglContext are set by now, so initSurface creates the surface and makes
        // the context current instead of returning early.
        initSurface();

        mGL = (GL10) mEglContext.getGL();
        if (mGL == null) {
            throw new RuntimeException("initEGL failed : mGL == null");
        }

        // Runs after the context is current, so overrides can issue GL calls.
        initExtraResources();
    }

    /**
     * Empty hook that subclasses can override to create their own GL resources.
     */
    protected void initExtraResources()
    {

    }

    @Override
    protected void initSurface()
    {
        // mConfigs is null means initEGL() hasn't been executed yet,
        // so we just return and wait for initEGL to finish first.
        if (mConfigs == null) return;

        if (mSurfaceTexture != null) {
            mEglSurface = mEgl.eglCreateWindowSurface(mEglDisplay, mConfigs[0], mSurfaceTexture, null);
        } else if (mOutputSurface != null) {
            // Window surface over a Surface, for production into an encoder.
            mEglSurface = mEgl.eglCreateWindowSurface(mEglDisplay, mConfigs[0], mOutputSurface, null);
        } else { // PBuffer to draw resource
            // The pbuffer is sized from the render dimensions, while doSaveFrame reads the view
            // dimensions.
            int[] attr_list = { EGL10.EGL_WIDTH, getRenderWidth(), EGL10.EGL_HEIGHT, getRenderHeight(), EGL10.EGL_NONE };

            mEglSurface = mEgl.eglCreatePbufferSurface(mEglDisplay, mConfigs[0], attr_list);
        }

        // The context is checked here as well because initEGL does not check eglCreateContext's
        // result, so a context failure also ends up with this message.
        if (mEglSurface == EGL10.EGL_NO_SURFACE || mEglContext == EGL10.EGL_NO_CONTEXT) {
            throw new RuntimeException("eglCreateWindowSurface failed : " + GLUtils.getEGLErrorString(mEgl.eglGetError()));
        }
        // Binds the same surface for drawing and reading, so glReadPixels in doSaveFrame reads
        // back what was drawn.
        if (!mEgl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
            throw new RuntimeException("eglMakeCurrent failed : " + GLUtils.getEGLErrorString(mEgl.eglGetError()));
        }
    }

    @Override
    public void setSurface(SurfaceTexture st)
    {
        debugLog("setSurface:");
        mSurfaceTexture = st;

        // Before initEGL, the target is only stored; initEGL's call to initSurface picks it up
        // later.
        if (mEglDisplay != EGL10.EGL_NO_DISPLAY && mEglContext != EGL10.EGL_NO_CONTEXT) {
            updateSurfaceRequest();
        }
    }

    /**
     * Draws into the Surface (an encoder's input surface) instead of a SurfaceTexture.
     */
    public void setSurface(Surface surface)
    {
        debugLog("setSurface(Surface):");
        mOutputSurface = surface;

        if (mEglDisplay != EGL10.EGL_NO_DISPLAY && mEglContext != EGL10.EGL_NO_CONTEXT) {
            updateSurfaceRequest();
        }
    }

    @Override
    protected void swapBuffer()
    {
        // On a pbuffer surface eglSwapBuffers has no effect, so offscreen frames stay in the
        // buffer.
        mEgl.eglSwapBuffers(mEglDisplay, mEglSurface);
        checkGlError("eglSwapBuffers");
    }
}
