/*
 * Collects the settings for an EGL setup, either an offscreen pbuffer of a given size or a surface
 * on a native window, and picks the implementation that carries it out. Each static factory
 * returns a new Builder, the setters return that same Builder for chaining, and build() hands it
 * to an implementation constructor that reads its package-private fields.
 */
package com.torletro.media.opengl;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public abstract class EGLCore implements EGLCoreInterface {

    /**
     * Without an explicit size the pbuffer is 1920 by 1200.
     */
    public static Builder createWithPBuffer() {
        return new Builder(1920, 1200);
    }

    public static Builder createWithPBuffer(int width, int height) {
        return new Builder(width, height);
    }

    /**
     * Each window overload stores its argument as an untyped native window; width and height stay
     * 0, because the size then comes from querying the surface.
     */
    public static Builder createWithWindow(SurfaceTexture surfaceTexture) {
        return new Builder(surfaceTexture);
    }

    public static Builder createWithWindow(SurfaceHolder surfaceHolder) {
        return new Builder(surfaceHolder);
    }

    public static Builder createWithWindow(Surface surface) {
        return new Builder(surface);
    }

    public static Builder createWithWindow(SurfaceView view) {
        return new Builder(view);
    }

    public static class Builder {

        /**
         * Key/value pairs ending with EGL_NONE. The config must support window surfaces and the
         * recordable flag; a pbuffer builder also asks for pbuffer surfaces.
         */
        static final int[] DEFAULT_CONFIG = new int[]{
                EGL14.EGL_BUFFER_SIZE,      32,
                EGL14.EGL_ALPHA_SIZE,       8,
                EGL14.EGL_BLUE_SIZE,        8,
                EGL14.EGL_GREEN_SIZE,       8,
                EGL14.EGL_RED_SIZE,         8,
                EGL14.EGL_RENDERABLE_TYPE,  EGL14.EGL_OPENGL_ES2_BIT,
                0x3142 /* EGL_RECORDABLE_ANDROID */, 1,
                EGL14.EGL_SURFACE_TYPE,     EGL14.EGL_WINDOW_BIT,
                EGL14.EGL_NONE
        };

        final Object mNativeWindow;
        final int mWidth, mHeight;

        String mTag = "";
        int mClientVersion = 2;
        /**
         * A window builder stores the shared array as is, a pbuffer builder its own copy.
         * chooseConfig keeps the caller's array without copying it.
         */
        int[] mConfigAttributes = DEFAULT_CONFIG;

        /**
         * Clones the defaults before ORing in EGL_PBUFFER_BIT, so the shared DEFAULT_CONFIG keeps
         * only EGL_WINDOW_BIT. The default list has 8 pairs plus EGL_NONE, 17 ints, so index 15
         * becomes EGL_WINDOW_BIT | EGL_PBUFFER_BIT.
         */
        private Builder(int width, int height) {
            mNativeWindow = null;
            mWidth = width;
            mHeight = height;
            mConfigAttributes = DEFAULT_CONFIG.clone();
            // The surface type value is the last one before EGL_NONE.
            mConfigAttributes[mConfigAttributes.length - 2] |= EGL14.EGL_PBUFFER_BIT;
        }

        private Builder(Object nativeWindow) {
            mNativeWindow = nativeWindow;
            mWidth = mHeight = 0;
        }

        /**
         * API 17 (JELLY_BEAN_MR1) and later get EGLCoreImpl_1_4 over the EGL_Android singleton;
         * older releases get the generic EGLCoreImpl over EGL_Khronos, whose constructor does all
         * setup and leaves the context current on the calling thread.
         */
        public EGLCore build() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ?
                    new EGLCoreImpl_1_4(this, EGL_Android.getInstance()) :
                    new EGLCoreImpl<>(this, EGL_Khronos.getInstance());
        }

        /**
         * Replaces the whole list, which must end with EGL_NONE; on a pbuffer builder this also
         * drops the copy that carried EGL_PBUFFER_BIT.
         */
        public Builder chooseConfig(int[] configAttributes) {
            mConfigAttributes = configAttributes;
            return this;
        }

        /**
         * Values below 2 throw before anything changes; 2, 3 or higher pass through and become
         * EGL_CONTEXT_CLIENT_VERSION when the context is created.
         */
        public Builder setClientVersion(int version) {
            if (version < 2)
                throw new IllegalArgumentException("OpenGL ES 1.x is unsupported. version = " + version);
            mClientVersion = version;
            return this;
        }

        public Builder setTag(String tag) {
            mTag = tag;
            return this;
        }
    }

}
