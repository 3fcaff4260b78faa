/*
 * Wraps a native GIF decoder reached through a long handle. load() creates the handle and has the
 * native side open the file. It then copies the image size, frame count, loop count and per-frame
 * delays into public fields and works out the scaled output size. getFrame() pulls frames through
 * the same handle and scales them to that size, and close() frees the handle.
 */
package com.torletro.cesar.media.animationGIF;

import android.graphics.Bitmap;

public class GifDecoder {
    static {
        // Runs when the class is first initialised; every native method below relies on this
        // library being loaded.
        System.loadLibrary("GIFDecoder");
    }

    /**
     * Native decoder pointer, where 0 means nothing is open; load() sets it and close() zeroes it.
     */
    public long handle;
    /**
     * width and height are the source size; scaledWidth and scaledHeight are the size getFrame()
     * returns, set by load().
     */
    public int width = 0, height = 0, scaledWidth = 0, scaledHeight = 0;
    public int frameCount;
    public int loopCount;
    public int[] frameDelays = new int[0];

    private native long nativeInit();

    private native boolean nativeLoad(long handle, String filename);

    private native int nativeGetWidth(long handle);

    private native int nativeGetHeight(long handle);

    private native int nativeGetFrameCount(long handle);

    private native int nativeGetLoopCount(long handle);

    private native int nativeGetDelay(long handle, int frameIndex);

    private native Bitmap nativeGetFrame(long handle, int frameIndex);

    private native void nativeClose(long handle);

    private static native boolean nativeIsGIF(String filename);


    public static boolean isGif(String filename) {
        return nativeIsGIF(filename);
    }

    public final void close() {
        // The handle is zeroed once closed, so a second close() (e.g. after a failed load())
        // does not free it again.
        if (this.handle != 0) {
            nativeClose(this.handle);
            this.handle = 0;
        }
    }

    /**
     * The index wraps modulo frameCount, so index 9 with 4 frames reads frame 1. It returns null
     * while no frames are counted, and makes a filtered scaled copy only when the native frame's
     * size differs from the scaled size.
     */
    public final Bitmap getFrame(int frameIndex) {
        if (frameCount == 0) {
            return null;
        }
        Bitmap frame = nativeGetFrame(this.handle, frameIndex % frameCount);
        Bitmap scaledFrame = frame;
        int w = frame.getWidth();
        int h = frame.getHeight();
        if (w != scaledWidth || h != scaledHeight) {
            scaledFrame = Bitmap.createScaledBitmap(frame, scaledWidth, scaledHeight, true);
        }
        Runtime runtime = Runtime.getRuntime();
        long freeMem = runtime.freeMemory();
        long totalMem = runtime.totalMemory();
        long maxMem = runtime.maxMemory();
        return scaledFrame;
    }

    /**
     * Loads the GIF at its own size.
     */
    public final boolean load(String filename) {
        return load(0, filename);
    }

    /**
     * The length of one pass through the frames, in microseconds (the delays are milliseconds).
     */
    public final long getDuration() {
        long totalMs = 0;
        for (int delay : this.frameDelays) {
            totalMs += delay;
        }
        return totalMs * 1000L;
    }

    /**
     * size caps the longer side in pixels; 0 or less keeps the source size.
     */
    public final boolean load(int size, String filename) {
        this.handle = nativeInit();
        if (!nativeLoad(this.handle, filename)) {
            // On a failed load the handle is closed and zeroed, while size, frameCount and delays
            // keep their previous values.
            close();
            return false;
        }
        this.width = nativeGetWidth(this.handle);
        this.height = nativeGetHeight(this.handle);
        this.scaledWidth = this.width;
        this.scaledHeight = this.height;
        int maxSize = Math.max(this.width, this.height);
        if (size > 0 && maxSize > size) {
            float ratio = (float) size / maxSize;
            // Both sides keep the aspect ratio and are rounded down to an even number by clearing
            // the low bit: 1000x750 with size 500 gives ratio 0.5, then 500x375, then 500x374.
            this.scaledWidth = (int) (this.width * ratio) & ~1;
            this.scaledHeight = (int) (this.height * ratio) & ~1;
        }
        this.frameCount = nativeGetFrameCount(this.handle);
        this.loopCount = nativeGetLoopCount(this.handle);
        this.frameDelays = new int[this.frameCount];
        for (int i = 0; i < this.frameCount; i++) {
            int delay = nativeGetDelay(this.handle, i);
            // Delays of zero or less become 100 ms.
            this.frameDelays[i] = delay > 0 ? delay : 100;
            int i2 = this.frameDelays[i];
        }
        return true;
    }
}
