/*
 * Implements the EGL 1.0 call set over the javax.microedition.khronos EGL10 binding, reached
 * through one shared instance made on first use. Each egl method forwards its arguments to EGL10
 * and then hands the outcome to EGL_Base's checkEGLError. A boolean result is passed as it is, and
 * a created or fetched handle is passed as whether it differs from the binding's EGL_NO_ value.
 * Calls whose result cannot show failure pass only their name. Of the egl methods, eglGetError
 * alone skips the check, and the EGL_NO_ and default display methods return EGL10's constants.
 */
package com.torletro.media.opengl;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

// EGL Interfaces for the Khronos (EGL10) binding, used below API 17
/* package */ class EGL_Khronos extends EGL_Base<EGLContext, EGLConfig, EGLDisplay, EGLSurface> {

    /**
     * getEGL is static, so it is called once, when the singleton is built; the cast to EGL10 holds
     * for the object Android returns there.
     */
    private final EGL10 mEGL = (EGL10) EGLContext.getEGL();

    /**
     * The constructor is private, so getInstance is the only way to get an instance.
     */
    private EGL_Khronos() {
    }

    /**
     * The holder class is loaded, and INSTANCE built, only when this first runs; the JVM's class
     * initialisation lock keeps two threads from building two instances.
     */
    public static EGL_Khronos getInstance() {
        return Singleton.INSTANCE;
    }

    private static class Singleton {
        static final EGL_Khronos INSTANCE = new EGL_Khronos();
    }

    @Override
    public Object EGL_DEFAULT_DISPLAY() {
        return EGL10.EGL_DEFAULT_DISPLAY;
    }

    @Override
    public EGLContext EGL_NO_CONTEXT() {
        return EGL10.EGL_NO_CONTEXT;
    }

    @Override
    public EGLDisplay EGL_NO_DISPLAY() {
        return EGL10.EGL_NO_DISPLAY;
    }

    @Override
    public EGLSurface EGL_NO_SURFACE() {
        return EGL10.EGL_NO_SURFACE;
    }

    @Override
    public EGLConfig[] createConfigs(int nConfigs) {
        // Returns nConfigs null slots, and eglChooseConfig or eglGetConfigs then fill the first
        // num_cfgs of them.
        return new EGLConfig[nConfigs];
    }

    @Override
    public boolean eglChooseConfig(EGLDisplay dpy, int[] attr_list, EGLConfig[] cfgs, int cfgs_size, int[] num_cfgs) {
        final boolean b = mEGL.eglChooseConfig(dpy, attr_list, cfgs, cfgs_size, num_cfgs);
        checkEGLError(b, "eglChooseConfig");
        return b;
    }

    @Override
    public boolean eglCopyBuffers(EGLDisplay dpy, EGLSurface surface, Object target) {
        final boolean b = mEGL.eglCopyBuffers(dpy, surface, target);
        checkEGLError(b, "eglCopyBuffers");
        return b;
    }

    @Override
    public EGLContext eglCreateContext(EGLDisplay dpy, EGLConfig config, EGLContext share_context, int[] attr_list) {
        EGLContext context = mEGL.eglCreateContext(dpy, config, share_context, attr_list);
        // eglCreateContext returns a handle, not a boolean, so success is judged by the handle
        // differing from EGL_NO_CONTEXT.
        checkEGLError(context != EGL10.EGL_NO_CONTEXT, "eglCreateContext");
        return context;
    }

    @Override
    public EGLSurface eglCreatePbufferSurface(EGLDisplay dpy, EGLConfig config, int[] attr_list) {
        EGLSurface surface = mEGL.eglCreatePbufferSurface(dpy, config, attr_list);
        // This is the same test as for contexts, made against EGL_NO_SURFACE; the pixmap and
        // window surfaces below use it too.
        checkEGLError(surface != EGL10.EGL_NO_SURFACE, "eglCreatePbufferSurface");
        return surface;
    }

    @Override
    public EGLSurface eglCreatePixmapSurface(EGLDisplay dpy, EGLConfig config, Object pixmap, int[] attr_list) {
        EGLSurface surface = mEGL.eglCreatePixmapSurface(dpy, config, pixmap, attr_list);
        checkEGLError(surface != EGL10.EGL_NO_SURFACE, "eglCreatePixmapSurface");
        return surface;
    }

    @Override
    public EGLSurface eglCreateWindowSurface(EGLDisplay dpy, EGLConfig config, Object nativeWindow, int[] attr_list) {
        EGLSurface surface = mEGL.eglCreateWindowSurface(dpy, config, nativeWindow, attr_list);
        checkEGLError(surface != EGL10.EGL_NO_SURFACE, "eglCreateWindowSurface");
        return surface;
    }

    @Override
    public boolean eglDestroyContext(EGLDisplay dpy, EGLContext context) {
        final boolean b = mEGL.eglDestroyContext(dpy, context);
        checkEGLError(b, "eglDestroyContext");
        return b;
    }

    @Override
    public boolean eglDestroySurface(EGLDisplay dpy, EGLSurface surface) {
        final boolean b = mEGL.eglDestroySurface(dpy, surface);
        checkEGLError(b, "eglDestroySurface");
        return b;
    }

    @Override
    public boolean eglGetConfigAttrib(EGLDisplay dpy, EGLConfig config, int attribute, int[] value) {
        final boolean b = mEGL.eglGetConfigAttrib(dpy, config, attribute, value);
        checkEGLError(b, "eglGetConfigAttrib");
        return b;
    }

    @Override
    public boolean eglGetConfigs(EGLDisplay dpy, EGLConfig[] configs, int configs_size, int[] num_configs) {
        final boolean b = mEGL.eglGetConfigs(dpy, configs, configs_size, num_configs);
        checkEGLError(b, "eglGetConfigs");
        return b;
    }

    @Override
    public EGLContext eglGetCurrentContext() {
        EGLContext context = mEGL.eglGetCurrentContext();
        // With no result that signals failure, only the name is passed; EGL_NO_CONTEXT is a normal
        // answer here when no context is current on the thread.
        checkEGLError("eglGetCurrentContext");
        return context;
    }

    @Override
    public EGLDisplay eglGetCurrentDisplay() {
        EGLDisplay display = mEGL.eglGetCurrentDisplay();
        checkEGLError("eglGetCurrentDisplay");
        return display;
    }

    @Override
    public EGLSurface eglGetCurrentSurface(int readdraw) {
        EGLSurface surface = mEGL.eglGetCurrentSurface(readdraw);
        checkEGLError("eglGetCurrentSurface");
        return surface;
    }

    @Override
    public EGLDisplay eglGetDisplay(Object id) {
        // When isDefaultDisplayID accepts id, EGL10's own default display object replaces it; any
        // other id goes to EGL10 unchanged.
        EGLDisplay display = mEGL.eglGetDisplay(isDefaultDisplayID(id) ? EGL10.EGL_DEFAULT_DISPLAY : id);
        checkEGLError(display != EGL10.EGL_NO_DISPLAY, "eglGetDisplay");
        return display;
    }

    @Override
    public int eglGetError() {
        // Not checked, as in EGL_Android: the checks call eglGetError themselves.
        return mEGL.eglGetError();
    }

    @Override
    public boolean eglInitialize(EGLDisplay dpy, int[] major_minor) {
        final boolean b = mEGL.eglInitialize(dpy, major_minor);
        checkEGLError(b, "eglInitialize");
        return b;
    }

    @Override
    public boolean eglMakeCurrent(EGLDisplay dpy, EGLSurface draw, EGLSurface read, EGLContext context) {
        // Passing EGL_NO_SURFACE twice with EGL_NO_CONTEXT releases the thread's current context,
        // and that still returns true, so the check stays quiet.
        final boolean b = mEGL.eglMakeCurrent(dpy, draw, read, context);
        checkEGLError(b, "eglMakeCurrent");
        return b;
    }

    @Override
    public boolean eglQueryContext(EGLDisplay dpy, EGLContext context, int attribute, int[] value) {
        final boolean b = mEGL.eglQueryContext(dpy, context, attribute, value);
        checkEGLError(b, "eglQueryContext");
        return b;
    }

    @Override
    public String eglQueryString(EGLDisplay dpy, int name) {
        // The returned string is not tested; only the name goes to the check.
        String result = mEGL.eglQueryString(dpy, name);
        checkEGLError("eglQueryString");
        return result;
    }

    @Override
    public boolean eglQuerySurface(EGLDisplay dpy, EGLSurface surface, int attribute, int[] value) {
        final boolean b = mEGL.eglQuerySurface(dpy, surface, attribute, value);
        checkEGLError(b, "eglQuerySurface");
        return b;
    }

    @Override
    public boolean eglSwapBuffers(EGLDisplay dpy, EGLSurface surface) {
        // Nothing here can stamp a presentation time, because this binding has no
        // eglPresentationTimeANDROID, which only EGL_1_4 declares.
        final boolean b = mEGL.eglSwapBuffers(dpy, surface);
        checkEGLError(b, "eglSwapBuffers");
        return b;
    }

    @Override
    public boolean eglTerminate(EGLDisplay dpy) {
        final boolean b = mEGL.eglTerminate(dpy);
        checkEGLError(b, "eglTerminate");
        return b;
    }

    @Override
    public boolean eglWaitGL() {
        final boolean b = mEGL.eglWaitGL();
        checkEGLError(b, "eglWaitGL");
        return b;
    }

    @Override
    public boolean eglWaitNative(int engine) {
        // EGL10's eglWaitNative also takes a binding object; null is passed there, since the 1.0
        // interface here carries only the engine.
        final boolean b = mEGL.eglWaitNative(engine, null);
        checkEGLError(b, "eglWaitNative");
        return b;
    }
}
