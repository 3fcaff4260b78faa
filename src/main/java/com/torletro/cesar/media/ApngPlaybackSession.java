/*
 * Plays an APNG as a timed frame sequence. Each constructor starts a background DecoderSetupTask,
 * which decodes the file and, under lock, fills frameCount, durationMs, frameStartTimes and the
 * loop settings, then sets decodeFinished and wakes waiters. indexForTime blocks on lock until
 * that setup ends or stop is called, then maps a time to a frame index. requestFrame uses that
 * index to push the frame's bitmap to the sink given to addSink. release recycles the decoded
 * bitmaps and clears the timing state.
 */
package com.torletro.cesar.media;

import android.graphics.Bitmap;
import android.util.Log;

import com.torletro.cesar.media.apng.APNGDecoder;
import com.torletro.cesar.mediamanager.ImageSink;
import com.torletro.cesar.movie.MediaImage;

import java.util.Locale;

public class ApngPlaybackSession implements ImagePlaybackSession {
    /**
     * With no image data, still mode is never used, loopType stays 0 and the loop count comes from
     * the decoder.
     */
    public ApngPlaybackSession(String filePath, int sampleSize, boolean cacheEnabled) {
        this.imageData = null;
        this.filePath = filePath;
        this.sampleSize = sampleSize;
        this.cacheEnabled = cacheEnabled;

        (new Thread(new DecoderSetupTask(this))).start();
    }

    /**
     * Takes the path, still mode, loop settings and animation duration from imageData, which must
     * be non-null because its path is read here.
     */
    public ApngPlaybackSession(MediaImage.ImageData imageData, int sampleSize, boolean cacheEnabled) {
        this.imageData = imageData;
        this.filePath = imageData.getFilePath();
        this.sampleSize = sampleSize;
        this.cacheEnabled = cacheEnabled;

        (new Thread(new DecoderSetupTask(this))).start();
    }

    public final synchronized void release() {
        releaseDecoder();
    }

    /**
     * Returns false without touching the sink when the time maps to the same frame as the previous
     * call. Otherwise it pushes that frame's bitmap, if a decoder and a sink exist, and returns
     * whether frames follow it: with 4 frames, index 3 returns false.
     */
    public final synchronized boolean requestFrame(long presentationTimeUs) {
        int index = indexForTime(presentationTimeUs);
        if (index != lastIndex){
            lastIndex = index;
        }else return false;

        // Get the bitmap at this time.
        APNGDecoder decoder = this.decoder;
        Bitmap bitmap = null != decoder ? decoder.getBitmap(index) : null;
        ImageSink imageSink = this.sink;
        if (null != imageSink && null != bitmap)
            imageSink.onSampleRead(bitmap, bitmap.getWidth(), bitmap.getHeight());
        return index+1 < frameCount;
    }

    public final synchronized void seekTo(long presentationTimeUs) {
    }

    /**
     * Not synchronized on the session, so it can run while requestFrame holds the monitor and
     * waits inside indexForTime; setting stopped under lock and notifying lets that wait end.
     */
    @Override
    public final void stop() {
        synchronized (lock) {
            stopped = true;
            lock.notifyAll();
        }
        APNGDecoder decoder = this.decoder;
        if (null != decoder) {
            decoder.stop();
        }
    }

    public final synchronized void addSink(ImageSink sink) {
        this.sink = sink;
    }

    /**
     * Maps a time in microseconds to a frame; the frame times are in milliseconds, so the time is
     * brought to milliseconds first.
     */
    public final int indexForTime(long timeUs) {
        synchronized (lock) {
            // Need to do APNG decoding first.
            while (!decodeFinished && !stopped) {
                try {
                    // Each wait is capped at 2,000,000 ms, and stopped is checked before each wait
                    // and after a wake-up.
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
            // Without frames or with a zero total duration every time maps to frame 0; this
            // includes a failed setup, because releaseDecoder zeroes both fields.
            if (0 == frameCount || 0 == this.durationMs)
                return 0;
            else if (null != imageData && imageData.getStillMode()) {
                // A negative stored index picks a default still frame: the last frame for loop
                // type 1, the first for type 2, and the middle one otherwise, e.g. frame 2 of 5.
                int stillIndex = imageData.getStillIndex();
                if (stillIndex < 0) {
                    if (1 == this.loopType) {
                        stillIndex = frameCount - 1;
                    } else if (2 != this.loopType) {
                        stillIndex = frameCount / 2;
                    } else {
                        stillIndex = 0;
                    }
                }
                return stillIndex;
            }
            // From here on timeUs holds milliseconds: 1,250,000 us with a 500 ms loop becomes 1250
            // ms, loop 2, and 250 ms into the loop.
            timeUs /= 1000;
            int loop = (int) (timeUs / this.durationMs);
            // With a nonzero loop count, a time past the last allowed loop or before zero holds
            // the animation: loop type 2 goes to time 0, any other type to the start of the last
            // frame.
            if (this.loopCount != 0 && (loop >= this.loopCount || loop < 0)) {
                timeUs = 2 == this.loopType ? 0 : this.frameStartTimes[frameCount - 1];
            } else {
                // A negative time is shifted up by whole loops: -100 ms with a 500 ms loop gives
                // loop -1, and -100 + 500 = 400 ms.
                if (timeUs < 0) {
                    loop--;
                    timeUs = timeUs - loop * this.durationMs;
                }
                timeUs = timeUs % this.durationMs;
            }

            // Finds the first frame whose following start lies after the time; frameStartTimes has
            // frameCount + 1 entries, so i + 1 stays in range. With starts {0, 100, 300, 500}, 250
            // ms gives frame 1.
            int i;
            for (i = 0; i < frameCount; i++) {
                if (timeUs < this.frameStartTimes[i + 1]) {
                    break;
                }
            }
            return i;
        }
    }

    /**
     * Recycles each decoded bitmap while holding that frame's own lock, then clears the list and
     * zeroes the timing fields, so indexForTime returns frame 0 afterwards.
     */
    public final void releaseDecoder() {
        if (null != decoder) {
            for (APNGDecoder.Frame frame : decoder.frames) {
                synchronized (frame.lock) {
                    if (null != frame.bitmap && !frame.bitmap.isRecycled()) {
                        frame.bitmap.recycle();
                    }
                }
            }
            decoder.frames.clear();
        }
        decoder = null;
        frameCount = 0;
        durationMs = 0;
        frameStartTimes = null;
    }

    /**
     * Logs at error level, prefixed with this session's hash code so lines from concurrent
     * sessions can be told apart.
     */
    public final void log(String format, Object... args) {
        final String prefix = "[" + hashCode() + "] ";
        Log.e("c", prefix + String.format(Locale.US, format, args));
    }

    public final String filePath;
    public final int sampleSize;

    public int frameCount;
    /**
     * Length of one loop in ms; equal to the last entry of frameStartTimes.
     */
    public long durationMs;
    /**
     * Start of each frame in ms, plus the end of the loop at index frameCount.
     */
    public long[] frameStartTimes;
    public final MediaImage.ImageData imageData;
    /**
     * Number of loops to play; 0 lets indexForTime repeat without end.
     */
    public int loopCount;
    public final boolean cacheEnabled;
    public APNGDecoder decoder = null;
    public int loopType = 0;
    /**
     * Set by the setup task after success and after a caught failure; indexForTime waits on lock
     * until it is true.
     */
    public boolean decodeFinished = false;
    /**
     * Starts at -1 so that the first requestFrame always delivers a frame.
     */
    public int lastIndex = -1;
    public ImageSink sink = null;
    /**
     * Guards the decode state and serves as the monitor for the setup wait; it is separate from
     * the session monitor that the synchronized methods use.
     */
    public final Object lock = new Object();
    public boolean stopped = false;
}
