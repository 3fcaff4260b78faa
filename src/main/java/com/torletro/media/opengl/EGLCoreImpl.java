/*
 * Performs the whole EGL setup in its constructor and keeps the resulting handles for later calls.
 * Generic handle types let one sequence run over any EGL_1_0 wrapper: get and initialize the
 * default display, choose one config, create a context, create a window or pbuffer surface, then
 * make them current on the calling thread. Size queries, swaps and release() all reuse the four
 * handle fields, and release() ends the object's use.
 */
package com.torletro.media.opengl;

import android.opengl.EGL14;

import com.torletro.media.utility.Unchecked;

/* package */ class EGLCoreImpl<_EGLContext, _EGLConfig, _EGLDisplay, _EGLSurface> extends EGLCore {

    private static final String TAG = "EGLCoreImpl";
    private static final boolean DEBUG = false;

    /**
     * Every EGL call goes through this wrapper; it is null after release().
     */
    private EGL_1_0<_EGLContext, _EGLConfig, _EGLDisplay, _EGLSurface> mEGL;

    protected _EGLDisplay mEGLDisplay;
    protected _EGLConfig mEGLConfig;
    protected _EGLContext mEGLContext;
    protected _EGLSurface mEGLSurface;

    EGLCoreImpl(
            Builder builder,
            EGL_1_0<_EGLContext, _EGLConfig, _EGLDisplay, _EGLSurface> eglImpl
    ) {
        mEGL = eglImpl;

        // Get default display
        _EGLDisplay eglDisplay = mEGLDisplay = mEGL.eglGetDisplay(mEGL.EGL_DEFAULT_DISPLAY());

        // EGL version
        int[] eglVersion = new int[2];
        // With EGL_Android the major version lands in eglVersion[0] and the minor in
        // eglVersion[1].
        mEGL.eglInitialize(eglDisplay, eglVersion);

        // Choose first config
        int[] numConfigs = new int[1];
        _EGLConfig[] configs = mEGL.createConfigs(1);
        // Asks for at most one matching config and keeps configs[0]; with the default attributes
        // that is a recordable 32-bit RGBA config for ES 2.
        mEGL.eglChooseConfig(mEGLDisplay, builder.mConfigAttributes, configs, 1, numConfigs);
        mEGLConfig = configs[0];

        // Only failures from here on trigger release(); a throw from the display, initialize or
        // config steps propagates directly.
        try {
            // Create EGL context
            int[] contextAttr = {
                    EGL14.EGL_CONTEXT_CLIENT_VERSION, builder.mClientVersion,
                    EGL14.EGL_NONE
            };
            // EGL_NO_CONTEXT as share context means the new context shares no objects;
            // builder.mClientVersion, 2 unless changed, selects the ES version.
            mEGLContext = mEGL.eglCreateContext(mEGLDisplay, mEGLConfig, mEGL.EGL_NO_CONTEXT(), contextAttr);

            // Create EGL surface
            if (builder.mNativeWindow != null) {
                int[] surfaceAttr = { EGL14.EGL_NONE };
                // The window decides the surface size, so the attribute list holds only EGL_NONE.
                mEGLSurface = mEGL.eglCreateWindowSurface(mEGLDisplay, mEGLConfig, builder.mNativeWindow, surfaceAttr);
            } else {
                int[] surfaceAttr = {
                        EGL14.EGL_WIDTH, builder.mWidth,
                        EGL14.EGL_HEIGHT, builder.mHeight,
                        EGL14.EGL_NONE
                };
                // The size comes from the builder, for example 1920 by 1200 from
                // createWithPBuffer().
                mEGLSurface = mEGL.eglCreatePbufferSurface(mEGLDisplay, mEGLConfig, surfaceAttr);
            }

            // Attach the new created context to current thread
            mEGL.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext);
        } catch (Throwable t) {
            // release() unbinds and destroys whatever was created before the throw; fields still
            // null are skipped.
            release();
            Unchecked.rethrow(t);
        }
    }

    @Override
    public EGL_1_0<_EGLContext, _EGLConfig, _EGLDisplay, _EGLSurface> getEGL() {
        return mEGL;
    }

    @Override
    public _EGLConfig getEGLConfig() {
        return mEGLConfig;
    }

    @Override
    public int getHeight() {
        // Queries the live surface on each call, so a resized window reports its current height,
        // while a pbuffer reports the size it was created with.
        int[] h = new int[1];
        mEGL.eglQuerySurface(mEGLDisplay, mEGLSurface, EGL14.EGL_HEIGHT, h);
        return h[0];
    }

    @Override
    public int getWidth() {
        int[] w = new int[1];
        mEGL.eglQuerySurface(mEGLDisplay, mEGLSurface, EGL14.EGL_WIDTH, w);
        return w[0];
    }

    /**
     * Unbinds the context and surface from the calling thread, destroys the surface before the
     * context, then terminates the display. A second call is harmless because the fields are
     * already null. Any other call afterwards fails, since mEGL is null.
     */
    @Override
    public void release() {
        // Unbinding first detaches the surface and context from this thread before they are
        // destroyed.
        if (mEGLDisplay != null && mEGLDisplay != mEGL.EGL_NO_DISPLAY()) {
            mEGL.eglMakeCurrent(mEGLDisplay, mEGL.EGL_NO_SURFACE(), mEGL.EGL_NO_SURFACE(), mEGL.EGL_NO_CONTEXT());
        }
        // A field holding null or the EGL_NO_* sentinel was never created and is skipped.
        if (mEGLSurface != null && mEGLSurface != mEGL.EGL_NO_SURFACE()) {
            mEGL.eglDestroySurface(mEGLDisplay, mEGLSurface);
            mEGLSurface = null;
        }
        if (mEGLContext != null && mEGLContext != mEGL.EGL_NO_CONTEXT()) {
            mEGL.eglDestroyContext(mEGLDisplay, mEGLContext);
            mEGLContext = null;
        }
        if (mEGLDisplay != null && mEGLDisplay != mEGL.EGL_NO_DISPLAY()) {
            mEGL.eglTerminate(mEGLDisplay);
        }
        mEGLDisplay = null;
        mEGL = null;
    }

    /**
     * This class always throws here; build() uses it only on releases below JELLY_BEAN_MR1.
     */
    @Override
    public void setPresentationTime(long nsecs) {
        throw new UnsupportedOperationException("setPresentationTime() requires EGL 1.4 (EGL14).");
    }

    @Override
    public void swapBuffers() {
        // Errors are reported only through the checks the wrapper itself performs.
        mEGL.eglSwapBuffers(mEGLDisplay, mEGLSurface);
    }

}
