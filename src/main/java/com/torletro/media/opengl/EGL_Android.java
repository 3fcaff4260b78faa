/*
 * Adapts android.opengl.EGL14 and EGLExt to the EGL_1_0 and EGL_1_4 interfaces with typed handles.
 * Each wrapper forwards to EGL14 and then calls a checkEGLError helper from EGL_Base: boolean
 * calls pass their result, handle-returning calls pass whether the handle differs from the
 * matching EGL_NO_* constant, and five calls pass only the function name, so their check rests on
 * eglGetError alone. Overloads without offsets delegate to the offset form with offset 0. One
 * shared instance is reached through getInstance().
 */
package com.torletro.media.opengl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.os.Build;

// EGL Interfaces for Android API
/* package */ class EGL_Android extends EGL_Base<EGLContext, EGLConfig, EGLDisplay, EGLSurface> implements EGL_1_4 {

    /**
     * Boxed to Integer 0 by EGL_DEFAULT_DISPLAY(), which isDefaultDisplayID then recognizes
     * through its Number branch.
     */
    public static final int EGL_DEFAULT_DISPLAY = 0;
    /**
     * Handle-returning wrappers treat a result that is == to one of these sentinels as a failed
     * call.
     */
    public static final EGLDisplay EGL_NO_DISPLAY = EGL14.EGL_NO_DISPLAY;
    public static final EGLContext EGL_NO_CONTEXT = EGL14.EGL_NO_CONTEXT;
    public static final EGLSurface EGL_NO_SURFACE = EGL14.EGL_NO_SURFACE;

    /**
     * Private, so getInstance() is the only way to obtain an instance.
     */
    private EGL_Android() {
    }

    public static EGL_Android getInstance() {
        return Singleton.INSTANCE;
    }


    /**
     * Holder class: INSTANCE is built when Singleton is first initialized, on the first
     * getInstance(), and class initialization runs once, so concurrent first callers get the same
     * object.
     */
    private static class Singleton {
        static final EGL_Android INSTANCE = new EGL_Android();
    }


    @Override
    public Object EGL_DEFAULT_DISPLAY() {
        return EGL_DEFAULT_DISPLAY;
    }

    @Override
    public EGLContext EGL_NO_CONTEXT() {
        return EGL_NO_CONTEXT;
    }

    @Override
    public EGLDisplay EGL_NO_DISPLAY() {
        return EGL_NO_DISPLAY;
    }

    @Override
    public EGLSurface EGL_NO_SURFACE() {
        return EGL_NO_SURFACE;
    }

    @Override
    public EGLConfig[] createConfigs(int nConfigs) {
        // Generic code cannot create an array of a type parameter, so each wrapper supplies its
        // own typed array; EGLCoreImpl asks for length 1.
        return new EGLConfig[nConfigs];
    }

    @Override
    public boolean eglBindAPI(int api) {
        final boolean b = EGL14.eglBindAPI(api);
        checkEGLError(b, "eglBindAPI");
        return b;
    }

    @Override
    public boolean eglBindTexImage(EGLDisplay dpy, EGLSurface surface, int buffer) {
        final boolean b = EGL14.eglBindTexImage(dpy, surface, buffer);
        // Only the name is passed, so the check sees eglGetError and not b.
        checkEGLError("eglBindTexImage");
        return b;
    }

    @Override
    public boolean eglChooseConfig(EGLDisplay dpy, int[] attr_list, int attr_offset, EGLConfig[] cfgs, int cfgs_offset, int cfgs_size, int[] num_cfgs, int num_cfgs_offset) {
        final boolean b = EGL14.eglChooseConfig(dpy, attr_list, attr_offset, cfgs, cfgs_offset, cfgs_size, num_cfgs, num_cfgs_offset);
        checkEGLError(b, "eglChooseConfig");
        return b;
    }

    @Override
    public boolean eglChooseConfig(EGLDisplay dpy, int[] attr_list, EGLConfig[] cfgs, int cfgs_size, int[] num_cfgs) {
        // EGLCoreImpl uses this form with cfgs_size 1.
        return eglChooseConfig(dpy, attr_list, 0, cfgs, 0, cfgs_size, num_cfgs, 0);
    }

    @Override
    public boolean eglCopyBuffers(EGLDisplay dpy, EGLSurface surface, Object target) {
        // target must be an Integer; any other type fails the cast, and null fails on unboxing.
        final boolean b = EGL14.eglCopyBuffers(dpy, surface, (Integer) target);
        checkEGLError(b, "eglCopyBuffers");
        return b;
    }

    @Override
    public EGLContext eglCreateContext(EGLDisplay dpy, EGLConfig config, EGLContext share_context, int[] attr_list) {
        return eglCreateContext(dpy, config, share_context ,attr_list, 0);
    }

    @Override
    public EGLContext eglCreateContext(EGLDisplay dpy, EGLConfig config, EGLContext share_ctx, int[] attr_list, int offset) {
        EGLContext context = EGL14.eglCreateContext(dpy, config, share_ctx, attr_list, offset);
        // A returned EGL_NO_CONTEXT counts as failure.
        checkEGLError(context != EGL_NO_CONTEXT, "eglCreateContext");
        return context;
    }

    @Override
    public EGLSurface eglCreatePbufferFromClientBuffer(EGLDisplay dpy, int buftype, int buffer, EGLConfig config, int[] attr_list, int offset) {
        EGLSurface surface = EGL14.eglCreatePbufferFromClientBuffer(dpy, buftype, buffer, config, attr_list, offset);
        checkEGLError(surface != EGL_NO_SURFACE, "eglCreatePbufferFromClientBuffer");
        return surface;
    }

    @Override
    public EGLSurface eglCreatePbufferSurface(EGLDisplay dpy, EGLConfig config, int[] attr_list) {
        return eglCreatePbufferSurface(dpy, config, attr_list, 0);
    }

    @Override
    public EGLSurface eglCreatePbufferSurface(EGLDisplay dpy, EGLConfig config, int[] attr_list, int offset) {
        EGLSurface surface = EGL14.eglCreatePbufferSurface(dpy, config, attr_list, offset);
        checkEGLError(surface != EGL_NO_SURFACE, "eglCreatePbufferSurface");
        return surface;
    }

    @Override
    public EGLSurface eglCreatePixmapSurface(EGLDisplay dpy, EGLConfig config, int pixmap, int[] attr_list, int offset) {
        EGLSurface surface = EGL14.eglCreatePixmapSurface(dpy, config, pixmap, attr_list, offset);
        checkEGLError(surface != EGL_NO_SURFACE, "eglCreatePixmapSurface");
        return surface;
    }

    @Override
    public EGLSurface eglCreatePixmapSurface(EGLDisplay dpy, EGLConfig config, Object pixmap, int[] attr_list) {
        // pixmap must be an Integer, unboxed before the call.
        return eglCreatePixmapSurface(dpy, config, (Integer) pixmap, attr_list, 0);
    }

    @Override
    public EGLSurface eglCreateWindowSurface(EGLDisplay dpy, EGLConfig config, Object nativeWindow, int[] attr_list) {
        return eglCreateWindowSurface(dpy, config, nativeWindow, attr_list, 0);
    }

    @Override
    public EGLSurface eglCreateWindowSurface(EGLDisplay dpy, EGLConfig config, Object nativeWindow, int[] attr_list, int offset) {
        // EGL14 takes the native window as Object, accepting the Surface, SurfaceView,
        // SurfaceHolder and SurfaceTexture kinds the EGLCore factories store.
        EGLSurface surface = EGL14.eglCreateWindowSurface(dpy, config, nativeWindow, attr_list, offset);
        checkEGLError(surface != EGL_NO_SURFACE, "eglCreateWindowSurface");
        return surface;
    }

    @Override
    public boolean eglDestroyContext(EGLDisplay dpy, EGLContext context) {
        final boolean b = EGL14.eglDestroyContext(dpy, context);
        checkEGLError(b, "eglDestroyContext");
        return b;
    }

    @Override
    public boolean eglDestroySurface(EGLDisplay dpy, EGLSurface surface) {
        final boolean b = EGL14.eglDestroySurface(dpy, surface);
        checkEGLError(b, "eglDestroySurface");
        return b;
    }

    @Override
    public boolean eglGetConfigAttrib(EGLDisplay dpy, EGLConfig config, int attribute, int[] value) {
        return eglGetConfigAttrib(dpy, config, attribute, value, 0);
    }

    @Override
    public boolean eglGetConfigAttrib(EGLDisplay dpy, EGLConfig config, int attribute, int[] value, int offset) {
        final boolean b = EGL14.eglGetConfigAttrib(dpy, config, attribute, value, offset);
        checkEGLError(b, "eglGetConfigAttrib");
        return b;
    }

    @Override
    public boolean eglGetConfigs(EGLDisplay dpy, EGLConfig[] configs, int configs_offset, int configs_size, int[] num_configs, int num_configs_offset) {
        final boolean b = EGL14.eglGetConfigs(dpy, configs, configs_offset, configs_size, num_configs, num_configs_offset);
        checkEGLError(b, "eglGetConfigs");
        return b;
    }

    @Override
    public boolean eglGetConfigs(EGLDisplay dpy, EGLConfig[] configs, int configs_size, int[] num_configs) {
        return eglGetConfigs(dpy, configs, 0, configs_size, num_configs, 0);
    }

    @Override
    public EGLContext eglGetCurrentContext() {
        EGLContext context = EGL14.eglGetCurrentContext();
        // Having no current context is passed to the check as a failed result, as is no current
        // display or surface in the two calls below.
        checkEGLError(context != EGL_NO_CONTEXT, "eglGetCurrentContext");
        return context;
    }

    @Override
    public EGLDisplay eglGetCurrentDisplay() {
        EGLDisplay display = EGL14.eglGetCurrentDisplay();
        checkEGLError(display != EGL_NO_DISPLAY, "eglGetCurrentDisplay");
        return display;
    }

    @Override
    public EGLSurface eglGetCurrentSurface(int readdraw) {
        EGLSurface surface = EGL14.eglGetCurrentSurface(readdraw);
        checkEGLError(surface != EGL_NO_SURFACE, "eglGetCurrentSurface");
        return surface;
    }

    @Override
    public EGLDisplay eglGetDisplay(Object id) {
        // Any default id, such as EGL10.EGL_DEFAULT_DISPLAY, Integer 0 or Long 0L, becomes 0;
        // other ids must be Integer, so Integer 1 passes 1 while Long 1L fails the cast.
        EGLDisplay display = EGL14.eglGetDisplay(isDefaultDisplayID(id) ? EGL_DEFAULT_DISPLAY : (Integer)id);
        checkEGLError(display != EGL_NO_DISPLAY, "eglGetDisplay");
        return display;
    }

    @Override
    public int eglGetError() {
        // Not checked, because both checkEGLError helpers call eglGetError themselves and reading
        // the error also resets it.
        return EGL14.eglGetError();
    }

    @Override
    public boolean eglInitialize(EGLDisplay dpy, int[] major_minor) {
        // Points both outputs at the same array, so major goes to major_minor[0] and minor to
        // major_minor[1]; EGL 1.4 yields {1, 4}, and the array needs at least two elements.
        return eglInitialize(dpy, major_minor, 0, major_minor, 1);
    }

    /**
     * Extra overload outside the interface for callers who want major and minor in separate
     * arrays.
     */
    public boolean eglInitialize(EGLDisplay dpy, int[] major, int major_offset, int[] minor, int minor_offset) {
        final boolean b = EGL14.eglInitialize(dpy, major, major_offset, minor, minor_offset);
        checkEGLError(b, "eglInitialize");
        return b;
    }

    @Override
    public boolean eglMakeCurrent(EGLDisplay dpy, EGLSurface draw, EGLSurface read, EGLContext context) {
        final boolean b = EGL14.eglMakeCurrent(dpy, draw, read, context);
        checkEGLError(b, "eglMakeCurrent");
        return b;
    }

    @Override
    public boolean eglPresentationTimeANDROID(EGLDisplay dpy, EGLSurface egl_surface, long pts_nsec) {
        // EGLExt needs API 18 (JELLY_BEAN_MR2), so older releases throw before any EGL call is
        // made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            throw new UnsupportedOperationException("This system is too old use eglPresentationTimeANDROID(). (It requires Android 4.3)");
        final boolean b = EGLExt.eglPresentationTimeANDROID(dpy, egl_surface, pts_nsec);
        checkEGLError(b, "eglPresentationTimeANDROID");
        return b;
    }

    @Override
    public int eglQueryAPI() {
        // Returns an int rather than a success flag, so only the error state is checked.
        int result = EGL14.eglQueryAPI();
        checkEGLError("eglQueryAPI");
        return result;
    }

    @Override
    public boolean eglQueryContext(EGLDisplay dpy, EGLContext context, int attribute, int[] value) {
        return eglQueryContext(dpy, context, attribute, value, 0);
    }

    @Override
    public boolean eglQueryContext(EGLDisplay dpy, EGLContext context, int attribute, int[] value, int offset) {
        final boolean b = EGL14.eglQueryContext(dpy, context, attribute, value, offset);
        checkEGLError(b, "eglQueryContext");
        return b;
    }

    @Override
    public String eglQueryString(EGLDisplay dpy, int name) {
        // The string is not tested; only the error state is checked.
        String result = EGL14.eglQueryString(dpy, name);
        checkEGLError("eglQueryString");
        return result;
    }

    @Override
    public boolean eglQuerySurface(EGLDisplay dpy, EGLSurface surface, int attribute, int[] value) {
        return eglQuerySurface(dpy, surface, attribute, value, 0);
    }

    @Override
    public boolean eglQuerySurface(EGLDisplay dpy, EGLSurface surface, int attribute, int[] value, int offset) {
        final boolean b = EGL14.eglQuerySurface(dpy, surface, attribute, value, offset);
        checkEGLError(b, "eglQuerySurface");
        return b;
    }

    @Override
    public boolean eglReleaseTexImage(EGLDisplay dpy, EGLSurface surface, int buffer) {
        final boolean b = EGL14.eglReleaseTexImage(dpy, surface, buffer);
        // Like eglBindTexImage, the check ignores b and uses eglGetError alone.
        checkEGLError("eglReleaseTexImage");
        return b;
    }

    @Override
    public boolean eglReleaseThread() {
        final boolean b = EGL14.eglReleaseThread();
        checkEGLError(b, "eglReleaseThread");
        return b;
    }

    @Override
    public boolean eglSurfaceAttrib(EGLDisplay dpy, EGLSurface surface, int attribute, int value) {
        final boolean b = EGL14.eglSurfaceAttrib(dpy, surface, attribute, value);
        checkEGLError(b, "eglSurfaceAttrib");
        return b;
    }

    @Override
    public boolean eglSwapBuffers(EGLDisplay dpy, EGLSurface surface) {
        // A false result is passed to the check, so a failed swap is reported right after the
        // call.
        final boolean b = EGL14.eglSwapBuffers(dpy, surface);
        checkEGLError(b, "eglSwapBuffers");
        return b;
    }

    @Override
    public boolean eglSwapInterval(EGLDisplay dpy, int interval) {
        final boolean b = EGL14.eglSwapInterval(dpy, interval);
        checkEGLError(b, "eglSwapInterval");
        return b;
    }

    @Override
    public boolean eglTerminate(EGLDisplay dpy) {
        // Terminating releases the display's resources; EGLCoreImpl calls it last in release().
        final boolean b = EGL14.eglTerminate(dpy);
        checkEGLError(b, "eglTerminate");
        return b;
    }

    @Override
    public boolean eglWaitClient() {
        final boolean b = EGL14.eglWaitClient();
        checkEGLError(b, "eglWaitClient");
        return b;
    }

    @Override
    public boolean eglWaitGL() {
        final boolean b = EGL14.eglWaitGL();
        checkEGLError(b, "eglWaitGL");
        return b;
    }

    @Override
    public boolean eglWaitNative(int engine) {
        final boolean b = EGL14.eglWaitNative(engine);
        // Also checked by name only, ignoring b.
        checkEGLError("eglWaitNative");
        return b;
    }

}
