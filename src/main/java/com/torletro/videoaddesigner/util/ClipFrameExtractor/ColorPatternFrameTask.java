/*
 * Builds a solid-colour still for a colour-pattern clip instead of decoding a file. Its width
 * comes from the pattern's aspect ratio at the requested height. The bitmap is reported as a
 * single frame at time 0 with rotation 0, followed by onComplete.
 */
package com.torletro.videoaddesigner.util.ClipFrameExtractor;

import android.graphics.Bitmap;

import com.torletro.cheetah.movie.ColorPatternClip;

import java.util.concurrent.Callable;

/**
 * This is a task to generate a frame from color pattern
 */
public class ColorPatternFrameTask implements Callable {
    public final ColorPatternClip clip;
    public final int height;
    public final ClipFrameExtractor.ClipFrameExtractorListener listener;
    public final ClipFrameExtractor.Quality quality;


    public ColorPatternFrameTask(final ClipFrameExtractor parent,
                                 ClipFrameExtractor.ClipFrameExtractorListener listener,
                                 final ClipFrameExtractor.Quality quality, final ColorPatternClip clip, final int height) {
        this.listener = listener;
        this.quality = quality;
        this.clip = clip;
        this.height = height;
    }

    @Override
    public final Object call() {
        final ColorPatternClip clip = this.clip;
        final ClipFrameExtractor.ClipFrameExtractorListener listener = this.listener;

        // Without a listener nothing is drawn or reported, and false is the only sign of it.
        if (listener == null) {
            return false;
        }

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
        // The float cast avoids integer division, which would turn 16:9 into 1. For 16:9 at height
        // 720 the aspect is 1.777…, and the next line truncates 1.777… × 720 to a width of 1280.
        float aspect = clip.getColorPattern().getAspectRatioWidth() / (float) clip.getColorPattern().getAspectRatioHeight();
        Bitmap bitmap = Bitmap.createBitmap((int) (aspect * height), height, config);
        bitmap.eraseColor(clip.getColorPattern().getBackgroundColor());

        // A flat colour has no position on a timeline and no orientation, so both time and
        // rotation are 0.
        listener.onExtracted(0, bitmap, 0);
        listener.onComplete();
        return true;
    }
}
