package com.torletro.media.opengl;

import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

/**
 * EGLCoreImpl over the EGL14 binding, which can stamp the surface's next frame with a
 * presentation time (EGL_ANDROID_presentation_time).
 */
/* package */ class EGLCoreImpl_1_4 extends EGLCoreImpl<EGLContext, EGLConfig, EGLDisplay, EGLSurface> {

    EGLCoreImpl_1_4(Builder builder, EGL_1_4 eglImpl) {
        super(builder, eglImpl);
    }

    @Override
    public void setPresentationTime(long nsecs) {
        ((EGL_1_4) getEGL()).eglPresentationTimeANDROID(mEGLDisplay, mEGLSurface, nsecs);
    }
}
