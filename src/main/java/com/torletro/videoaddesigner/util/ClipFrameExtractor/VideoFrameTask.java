/*
 * Fetches the frame at a given time from a video file with VideoPreProcessor.FrameFetcher at the
 * requested width and height. It then corrects horizontal stretching when the frame's aspect
 * differs from the one MediaInfoRegistry records for the file. call reports the frame with
 * rotation 1. On any failure it logs the error, notifies the listener if the failure is an
 * Exception, and records it against the file's registry entry.
 */
package com.torletro.videoaddesigner.util.ClipFrameExtractor;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import app.background.BitmapUtils2;
import app.background.MediaInfoRegistry;
import app.files.Rational;
import app.log.LogHelper;

import com.torletro.cesar.renderengine.VideoPreProcessor;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * This is a task to extract a frame from video
 */
public class VideoFrameTask implements Callable {
    public final int height;
    public final ClipFrameExtractor.ClipFrameExtractorListener listener;
    public final String filePath;
    public final long timeUs;
    public final int width;


    public VideoFrameTask(final ClipFrameExtractor parent,
                          ClipFrameExtractor.ClipFrameExtractorListener listener, final String filePath,
                          final long timeUs, final int width, final int height) {
        this.listener = listener;
        this.filePath = filePath;
        this.timeUs = timeUs;
        this.width = width;
        this.height = height;
    }

    /**
     * Returns null when the fetcher yields no bitmap or a recycled one, and call turns that null
     * into an error.
     */
    public final Bitmap decodeFrame(long timeUs, String filePath) {
        VideoPreProcessor.FrameFetcher frameFetcher = new VideoPreProcessor.FrameFetcher(filePath, width, height);
        Bitmap bitmap = frameFetcher.extractFrame(timeUs, false, true);
        // Check aspect ratio
        MediaInfoRegistry.MediaFileInfo inputInfo = MediaInfoRegistry.getInfo(new File(filePath), MediaInfoRegistry.MediaType.VIDEO);
        Rational inputAspect = new Rational(inputInfo.width, inputInfo.height);

        MediaInfoRegistry.MediaFileInfo info = MediaInfoRegistry.getInfo(new File(filePath), MediaInfoRegistry.MediaType.VIDEO);
        if (null != bitmap && !bitmap.isRecycled()) {
            Rational bitmapAspect = new Rational(bitmap.getWidth(), bitmap.getHeight());

            // When the registry's aspect is not a number, the frame is returned unchanged and no
            // correction is attempted.
            if (!Double.isNaN(inputAspect.toDouble())) {
                // With the swap, a 1920×1080 entry rotated 90 degrees compares as 1080:1920
                // (0.5625).
                if (info.rotation == 90 || info.rotation == 270) { // Rotated video: swap the input aspect
                    inputAspect = new Rational(inputAspect.denominator, inputAspect.numerator);
                }
                // Differences of up to 0.1 are tolerated, so small rounding from the fetcher's
                // sizing does not trigger a resample.
                if (Math.abs(inputAspect.toDouble() - bitmapAspect.toDouble()) > 0.1f) {
                    // We need to correct the aspect to the expected one
                    double bitmapHeight = bitmapAspect.denominator;
                    // Worked example: registry 16:9 (1.7778), frame 481×360 (1.336). The
                    // difference is 0.44, so expected = (int)(1.7778 × 360) = 640 and correction =
                    // 640 / 481 ≈ 1.3306. Stretching x by that factor makes the frame about
                    // 640×360, while the height stays unchanged.
                    int expected = (int) (inputAspect.toDouble() * bitmapHeight);
                    float correction = (expected * 1.0f / bitmapAspect.numerator);
                    // Scale x by correction
                    Matrix matrix = new Matrix();
                    matrix.setScale(correction, 1.0f);
                    bitmap = BitmapUtils2.transform(bitmap, matrix);
                }
            }
        } else {
            bitmap = null;
        }
        return bitmap;
    }

    @Override
    public final Object call() {
        long timeUs = VideoFrameTask.this.timeUs;
        String filePath = VideoFrameTask.this.filePath;
        final ClipFrameExtractor.ClipFrameExtractorListener listener = VideoFrameTask.this.listener;

        if (listener == null) {
            return false;
        }

        boolean success = false;
        try {
            Bitmap bitmap = decodeFrame(timeUs, filePath);
            if (bitmap == null) {
                throw new IllegalStateException("No frame decoded at " + timeUs);
            }
            int rotation = 1;
            listener.onExtracted(timeUs, bitmap, rotation);
            listener.onComplete();
            success = true;
        } catch (Throwable e) {
            LogHelper.errorWithThrowable("ClipFrameExtractor", "Task failed " + filePath, e);
            // Throwables that are not Exceptions, such as OutOfMemoryError, are logged and
            // counted, but the listener receives neither onError nor onComplete.
            if(e instanceof Exception)
                listener.onError((Exception) e);
            MediaInfoRegistry.MediaFileInfo info = MediaInfoRegistry.getInfo(new File(filePath), MediaInfoRegistry.MediaType.VIDEO);
            if (info.active) {
                // The count saturates at 5. A file at 4 failures moves to 5 and its entry becomes
                // inactive. Once the entry is inactive the count stops changing, but the entry is
                // still saved.
                info.failCount = Math.min(info.failCount + 1, 5);
                if (info.failCount >= 5) {
                    info.active = false;
                }
            }
            MediaInfoRegistry.MediaInfoStore.save(MediaInfoRegistry.MediaInfoStore.store, info);
        }
        // Stays false on every failure path, so the Future's result distinguishes a delivered
        // frame from an error.
        return success;
    }
}
