/*
 * Widens the EGL 1.0 call set to what android.opengl.EGL14 and EGLExt offer, with the handle types
 * fixed to android.opengl's EGLContext, EGLConfig, EGLDisplay and EGLSurface. Most of the added
 * methods are overloads that read or fill their arrays from a given offset, and EGLCoreImpl_1_4
 * reaches eglPresentationTimeANDROID by casting getEGL() to this type.
 */
package com.torletro.media.opengl;

import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

/**
 * The EGL 1.4 calls that android.opengl.EGL14 (and EGLExt) add to the 1.0 set: offset overloads,
 * API binding, client buffers, swap interval and the Android presentation time.
 */
/* package */ interface EGL_1_4 extends EGL_1_0<EGLContext, EGLConfig, EGLDisplay, EGLSurface> {

    boolean eglBindAPI(int api);
    boolean eglBindTexImage(EGLDisplay dpy, EGLSurface surface, int buffer);
    /**
     * Reads attributes from attr_offset and writes up to cfgs_size configs starting at
     * cfgs_offset, with the count going to num_cfgs[num_cfgs_offset].
     */
    boolean eglChooseConfig(EGLDisplay dpy, int[] attr_list, int attr_offset, EGLConfig[] cfgs, int cfgs_offset, int cfgs_size, int[] num_cfgs, int num_cfgs_offset);
    EGLContext eglCreateContext(EGLDisplay dpy, EGLConfig config, EGLContext share_ctx, int[] attr_list, int offset);
    EGLSurface eglCreatePbufferFromClientBuffer(EGLDisplay dpy, int buftype, int buffer, EGLConfig config, int[] attr_list, int offset);
    EGLSurface eglCreatePbufferSurface(EGLDisplay dpy, EGLConfig config, int[] attr_list, int offset);
    /**
     * Here the pixmap is an int, where the 1.0 overload takes an Object.
     */
    EGLSurface eglCreatePixmapSurface(EGLDisplay dpy, EGLConfig config, int pixmap, int[] attr_list, int offset);
    EGLSurface eglCreateWindowSurface(EGLDisplay dpy, EGLConfig config, Object nativeWindow, int[] attr_list, int offset);
    boolean eglGetConfigAttrib(EGLDisplay dpy, EGLConfig config, int attribute, int[] value, int offset);
    boolean eglGetConfigs(EGLDisplay dpy, EGLConfig[] configs, int configs_offset, int configs_size, int[] num_configs, int num_configs_offset);
    /**
     * pts_nsec is in nanoseconds; EGLCoreImpl_1_4.setPresentationTime passes its argument through
     * unchanged and ignores the boolean result.
     */
    boolean eglPresentationTimeANDROID(EGLDisplay dpy, EGLSurface egl_surface, long pts_nsec);
    int eglQueryAPI();
    boolean eglQueryContext(EGLDisplay dpy, EGLContext context, int attribute, int[] value, int offset);
    boolean eglQuerySurface(EGLDisplay dpy, EGLSurface surface, int attribute, int[] value, int offset);
    boolean eglReleaseTexImage(EGLDisplay dpy, EGLSurface surface, int buffer);
    boolean eglReleaseThread();
    boolean eglSurfaceAttrib(EGLDisplay dpy, EGLSurface surface, int attribute, int value);
    boolean eglSwapInterval(EGLDisplay dpy, int interval);
    boolean eglWaitClient();
}
