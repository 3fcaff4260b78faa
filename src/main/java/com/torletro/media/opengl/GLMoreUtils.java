package com.torletro.media.opengl;

import android.opengl.EGL14;

/**
 * EGL error checks for the bindings: an error code other than EGL_SUCCESS, or a call that
 * reported failure, is thrown as an EGLException naming the call.
 */
/* package */ final class GLMoreUtils {

    private GLMoreUtils() {
    }

    static void checkEGLError(int eglError, String eglFuncName) {
        if (eglError != EGL14.EGL_SUCCESS)
            throw new EGLException(eglFuncName, eglError);
    }

    static void checkEGLError(boolean eglFuncResult, int eglError, String eglFuncName) {
        if (!eglFuncResult || eglError != EGL14.EGL_SUCCESS)
            throw new EGLException(eglFuncName, eglError);
    }
}
