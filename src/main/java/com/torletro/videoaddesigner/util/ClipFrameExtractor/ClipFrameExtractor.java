/*
 * Produces one preview bitmap per media clip on a background thread and reports it through a
 * listener. extractFrame reads the clip's orientation and converts it with
 * BitmapUtils2.degreesToExif. It then submits a ColorPatternFrameTask or a FileFrameTask to a
 * single-thread executor, so one instance's requests run one at a time in submission order.
 * Listener callbacks arrive on that worker thread, not the caller's.
 */
package com.torletro.videoaddesigner.util.ClipFrameExtractor;

import android.graphics.Bitmap;

import app.background.BitmapUtils2;
import app.files.PriorityThreadFactory;
import app.log.LogHelper;

import com.torletro.cheetah.movie.ColorPatternClip;
import com.torletro.cheetah.movie.MediaClip;
import com.torletro.cheetah.movie.TimelinePiPClip;
import com.torletro.cheetah.movie.VideoClip;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

public class ClipFrameExtractor {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Shared by every extractFrame call on this instance, so a slow decode delays every request
     * queued behind it.
     */
    public final ExecutorService executor;

    public interface ClipFrameExtractorListener {
        void onComplete();

        void onError(Exception exc);

        void onExtracted(long firstTimeUs, long secondTimeUs, Bitmap firstBitmap, Bitmap secondBitmap, int rotation);

        void onExtracted(long timeUs, Bitmap bitmap, int rotation);
    }

    /**
     * The tasks map LOW to RGB_565 bitmaps and DEFAULT to ARGB_8888.
     */
    public enum Quality {
        DEFAULT,
        LOW
    }

    public ClipFrameExtractor() {
        String stringBuilder = "Pool-" + ClipFrameExtractor.class.getName();
        this.executor = Executors.newSingleThreadExecutor(new PriorityThreadFactory(stringBuilder, 0));
    }

    public final Future extractFrame(MediaClip clip, Quality quality, ClipFrameExtractorListener listener) {
        Future ret;
        // Only VideoClip and TimelinePiPClip carry an orientation; any other clip type is treated
        // as unrotated (0 degrees).
        int rotation = clip instanceof VideoClip ? ((VideoClip) clip).getOrientation() : clip instanceof TimelinePiPClip ? ((TimelinePiPClip) clip).getOrientation() : 0;
        int rotation2 = BitmapUtils2.degreesToExif(rotation);
        String filePath = clip.getFilePath();
        try {
            // A colour-pattern clip has no file: ColorPatternFrameTask draws its colour 720 high.
            // Every other clip, video included, is decoded from its file path by FileFrameTask,
            // within a 720x720 bound.
            ret = clip instanceof ColorPatternClip && ((ColorPatternClip) clip).isColorPattern()
                    ? this.executor.submit(new ColorPatternFrameTask(this, listener, quality, (ColorPatternClip) clip, 720))
                    : this.executor.submit(new FileFrameTask(this, listener, quality, filePath, 720, rotation2));
        } catch (RejectedExecutionException ex) {
            // The executor refused the task, for example after shutdown: the caller gets null
            // instead of a Future and the listener is never called.
            ret = null;
            LogHelper.error("ClipFrameExtractor", ex.toString());
        }
        return ret;
    }
}
