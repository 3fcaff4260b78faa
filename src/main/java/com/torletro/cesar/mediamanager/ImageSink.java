package com.torletro.cesar.mediamanager;

import android.graphics.Bitmap;

/**
 * Receives decoded still frames (images, GIF/APNG frames, color patterns, title bitmaps) from a
 * playback session; sourceWidth and sourceHeight are the size of the decoded source.
 */
public interface ImageSink {
    void onSampleRead(Bitmap bitmap, int sourceWidth, int sourceHeight);
}
