package com.torletro.media.opengl;

/**
 * What an EGL setup built by EGLCore.Builder offers: its binding and config, the surface size,
 * buffer swaps with an optional presentation time, and release.
 */
public interface EGLCoreInterface {

    EGL_1_0<?, ?, ?, ?> getEGL();

    Object getEGLConfig();

    int getHeight();

    int getWidth();

    void release();

    void setPresentationTime(long nsecs);

    void swapBuffers();
}
