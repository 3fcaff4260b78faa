/*
 * Java handle for a native image buffer that can wrap an Android bitmap. The no-argument
 * constructor creates the native object, attach and detach use it through its pointer, and delete
 * or finalization frees it.
 */
package com.torletro.videoaddesigner.jniproxy;

public class CImageBuffer extends IImageBuffer {
    public long nativePointer;

    private CImageBuffer(long c_pointer) {
        super(CommonJNI.CImageBuffer_SWIGUpcast(c_pointer), true);
        this.nativePointer = c_pointer;
    }

    public CImageBuffer() {
        this(CommonJNI.new_CImageBuffer__SWIG_1());
    }

    public boolean attachAndroidBitmap(Object bitmap) {
        return CommonJNI.CImageBuffer_AttachAndroidBitmap(nativePointer, this, bitmap);
    }

    public boolean detach() {
        return CommonJNI.CImageBuffer_DetachAndroidBitmap(nativePointer, this);
    }

    public void delete() {
        finalize();
    }

    /**
     * Deletes the native buffer and clears ownsMemory before super.release(), so release then only
     * zeroes the inherited pointers; a second call, such as finalization after delete, frees
     * nothing again.
     */
    @Override
    public void finalize() {
        synchronized(this) {
            if (nativePointer != 0) {
                if (this.ownsMemory) {
                    this.ownsMemory = false;
                    CommonJNI.delete_CImageBuffer(nativePointer);
                }
                nativePointer = 0;
            }
            super.release();
        }
    }
}
