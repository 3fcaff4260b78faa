/*
 * Native entry points behind ClairObject, bound to the UIClair library that loads on first use of
 * the class. Each method takes the object pointer and its Java proxy, plus a pointer and proxy
 * pair for any image buffer, and returns the native result directly.
 */
package com.torletro.videoaddesigner.jniproxy;

public class UIClairJNI {
  public final static native long new_ClairObject(String jarg1);

  public final static native void delete_ClairObject(long jarg1);

  public final static native int ClairObject_SetSource__SWIG_0(long jarg1, ClairObject jarg1_, long jarg2, CImageBuffer jarg2_, int jarg3, int jarg4, boolean jarg5);

  public final static native int ClairObject_Apply__SWIG_2(long jarg1, ClairObject jarg1_, long jarg2, CImageBuffer jarg2_, int jarg3, int jarg4, String jcropImage);

  public final static native int ClairObject_InitObjectSeg(long jarg1, ClairObject jarg1_);

  public final static native int ClairObject_SetMaskSource(long jarg1, ClairObject jarg1_, long jarg2, CImageBuffer jarg2_, int jarg3, int jarg4);

  public final static native int ClairObject_InitImageInpaint(long jarg1, ClairObject jarg1_);

  public final static native int ClairObject_UnInit(long jarg1, ClairObject jarg1_);

  /** The contours of the segmented object as a list of point lists (android.graphics.Point). */
  public final static native Object ClairObject_GetContourPoints(long jarg1, ClairObject jarg1_, float jarg2);

  static {
    try {
      System.loadLibrary("UIClair");
    } catch (UnsatisfiedLinkError e) {
      System.err.println("JNI error: " + e);
      System.exit(1);
    }
  }
}
