/*
 * Runs the loading loop for an APNGDecoder. It marks loadState RUNNING, then repeatedly waits up
 * to 100 ms on queueLock, takes the requested frame indexes and fills those frames from the
 * decoder's PNG file cache. After each index it writes older in-memory frames to that cache and
 * recycles them until cachedFrameCount is back within maxCachedFrames. An index not found on disk
 * goes back on the queue. Only cancelled ends the loop, after which loadState becomes FINISHED and
 * stop() is woken.
 */
package com.torletro.cesar.media.apng;

import android.graphics.Bitmap;

import com.torletro.cesar.media.ApngErrorCallback;

public class LoadingThread implements Runnable {
    public final APNGDecoder decoder;

    public LoadingThread(APNGDecoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public final void run() {
        decoder.getClass();
        // set state = running
        synchronized (decoder.loadStateLock) {
            decoder.loadState = APNGDecoder.DecodeState.RUNNING;
        }
        do {
            // take index from queue
            int iIndex;
            synchronized (decoder.queueLock) {
                try {
                    decoder.getClass();
                    // Waits up to 100 ms or until getBitmap() or stop() notifies, so an idle queue
                    // is polled about ten times a second.
                    decoder.queueLock.wait(100L);
                } catch (InterruptedException e) {
                    // Interruption is only printed, and the loop goes on.
                    e.printStackTrace();
                }
                if (decoder.loadQueue.size() > 0) {
                    iIndex = (Integer) decoder.loadQueue.remove(0);
                } else {
                    iIndex = -1;
                }
            }

            // load bitmap (-1 as exit)
            while (-1 != iIndex) {
                if (decoder.cancelled) {
                    break;
                }
                // load cached bitmap
                Bitmap bitmap = null;
                try {
                    bitmap = decoder.fileCache.loadBitmap(iIndex, decoder.cacheKey);
                } catch (Throwable e) {
                    decoder.logFormatError("LoadingThread, exception at loadCachedBitmap: %s",
                            new Object[]{e.getMessage()});

                    ApngErrorCallback el = decoder.errorListener;
                    if (el != null) {
                        el.onError(e);
                    }

                    // A failing cache read cancels the whole decoder.
                    decoder.cancelled = true;
                }

                if (bitmap != null) {
                    // decoded from cached PNG
                    APNGDecoder.Frame frame = decoder.frames.get(iIndex);
                    frame.setBitmap(bitmap);

                    ++decoder.cachedFrameCount;
                } else {
                    // push index back to queue
                    synchronized (decoder.queueLock) {
                        // A miss goes back to the tail of the queue. When it is the only entry,
                        // draining stops and the thread returns to waiting instead of taking the
                        // same index straight back.
                        decoder.loadQueue.add(iIndex);

                        if (decoder.loadQueue.size() == 1) {
                            decoder.getClass();
                            break;
                        }

                        decoder.getClass();
                    }
                }

                // Eviction starts preloadCount frames behind the requested one and wraps: with 10
                // frames, index 1 and preloadCount 3, it starts at 8.
                int pIndex = iIndex - decoder.preloadCount;

                if (pIndex < 0) {
                    pIndex += decoder.frames.size();
                }

                if (decoder.cancelled) {
                    break;
                }

                // unload frames to release memory
                while (decoder.cachedFrameCount > decoder.maxCachedFrames) {
                    if (decoder.cancelled) {
                        break;
                    }

                    // cache previous bitmaps
                    if (pIndex != iIndex) {
                        APNGDecoder.Frame pFrame = decoder.frames.get(pIndex);
                        Bitmap pBitmap = pFrame.bitmap;

                        if (pBitmap != null) {
                            decoder.fileCache.cacheBitmap(pIndex, pBitmap, decoder.cacheKey);

                            pFrame.bitmap.recycle();
                            pFrame.bitmap = null;

                            --decoder.cachedFrameCount;
                        }
                    }

                    ++pIndex;
                    if (pIndex >= decoder.frames.size()) {
                        pIndex -= decoder.frames.size();
                    }
                }
                // get next index
                synchronized (decoder.queueLock) {
                    iIndex = decoder.loadQueue.size() > 0 ? (Integer) decoder.loadQueue.remove(0) : -1;
                }
            }

        } while (!decoder.cancelled);


        // set state = finished
        synchronized (decoder.loadStateLock) {
            // FINISHED together with notifyAll lets stop() return.
            decoder.loadState = APNGDecoder.DecodeState.FINISHED;
            decoder.loadStateLock.notifyAll();
        }

        decoder.getClass();
    }
}
