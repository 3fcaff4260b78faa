/*
 * Plays a GIF as a timed frame sequence. The constructor starts a thread that loads the file at
 * the given sample size and, under lock, fills the frame start times, total duration and loop
 * count, then sets decodeFinished and notifies. indexForTime waits for that and maps a time to a
 * frame index. requestFrame sends that frame's bitmap to the sink together with the decoder's
 * width and height. release closes the decoder and marks decoding finished.
 */
package com.torletro.cesar.media;

import android.graphics.Bitmap;
import android.util.Log;

import com.torletro.cesar.media.animationGIF.GifDecoder;
import com.torletro.cesar.mediamanager.ImageSink;

import java.util.Locale;

/**
 * GifPlayback Animation
 * PlaybackSession class Start a decoding thread asynchronously
 * It has these major functions: release, requestFrame, seekTo, stop ,addSink
 * Core functions are the requestFrame and indexForTime
 *
 */
public class GifPlaybackSession implements ImagePlaybackSession {
    public GifPlaybackSession(String filePath, int sampleSize) {
        this.filePath = filePath;
        this.sampleSize = sampleSize;

        (new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    // If release already ran and set decodeFinished, the thread loads nothing, so
                    // a released session never gets a decoder.
                    if (decodeFinished) {
                        return;
                    }
                    decoder = new GifDecoder();
                    try {
                        // A false load result is handled like an exception: the decoder is
                        // released, and frameCount and durationMs stay 0.
                        if (decoder.load(sampleSize, filePath)) {
                            frameCount = decoder.frameCount;
                            frameStartTimes = new long[1 + frameCount];
                            long startTime = 0;
                            for (int i = 0; i < frameCount; i++) {
                                // Each frame's delay is multiplied by 1000 and added to the
                                // running start, so frameStartTimes[i] sums the scaled delays of
                                // all frames before i.
                                long durationMs = (0 == decoder.frameCount) ? -1 : ((long) decoder.frameDelays[i % decoder.frameCount]) * 1000;
                                frameStartTimes[i] = startTime;
                                startTime += durationMs;
                            }
                            durationMs = startTime;
                            frameStartTimes[frameCount] = startTime;
                            loopCount = decoder.loopCount;
                        } else {
                            log("Error to read GIF file");
                            releaseDecoder();
                        }
                    } catch (Exception e) {
                        log("  Fail to setup decoder: %s", e.getMessage());
                        releaseDecoder();
                    }
                    decodeFinished = true;
                    lock.notifyAll();
                }
            }
        })).start();
    }

    /**
     * Also sets decodeFinished and notifies, so a loader thread that has not yet taken the lock
     * skips loading and a thread waiting in indexForTime goes on.
     */
    public final synchronized void release() {
        synchronized (lock) {
            releaseDecoder();
            decodeFinished = true;
            lock.notifyAll();
        }
    }

    /**
     * Returns false when the frame is unchanged or no decoder exists; otherwise the frame goes to
     * the sink, and the result says whether later frames remain.
     */
    public final synchronized boolean requestFrame(long presentationTimeUs) {
        int index = indexForTime(presentationTimeUs);
        if (index != lastIndex) {
            lastIndex = index;
        } else {
            return false;
        }

        // Get the bitmap at this time.
        if (null == decoder) {
            return false;
        }
        Bitmap bitmap = decoder.getFrame(index);
        if (null != sink && null != bitmap) {
            sink.onSampleRead(bitmap, decoder.width, decoder.height);
        }
        return index + 1 < frameCount;
    }

    public final synchronized void seekTo(long presentationTimeUs) {
    }

    /**
     * Only sets stopped and wakes waiters; the decoder stays in place until release.
     */
    public final void stop() {
        synchronized (lock) {
            stopped = true;
            lock.notifyAll();
        }
    }

    public final synchronized void addSink(ImageSink sink) {
        this.sink = sink;
    }

    /**
     * Recalculate index for time
     *
     * @param timeUs presentation time in microseconds
     * @return index of the frame shown at that time
     */
    public final int indexForTime(long timeUs) {
        synchronized (lock) {
            // Need to do gif decoding first.
            while (!decodeFinished) {
                try {
                    lock.wait(2000000);
                    if (stopped) {
                        log("getIndex, break decoding");
                        break;
                    }
                } catch (InterruptedException e) {
                    log("getIndex(), Interrupted! (exception %s)", e.getMessage());
                    // Restore the interrupted status
                    Thread.currentThread().interrupt();
                    throw new RuntimeException(e);
                }
            }
            // A failed or released load leaves both fields at zero, so every time maps to frame 0.
            if (0 == frameCount || 0 == durationMs)
                return 0;
            int loop = (int) (timeUs / durationMs);
            // With durationMs 300 and loopCount 2, time 700 is loop 2 and holds at 299, inside the
            // last frame; time 400 is loop 1 and becomes 100.
            if (0 != loopCount && (loop >= loopCount || loop < 0)) {
                timeUs = durationMs - 1;
            } else {
                if (timeUs < 0) {
                    // A negative time is raised by whole loops: -100 with a loop of 300 gives loop
                    // -1 and a time of 200.
                    timeUs = timeUs - (--loop) * durationMs;
                }
                timeUs = timeUs % durationMs;
            }

            // Finds the first frame whose following start lies after the time; the array's extra
            // last slot keeps i + 1 in range.
            int i = 0;
            for (; i < frameCount; i++) {
                if (timeUs < frameStartTimes[i + 1])
                    break;
            }
            return i;
        }
    }

    //Release frame then free buffer
    public final void releaseDecoder() {
        if (null != decoder) {
            decoder.close();
        }
        // Zeroing frameCount and durationMs makes indexForTime return frame 0 afterwards.
        decoder = null;
        frameCount = 0;
        durationMs = 0;
        frameStartTimes = null;
    }

    public final void log(String format, Object... args) {
        final String prefix = "[" + hashCode() + "] ";
        Log.e("d", prefix + String.format(Locale.US, format, args));
    }

    public final String filePath;
    public final int sampleSize;
    public int frameCount;
    public long durationMs;
    public long[] frameStartTimes;
    public int loopCount;
    public GifDecoder decoder = null;
    public boolean decodeFinished = false;
    /**
     * Starts at -1 so that the first requestFrame always delivers a frame.
     */
    public int lastIndex = -1;
    public ImageSink sink = null;
    /**
     * Monitor for the load wait and notifications; separate from the session monitor that the
     * synchronized methods use.
     */
    public final Object lock = new Object();
    public boolean stopped = false;
}
