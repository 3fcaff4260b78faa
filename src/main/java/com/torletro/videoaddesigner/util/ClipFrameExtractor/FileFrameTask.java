/*
 * Decodes a still image from a file, downsampled to fit a size × size square, then scaled to fit
 * that square. The result goes to the listener with the EXIF-style rotation computed by
 * ClipFrameExtractor. call returns false only when there is no listener. Decode and scale failures
 * go to onError but still return true, so the return value says only whether anyone was notified.
 */
package com.torletro.videoaddesigner.util.ClipFrameExtractor;

import android.graphics.Bitmap;

import app.background.BitmapUtils2;
import app.files.MemoryUtil;
import app.files.StringUtil;
import app.log.LogHelper;

import java.io.FileNotFoundException;
import java.util.concurrent.Callable;

/**
 * This is a task to extract a frame from file
 */
public class FileFrameTask implements Callable {
    public final ClipFrameExtractor.ClipFrameExtractorListener listener;
    public final String filePath;
    public final int rotation;
    public final int size;
    public final ClipFrameExtractor.Quality quality;


    public FileFrameTask(final ClipFrameExtractor parent,
                         final ClipFrameExtractor.ClipFrameExtractorListener listener,
                         final ClipFrameExtractor.Quality quality,
                         final String filePath, final int size, final int rotation) {
        this.listener = listener;
        this.quality = quality;
        this.filePath = filePath;
        this.size = size;
        this.rotation = rotation;
    }

    @Override
    public final Object call() {
        String filePath = this.filePath;
        int size = this.size;
        int rotation = this.rotation;
        final ClipFrameExtractor.ClipFrameExtractorListener listener = this.listener;

        if (listener == null) {
            return false;
        }

        // A file yields a single still, so its timestamp is always 0.
        int timeUs = 0;
        Bitmap.Config config;
        switch (quality) {
            case LOW:
                config = Bitmap.Config.RGB_565;
                break;
            case DEFAULT:
            default:
                config = Bitmap.Config.ARGB_8888;
                break;
        }
        Bitmap bitmap = null;
        try {
            // Sampling to the size × size bound keeps the decoded bitmap near the target, instead
            // of allocating the file's full resolution first.
            bitmap = BitmapUtils2.decodeSampled(filePath, size, size, config);
        } catch (OutOfMemoryError e) {
            // File is too large to be decode in ARGB_8888 format, try to decode in RGB_565 fomrat again
            MemoryUtil.forceGc();
            LogHelper.warn("ClipFrameExtractor", StringUtil.memoryStats());
            // The retry runs only after an ARGB_8888 attempt, since LOW already used RGB_565. If
            // the retry also throws OutOfMemoryError, that error escapes call into the Future,
            // with no listener callback.
            if (config == Bitmap.Config.ARGB_8888) {
                bitmap = BitmapUtils2.decodeSampled(filePath, size, size, Bitmap.Config.RGB_565);
            }
        }
        if (bitmap == null) {
            // Any decode failure, whatever its cause, reaches the listener as a
            // FileNotFoundException.
            listener.onError(new FileNotFoundException());
            return true;
        }

        Bitmap scaled = BitmapUtils2.scaleToFit(size, size, bitmap);
        if (scaled == null) {
            listener.onError(new FileNotFoundException());
            return true;
        }

        listener.onExtracted(timeUs, scaled, rotation);
        listener.onComplete();
        return true;
    }
}
