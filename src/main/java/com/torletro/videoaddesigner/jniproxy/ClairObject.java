/*
 * Proxy for a native image-processing object loaded from a named file. Source, mask and result
 * images are passed as CImageBuffer handles along with their sizes, and each call returns the
 * native int status unchanged. The object owns its native memory from construction until finalize
 * releases it.
 */
package com.torletro.videoaddesigner.jniproxy;

public class ClairObject {
  public boolean ownsMemory;

  public long pointer;

  public ClairObject(String c_objectFileName) {
    long newPointer = UIClairJNI.new_ClairObject(c_objectFileName);
    ownsMemory = true;
    pointer = newPointer;
  }

  public int SetSource(CImageBuffer source, int width, int height, boolean flag) {
    // Each buffer is passed as both its native pointer and its Java proxy; a null buffer throws
    // NullPointerException here, before native code is reached.
    return UIClairJNI.ClairObject_SetSource__SWIG_0(pointer, this, source.nativePointer, source, width, height, flag);
  }

  public int SetMaskSource(CImageBuffer mask, int width, int height) {
    return UIClairJNI.ClairObject_SetMaskSource(pointer, this, mask.nativePointer, mask, width, height);
  }

  public int Apply(CImageBuffer result, int width, int height, String cropImage) {
    return UIClairJNI.ClairObject_Apply__SWIG_2(pointer, this, result.nativePointer, result, width, height, cropImage);
  }

  public int InitObjectSeg() {
    return UIClairJNI.ClairObject_InitObjectSeg(pointer, this);
  }

  public Object GetContourPoints(float threshold) {
    return UIClairJNI.ClairObject_GetContourPoints(pointer, this, threshold);
  }

  public int InitImageInpaint() {
    return UIClairJNI.ClairObject_InitImageInpaint(pointer, this);
  }

  /**
   * Leaves pointer and ownsMemory untouched, so finalize still deletes the native object later.
   */
  public int UnInit() {
    return UIClairJNI.ClairObject_UnInit(pointer, this);
  }

  @Override
  public void finalize() {
    synchronized (this) {
      if (pointer != 0) {
        if (ownsMemory) {
          ownsMemory = false;
          UIClairJNI.delete_ClairObject(pointer);
        }
        pointer = 0;
      }
    }
  }
}
