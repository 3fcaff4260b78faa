package com.torletro.media.opengl;

import android.opengl.GLUtils;

/**
 * EGLException is thrown when some EGL error happens.
 */
public class EGLException extends RuntimeException {
    private static final long serialVersionUID = 7084801189030233670L;

    /** The EGL error code. */
    public final int what;

    /**
     * The message is msg followed by the readable name of the EGL error. what keeps the raw code.
     */
    public EGLException(String msg, int what) {
        super(msg + " " + GLUtils.getEGLErrorString(what));
        this.what = what;
    }
}
