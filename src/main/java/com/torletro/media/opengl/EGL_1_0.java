package com.torletro.media.opengl;

/**
 * The EGL 1.0 calls, in the shape of javax.microedition.khronos.egl.EGL10, over the binding's own
 * handle types. EGL_Khronos implements it over EGL10 and EGL_Android over EGL14; EGLCoreImpl works
 * through it whichever binding the API level picked.
 */
/* package */ interface EGL_1_0<_EGLContext, _EGLConfig, _EGLDisplay, _EGLSurface> {

    Object EGL_DEFAULT_DISPLAY();
    _EGLContext EGL_NO_CONTEXT();
    _EGLDisplay EGL_NO_DISPLAY();
    _EGLSurface EGL_NO_SURFACE();

    /** An array of the binding's config type, for eglChooseConfig and eglGetConfigs to fill. */
    _EGLConfig[] createConfigs(int nConfigs);

    boolean eglChooseConfig(_EGLDisplay dpy, int[] attr_list, _EGLConfig[] cfgs, int cfgs_size, int[] num_cfgs);
    boolean eglCopyBuffers(_EGLDisplay dpy, _EGLSurface surface, Object target);
    _EGLContext eglCreateContext(_EGLDisplay dpy, _EGLConfig config, _EGLContext share_context, int[] attr_list);
    _EGLSurface eglCreatePbufferSurface(_EGLDisplay dpy, _EGLConfig config, int[] attr_list);
    _EGLSurface eglCreatePixmapSurface(_EGLDisplay dpy, _EGLConfig config, Object pixmap, int[] attr_list);
    _EGLSurface eglCreateWindowSurface(_EGLDisplay dpy, _EGLConfig config, Object nativeWindow, int[] attr_list);
    boolean eglDestroyContext(_EGLDisplay dpy, _EGLContext context);
    boolean eglDestroySurface(_EGLDisplay dpy, _EGLSurface surface);
    boolean eglGetConfigAttrib(_EGLDisplay dpy, _EGLConfig config, int attribute, int[] value);
    boolean eglGetConfigs(_EGLDisplay dpy, _EGLConfig[] configs, int configs_size, int[] num_configs);
    _EGLContext eglGetCurrentContext();
    _EGLDisplay eglGetCurrentDisplay();
    _EGLSurface eglGetCurrentSurface(int readdraw);
    _EGLDisplay eglGetDisplay(Object id);
    int eglGetError();
    boolean eglInitialize(_EGLDisplay dpy, int[] major_minor);
    boolean eglMakeCurrent(_EGLDisplay dpy, _EGLSurface draw, _EGLSurface read, _EGLContext context);
    boolean eglQueryContext(_EGLDisplay dpy, _EGLContext context, int attribute, int[] value);
    String eglQueryString(_EGLDisplay dpy, int name);
    boolean eglQuerySurface(_EGLDisplay dpy, _EGLSurface surface, int attribute, int[] value);
    boolean eglSwapBuffers(_EGLDisplay dpy, _EGLSurface surface);
    boolean eglTerminate(_EGLDisplay dpy);
    boolean eglWaitGL();
    boolean eglWaitNative(int engine);
}
