/*
 * Decodes an animated WebP file on a background thread into one fully composed bitmap per frame,
 * then serves the frame for a playback time to an ImageSink. The constructor starts the thread,
 * which holds lock while it reads the file, builds the start-time table and renders every frame,
 * then sets decoded and wakes waiters. frameIndexAt waits on lock and maps a time to a frame
 * index; getFrame waits on that frame's own slot lock. requestFrame joins the two, and stop sets a
 * flag that ends rendering early and breaks those waits.
 */
package com.torletro.cesar.media;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;

import com.bumptech.glide.integration.webp.WebpFrame;
import com.bumptech.glide.integration.webp.WebpImage;
import com.torletro.cesar.mediamanager.ImageSink;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;

public class FontItem implements ImagePlaybackSession {
    public final String filePath;
    public final int maxSize;
    public WebpImage webpImage = null;
    public final Paint clearPaint;
    public boolean decoded = false;
    public int frameCount;
    public long durationMs;
    /**
     * Holds the start time of each frame plus one final entry equal to the total, so frame i spans
     * frameStartTimes[i] up to frameStartTimes[i + 1].
     */
    public long[] frameStartTimes;
    public int loopCount;
    public int lastFrameIndex = -1;
    public ImageSink sink = null;
    public final Object lock = new Object();
    public FrameSlot[] frameSlots = null;
    public boolean stopped = false;

    public FontItem(String fileName, int maxLongSize, boolean loadByFull) {
        filePath = fileName;
        maxSize = maxLongSize;

        clearPaint = new Paint();
        clearPaint.setColor(Color.TRANSPARENT);
        clearPaint.setStyle(Paint.Style.FILL);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        Thread t = new Thread(new Runnable() {
            @Override
            public final void run() {
                synchronized (lock) {
                    try {
                        // Read the whole webp file
                        File file = new File(filePath);
                        byte[] content = new byte[(int) file.length()];
                        BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
                        DataInputStream dis = new DataInputStream(buf);
                        try {
                            dis.readFully(content);
                        } finally {
                            dis.close();
                        }

                        webpImage = WebpImage.create(content);
                        frameCount = webpImage.getFrameCount();
                        frameStartTimes = new long[frameCount + 1];
                        int[] durationsInMs = webpImage.getFrameDurations();
                        long accDurationMs = 0;
                        for (int i = 0; i < frameCount; ++i) {
                            int ms = durationsInMs[i];
                            frameStartTimes[i] = accDurationMs;
                            // Each millisecond duration is scaled by 1000, so start times and
                            // durationMs share the microsecond scale of positionUs: durations 100
                            // and 200 ms give starts 0, 100000 and 300000.
                            accDurationMs += 1000L * ms;
                        }
                        durationMs = accDurationMs;
                        frameStartTimes[frameCount] = accDurationMs;
                        loopCount = webpImage.getLoopCount();
                        frameSlots = new FrameSlot[frameCount];
                        for (int i = 0; i < frameCount; ++i) {
                            frameSlots[i] = new FrameSlot();
                        }

                        renderFrames();

                        webpImage.getDuration();
                    } catch (Exception e) {
                        Log.e("u", "[" + FontItem.this.hashCode() + "] " + "  Fail to setup decoder: " + e.getMessage(), e);
                        if (webpImage != null) {
                            webpImage.dispose();
                        }
                        webpImage = null;
                        frameCount = 0;
                        durationMs = 0;
                        frameStartTimes = null;
                    }
                    // Set after success and failure alike, and waiters are woken, so a failed
                    // decode still releases callers waiting in frameIndexAt.
                    decoded = true;
                    lock.notifyAll();
                }
            }
        });
        t.start();
    }

    public final void logError(String format, Object... args) {
        String logPrefix = "[" + hashCode() + "] ";
        Log.e("u", logPrefix + String.format(Locale.US, format, args));
    }

    /**
     * Holds one rendered frame; its own lock lets getFrame wait for that frame alone, and its
     * bitmap stays null until renderFrames publishes it.
     */
    public class FrameSlot {
        public final Object lock = new Object();
        public Bitmap bitmap = null;
    }

    @Override
    public final synchronized void addSink(ImageSink sink) {
        this.sink = sink;
    }

    /**
     * Renders frames in order, each on a new bitmap, so a frame can start from the composed bitmap
     * of the one before it; the loop ends between frames once stopped is set.
     */
    public final void renderFrames() {
        int imageWidth = webpImage.getWidth();
        int imageHeight = webpImage.getHeight();

        // Picks the smallest whole downscale factor that fits the longer side within maxSize: a
        // 1000x500 image with maxSize 400 gives ceil(2.5) = 3 and a 333x166 canvas.
        int sampleSize = Math.max(1,
                (int) Math.ceil((float) Math.max(imageWidth, imageHeight) / maxSize)
        );

        for (int i = 0; i < frameCount && stopped == false; ++i) {
            FrameSlot slot = frameSlots[i];
            synchronized (slot.lock) {
                int canvasWidth = imageWidth / sampleSize;
                int canvasHeight = imageHeight / sampleSize;
                Bitmap bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);

                // The SRC mode of clearPaint replaces pixels instead of blending, so this fills
                // the new canvas with transparency.
                canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), clearPaint);

                com.bumptech.glide.integration.webp.WebpFrameInfo frameInfo = webpImage.getFrameInfo(i);
                // True when this frame does not cover the full image by itself, either because it
                // blends onto earlier content or because it is a smaller or offset region.
                boolean full =
                        frameInfo.blendPreviousFrame
                                || frameInfo.xOffset != 0
                                || frameInfo.yOffset != 0
                                || frameInfo.width != webpImage.getWidth()
                                || frameInfo.height != webpImage.getHeight();

                // Start from the previous frame unless this frame replaces the whole image
                if (full && i > 0) {
                    // The preceding iteration stored this bitmap before moving on, so it holds the
                    // fully composed previous frame.
                    Bitmap prev = frameSlots[i - 1].bitmap;
                    canvas.drawBitmap(prev, 0, 0, null);
                }
                // Clear the frame region in canvas.
                if (!frameInfo.blendPreviousFrame) {
                    fillFrameRegion(canvas, frameInfo, sampleSize);
                }
                int frameWidth = frameInfo.width / sampleSize;
                int frameHeight = frameInfo.height / sampleSize;
                int frameLeft = frameInfo.xOffset / sampleSize;
                int frameTop = frameInfo.yOffset / sampleSize;

                // Render frame to canvas bitmap.
                if (frameWidth == 0 || frameHeight == 0) {
                    // A zero-size frame region draws nothing; the canvas is published as it is.
                    if (frameInfo.disposeBackgroundColor) {
                        fillFrameRegion(canvas, frameInfo, sampleSize);
                    }
                    slot.bitmap = bitmap;
                    slot.lock.notifyAll();
                    continue;
                }
                WebpFrame frame = webpImage.getFrame(i);
                try {
                    try {
                        Bitmap frameBitmap = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
                        frameBitmap.eraseColor(Color.TRANSPARENT);
                        frameBitmap.setDensity(canvas.getDensity());
                        frame.renderFrame(frameWidth, frameHeight, frameBitmap);
                        canvas.drawBitmap(frameBitmap, frameLeft, frameTop, null /* paint */);
                    } catch (IllegalStateException | IllegalArgumentException ex) {
                        Log.e("u", "Rendering of frame failed. Frame index: " + i + ", " + ex.getMessage(), ex);
                    }
                } finally {
                    frame.dispose();
                }

                if (frameInfo.disposeBackgroundColor) {
                    fillFrameRegion(canvas, frameInfo, sampleSize);
                }

                slot.bitmap = bitmap;
                slot.lock.notifyAll();
            }
        }
    }

    public final void fillFrameRegion(
            Canvas canvas, com.bumptech.glide.integration.webp.WebpFrameInfo frameInfo, int sampleSize) {
        // Offsets are divided as integers before widening to float, so edges round down: xOffset
        // 10 and width 25 with factor 3 give left 3 and right 11.
        float left = frameInfo.xOffset / sampleSize;
        float top = frameInfo.yOffset / sampleSize;
        float right = (frameInfo.xOffset + frameInfo.width) / sampleSize;
        float bottom = (frameInfo.yOffset + frameInfo.height) / sampleSize;
        canvas.drawRect(left, top, right, bottom, clearPaint);
    }

    public final int frameIndexAt(long positionUs) {
        synchronized (lock) {
            long playbackPosition;

            try {
                while (this.decoded == false) {
                    // Waits in long slices and checks stopped after each wake-up, so it can leave
                    // before decoding ends.
                    lock.wait(2_000_000L);
                    if (stopped) {
                        logError("getIndex, break decoding");
                        break;
                    }
                }
            } catch (InterruptedException e) {
                logError("getIndex(), Interrupted! (exception %s)", e.getMessage());
                Thread.currentThread().interrupt();
                throw new RuntimeException(e);
            }

            // Nothing decoded, or a zero total duration, maps every time to frame 0 and keeps the
            // divisions below from dividing by zero.
            if (this.frameCount == 0 || 0 == durationMs) {
                return 0;
            }

            // Counts whole passes through the animation; Java division truncates toward zero, so
            // any time strictly between minus one and one duration gives 0.
            final int loopCount = (int) (positionUs / durationMs);
            // With a loop count of 0 the position wraps around without limit; otherwise times past
            // the last loop, and negative times, are clamped to the end.
            if (0 != this.loopCount
                    && (loopCount >= this.loopCount || loopCount < 0)) {
                // We have finished all loops; just show the last frame.
                playbackPosition = durationMs - 1;
            } else {
                if (positionUs < 0) {
                    // Shift a negative position forward by whole loops
                    positionUs -= (loopCount - 1) * durationMs;
                }
                // Example: positionUs -2500 with duration 1000 gives loopCount -2, is shifted by
                // 3000 to 500, and 500 % 1000 keeps 500.
                playbackPosition = positionUs % durationMs;
            }
            int frameIndex = 0;
            // Counts the frames that end at or before the position: with starts 0, 100000, 300000,
            // 600000 a position of 150000 passes only the first end and gives index 1.
            for (int i = 0; i < frameCount; i++) {
                if (playbackPosition >= frameStartTimes[i + 1]) {
                    frameIndex++;
                } else {
                    break;
                }
            }
            return frameIndex;
        }
    }

    public final Bitmap getFrame(int i) {
        // Returns null before the decoding thread has created the slots, or for an index outside
        // them.
        if (frameSlots == null || i < 0 || i >= frameSlots.length) {
            return null;
        }
        FrameSlot slot = frameSlots[i];
        synchronized (slot.lock) {
            try {
                while (slot.bitmap == null) {
                    slot.lock.wait(2_000_000L);
                    if (stopped) {
                        logError("getRenderedFrame(%d), break decoding", i);
                        break;
                    }
                }
            } catch (InterruptedException e) {
                logError("getRenderedFrame(%d), Interrupted! (exception %s)", i, e.getMessage());
                Thread.currentThread().interrupt();
                throw new RuntimeException(e);
            }
            return slot.bitmap;
        }
    }

    @Override
    public final synchronized void release() {
        // Taking lock makes release wait while the decoding thread still runs; frame slots and
        // their bitmaps are left in place.
        synchronized (lock) {
            if (webpImage != null) {
                webpImage.dispose();
            }
            webpImage = null;
            frameCount = 0;
            durationMs = 0;
            frameStartTimes = null;
        }
    }

    @Override
    public final synchronized boolean requestFrame(long timeUs) {
        // Blocks until decoding finishes; an index equal to the last one sends nothing and returns
        // false.
        int index = frameIndexAt(timeUs);
        if (index != lastFrameIndex) {
            lastFrameIndex = index;
            Bitmap bitmap = getFrame(index);
            if (sink != null && bitmap != null) {
                sink.onSampleRead(bitmap, bitmap.getWidth(), bitmap.getHeight());
            }
            // Reports whether frames after this one remain.
            return (index + 1 < frameCount);
        } else {
            return false;
        }
    }

    @Override
    public final synchronized void seekTo(long timeUs) {
    }

    @Override
    public final synchronized void stop() {
        // Read by the render loop and both wait loops, which end between frames or after their
        // next wake-up.
        stopped = true;
    }
}
