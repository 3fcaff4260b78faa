/*
 * Decodes an APNG file on a worker looper from the shared decoder executor and relays its frames
 * to a caller's listener. The posted task builds an APNGDecoder over a FileLoader and passes it a
 * listener that forwards frames, completion and errors to the callback. The decoder is released
 * after completion or error, whether or not a callback was given.
 */
package com.torletro.apng;

import android.graphics.Bitmap;
import android.os.Handler;

import com.github.penfeizhou.animation.executor.FrameDecoderExecutor;
import com.github.penfeizhou.animation.loader.FileLoader;

public class APNGFrameExtractor {
    public interface OnFrameExtracted {
        void onExtractComplete(int frameCount, int loopCount);
        void onFrameExtract(int frameIndex, Bitmap frame, int duration);
        void onError(Exception e);
    }

    public static void extractAPNG(final String filePath, final OnFrameExtracted callback) {
        int taskId = FrameDecoderExecutor.getInstance().generateTaskId();
        // The looper comes from the task id just generated, so the decode starts on that thread
        // rather than the caller's.
        Handler handler = new Handler(FrameDecoderExecutor.getInstance().getLooper(taskId));
        handler.post(
            new Runnable() {
                @Override
                public void run() {
                    final APNGDecoder apngDecoder = new APNGDecoder(new FileLoader(filePath));
                    apngDecoder.decode(new APNGDecoder.OnDecodeListener() {
                        // The index passed on comes from this counter, starting at 0, not from the
                        // decoder's frameIndex.
                        int currentFrameIndex = 0;
                        @Override
                        public void onDecodeComplete(int loopCount, int frameCount) {
                            if (callback != null) {
                                callback.onExtractComplete(frameCount, loopCount);
                            }
                            apngDecoder.release();
                        }

                        @Override
                        public void onError(Exception e) {
                            if (callback != null) {
                                callback.onError(e);
                            }
                            apngDecoder.release();
                        }

                        @Override
                        public void onFrameDecoded(Bitmap frame, int frameIndex, int duration) {
                            if (callback == null) {
                                // With no callback to receive it, the bitmap is recycled here;
                                // otherwise the callback takes it over.
                                frame.recycle();
                            } else {
                                callback.onFrameExtract(currentFrameIndex, frame, duration);
                                currentFrameIndex++;
                            }
                        }
                    });
                }
            }
        );
    }
}
