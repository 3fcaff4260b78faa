/*
 * Base Java handle for a native image buffer. It holds the original pointer, its upcast pointer
 * and an ownership flag that release checks before deleting native memory.
 */
package com.torletro.videoaddesigner.jniproxy;

public class IImageBuffer {
    public boolean ownsMemory;

    public long upcastPointer;
    public long cPointer;


    public IImageBuffer(long c_pointer, boolean memoryOwn) {
        long c_upcast = CommonJNI.IImageBuffer_SWIGUpcast(c_pointer);
        this.ownsMemory = memoryOwn;
        this.upcastPointer = c_upcast;
        this.cPointer = c_pointer;
    }

    /**
     * Each delete clears ownsMemory first, so at most one native delete runs per object and
     * repeated calls only zero the pointers.
     */
    public void release() {
        synchronized(this) {
            if (cPointer != 0) {
                if (ownsMemory) {
                    ownsMemory = false;
                    CommonJNI.delete_IImageBuffer(cPointer);
                }
                cPointer = 0;
            }
            synchronized(this) {
                if (upcastPointer != 0) {
                    if (ownsMemory) {
                        ownsMemory = false;
                        CommonJNI.delete_IDestroyable(upcastPointer);
                    }
                    upcastPointer = 0;
                }
            }
        }
    }
}
