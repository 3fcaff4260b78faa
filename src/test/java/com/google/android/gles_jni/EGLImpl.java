/*
 * Keeps one mutable value per instance, the current draw surface, which eglMakeCurrent sets.
 * eglGetCurrentSurface, eglGetCurrentContext and eglGetCurrentDisplay read it back. The display,
 * config and context are static, so every instance hands out the same objects. A caller therefore
 * sees EGL_NO_CONTEXT from eglGetCurrentContext until it makes a surface current.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * The host's EGL 1.0 as a device gives it, in place of android-all's class, whose natives need the
 * device's libEGL. Robolectric never loads javax.* in its sandbox, so EGL10 (and this class, which
 * EGLContext makes) come from the test class path and no shadow reaches them: the test classes go
 * first there. One display, config, context and surface; every call succeeds.
 */
public class EGLImpl implements EGL10 {
    private static final EGLDisplay DISPLAY = new EGLDisplayImpl(1);
    private static final EGLConfig CONFIG = new EGLConfigImpl(1);
    private static final EGLContext CONTEXT = new EGLContextImpl(1);
    /**
     * Starts with no surface current, so the current display and context read as EGL_NO_DISPLAY
     * and EGL_NO_CONTEXT. Making EGL_NO_SURFACE current returns to that state.
     */
    private EGLSurface current = EGL_NO_SURFACE;

    public boolean eglChooseConfig(EGLDisplay display, int[] attribs, EGLConfig[] configs, int size, int[] count) {
        // Fills only the first slot. The attribute list is ignored.
        if (configs != null && size > 0) configs[0] = CONFIG;
        // The count is 1 even when configs is null, so a size query followed by a one-slot array
        // works.
        if (count != null) count[0] = 1;
        return true;
    }

    public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object pixmap) { return true; }
    /**
     * The same CONTEXT comes back whatever config or share context is passed, and it is the one
     * eglGetCurrentContext reports.
     */
    public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attribs) { return CONTEXT; }
    /**
     * Each surface creator returns a new object, never EGL_NO_SURFACE, so making any of them
     * current counts as having a current context.
     */
    public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribs) { return new EGLSurfaceImpl(1); }
    public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object pixmap, int[] attribs) { return new EGLSurfaceImpl(1); }
    public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attribs) { return new EGLSurfaceImpl(1); }
    public boolean eglDestroyContext(EGLDisplay display, EGLContext context) { return true; }
    public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) { return true; }
    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) { return true; }
    public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] count) { return eglChooseConfig(display, null, configs, size, count); }
    public EGLContext eglGetCurrentContext() { return current == EGL_NO_SURFACE ? EGL_NO_CONTEXT : CONTEXT; }
    public EGLDisplay eglGetCurrentDisplay() { return current == EGL_NO_SURFACE ? EGL_NO_DISPLAY : DISPLAY; }
    public EGLSurface eglGetCurrentSurface(int readdraw) { return current; }
    public EGLDisplay eglGetDisplay(Object nativeDisplay) { return DISPLAY; }
    /**
     * Always EGL_SUCCESS, in line with every call returning success.
     */
    public int eglGetError() { return EGL_SUCCESS; }
    public boolean eglInitialize(EGLDisplay display, int[] version) {
        // Reports version 1.4, writing version[0] and version[1], so a non-null array needs at
        // least two slots.
        if (version != null) { version[0] = 1; version[1] = 4; }
        return true;
    }
    public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
        // Only the draw surface is kept. The display, read surface and context passed in are
        // ignored.
        current = draw;
        return true;
    }
    public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) { return true; }
    public String eglQueryString(EGLDisplay display, int name) { return ""; }
    public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) { return true; }
    public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) { return true; }
    public boolean eglTerminate(EGLDisplay display) { return true; }
    public boolean eglReleaseThread() { return true; }
    public boolean eglWaitGL() { return true; }
    public boolean eglWaitNative(int engine, Object bindTarget) { return true; }
}
