/*
 * Base for EGL wrappers holding the display-id test and two error checks run after wrapped calls;
 * one adds the call's result, the other relies on eglGetError alone, and both run because
 * CHECK_EGL_ERROR is the constant true.
 */
package com.torletro.media.opengl;

import javax.microedition.khronos.egl.EGL10;

/* package */ abstract class EGL_Base<_EGLContext, _EGLConfig, _EGLDisplay, _EGLSurface>
        implements EGL_1_0<_EGLContext, _EGLConfig, _EGLDisplay, _EGLSurface> {

    private static final boolean CHECK_EGL_ERROR = true;

    static boolean isDefaultDisplayID(Object id) {
        // Matches EGL10.EGL_DEFAULT_DISPLAY by identity, or any Number whose int value is 0.
        return id == EGL10.EGL_DEFAULT_DISPLAY || (id instanceof Number && ((Number) id).intValue() == 0);
    }

    protected void checkEGLError(String eglFuncName) {
        if (CHECK_EGL_ERROR)
            GLMoreUtils.checkEGLError(eglGetError(), eglFuncName);
    }


    protected void checkEGLError(boolean eglFuncResult, String eglFuncName) {
        if (CHECK_EGL_ERROR)
            GLMoreUtils.checkEGLError(eglFuncResult, eglGetError(), eglFuncName);
    }

}
