/*
 * Native entry points for image buffers, bound to the Common library that the static block loads
 * when the class is first initialised.
 */
package com.torletro.videoaddesigner.jniproxy;

public class CommonJNI {
    public final static native long CImageBuffer_SWIGUpcast(long jarg1);

    public final static native void CImageBuffer_Destroy(long jarg1, CImageBuffer jarg1_);

    public final static native void delete_CImageBuffer(long jarg1);

    public final static native long new_CImageBuffer__SWIG_1();

    public final static native boolean CImageBuffer_AttachAndroidBitmap(long jarg1, CImageBuffer jarg1_, Object jbitmap);

    public final static native boolean CImageBuffer_DetachAndroidBitmap(long jarg1, CImageBuffer jarg1_);

    public final static native long IImageBuffer_SWIGUpcast(long jarg1);

    public final static native void delete_IImageBuffer(long jarg1);

    public final static native void delete_IDestroyable(long jarg1);

    static {
        try {
            System.loadLibrary("Common");
        } catch (UnsatisfiedLinkError e) {
            System.err.println("JNI error: " + e);
            System.exit(1);
        }
    }
}
