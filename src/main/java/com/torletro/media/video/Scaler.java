package com.torletro.media.video;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * Scales decoded video frames to the size a VideoFrameFetcher hands out, into a buffer or a
 * bitmap.
 */
public interface Scaler {
    void release();

    void scale(Bitmap srcBitmap, ByteBuffer dstByteBuffer);

    void scale(ByteBuffer srcByteBuffer, ByteBuffer dstByteBuffer);

    Bitmap toBitmap(ByteBuffer srcByteBuffer);
}
