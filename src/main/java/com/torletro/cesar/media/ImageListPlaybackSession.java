/*
 * Serves a list of image files as frames keyed by presentation time: each time maps to one index,
 * and that image is decoded on a background thread into a bitmap, handed to an ImageSink and kept
 * as the current frame. requestFrame is the main path: it cancels or waits out any decode of
 * another index, starts a decode when the wanted one is not already held, waits for it, publishes
 * the result and starts decoding the following index ahead of time. seekTo only starts a decode,
 * stop raises the cancel flags, and release blocks later decodes, waits for one under way and
 * recycles both held bitmaps. Decoder state (mDecoding, mDecodingIndex, mDecodedIndex,
 * mDecodedBitmap) is shared with the decode thread under mDecodeSyncObject, whose notifyAll wakes
 * the waiting caller, while the public methods also synchronize on the instance.
 */
package com.torletro.cesar.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import com.torletro.cesar.editingmanager.EditingManager;
import com.torletro.cesar.mediamanager.ImageSink;
import com.torletro.cesar.renderengine.ErrorHandler;
import com.torletro.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ImageListPlaybackSession implements ImagePlaybackSession {

    private static final String TAG = "ImageListPlaybackSession";
    private static final boolean DEBUG_LOG = false;
    private final static boolean DEBUG_LOG_TIMING = false;
    /**
     * Passed to Object.wait on mDecodeSyncObject, which counts milliseconds; each wait loop gives
     * up after one such wait if a decode is still marked under way.
     */
    private final static long WAIT_TIMEOUT = 2 * 1000000;
    /**
     * Default time each image stays up, in the same unit as the presentationTimeUs values; with
     * 100000, times 0 to 99999 map to index 0.
     */
    private static final long DEFAULT_FRAME_INTERVAL_US = 100000;

    private final long mFrameInterval;
    private final List<String> mImagePaths;
    private final boolean mProductionMode;
    private final int mMaxSize;
    private final float mScalingFactor;

    /**
     * Index of the image last handed to the sink; -1 until the first frame, so the first
     * requestFrame never matches it.
     */
    private int mCurrentIndex = -1;
    private Bitmap mCurrentBitmap = null;
    private ImageSink mSink = null;
    /**
     * Result of the latest finished decode not yet taken by requestFrame; index -1 and bitmap null
     * mean none is held.
     */
    private Bitmap mDecodedBitmap = null;
    private int mDecodedIndex = -1;
    private Thread mDecodingThread = null;
    private final Object mDecodeSyncObject = new Object();
    /**
     * Set only while decodeImage holds the lock; it and mDecoding are reset in the same locked
     * block just before notifyAll.
     */
    private int mDecodingIndex = -1;
    private boolean mDecoding = false;
    /**
     * Set by stop and cleared by each decode thread as it starts; while set, requestFrame starts
     * no decode of its own and delivers no frame.
     */
    private boolean mBreakDecoding;
    private boolean mReleased = false;
    /**
     * One options object is reused by every decode; its mCancel field is the cancel signal raised
     * by stop and requestFrame, checked after the bounds pass and before the full decode.
     */
    private final BitmapFactory.Options mBitmapOptions = new BitmapFactory.Options();

    public ImageListPlaybackSession(String path,
                             int maxSize, boolean productionMode) {
        this(Collections.singletonList(path), maxSize, productionMode);
    }

    public ImageListPlaybackSession(List<String> imagePaths,
                             int maxSize, boolean productionMode) {
        this(imagePaths, maxSize, DEFAULT_FRAME_INTERVAL_US, productionMode);
    }

    public ImageListPlaybackSession(List<String> imagePaths,
                             int maxSize, long frameInterval, boolean productionMode) {
        // Copied and wrapped, so later changes to the caller's list do not shift indices.
        mImagePaths = Collections.unmodifiableList(new ArrayList<>(imagePaths));
        mMaxSize = maxSize;
        mFrameInterval = frameInterval;
        // When total memory is above the threshold, the preview thresholds in decodeImage are
        // raised by half, so images are downsampled less.
        final long totalMemory = EditingManager.getTotalMemory();
        if (totalMemory > 5242880000L) {
            mScalingFactor = 1.5F;
        } else {
            mScalingFactor = 1.0F;
        }
        mProductionMode = productionMode;
        debugLog("ImagePlaybackSession, count %d, max size %d, frame interval %d, productionMode %b, scalingFactor %f (TotalMemory %d)",
                mImagePaths.size(), maxSize, frameInterval, productionMode, mScalingFactor, totalMemory);
    }

    /**
     * Each call starts a new thread and overwrites mDecodingThread. The thread clears both cancel
     * flags before decoding, so a stop() issued before it runs is undone. The decode counts as
     * under way (mDecoding) from here, before its thread runs, until the thread clears it.
     */
    private void createDecodeImageThread(final int index) {
        debugLog("createDecodeImageThread for index %d", index);
        mDecoding = true;
        mDecodingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                mBreakDecoding = false;
                mBitmapOptions.mCancel = false;
                try {
                    decodeImage(index);
                } catch (IOException e) {
                    // Only IOException is wrapped; an OutOfMemoryError from decodeImage leaves the
                    // thread unchanged.
                    throw new RuntimeException(e);
                }
            }
        });
        mDecodingThread.start();
    }

    private void debugError(String msg, Object... args) {
        Log.e(TAG, tagString() + String.format(Locale.US, msg, args));
    }

    private void debugLog(String msg, Object... args) {
        if (DEBUG_LOG) {
            Log.d(TAG, tagString() + String.format(Locale.US, msg, args));
        }
    }

    private void debugLogTiming(String msg, Object... args) {
        if (DEBUG_LOG_TIMING) {
            Log.d(TAG, tagString() + String.format(Locale.US, msg, args));
        }
    }

    private void decodeImage(int index) throws IOException {
        // The whole decode runs under the lock, so a second decode thread waits here until this
        // one has notified.
        synchronized (mDecodeSyncObject) {
            mDecoding = true;
            mDecodingIndex = index;
            debugLog("decodeImage (%d)", index);
            final File sampleFile = getImageFile(index);
            if (sampleFile != null) {
                mBitmapOptions.inSampleSize = 1;
                // Bounds-only pass: fills outWidth and outHeight without allocating pixels, so the
                // sample size can be chosen from the real size.
                mBitmapOptions.inJustDecodeBounds = true;
                final String path = sampleFile.getAbsolutePath();
                BitmapFactory.decodeFile(path, mBitmapOptions);
                if (mBitmapOptions.mCancel) {
                    debugLog("decodeImage (%d), cancel the decoding", index);
                } else {
                    final int origWidth = mBitmapOptions.outWidth;
                    final int origHeight = mBitmapOptions.outHeight;
                    final int longerSide = Math.max(origWidth, origHeight);
                    // Example: a 3000x2000 image with mMaxSize 1000 gives ratio 3.0.
                    final float ratio = (float) longerSide / mMaxSize;
                    // Preview uses power-of-two subsampling. With scaling factor 1.0, ratio 3.0
                    // passes the 2.0 threshold and picks 4, giving 750x500; with 1.5 it fails the
                    // 3.0 threshold and picks 2, giving 1500x1000.
                    if (!mProductionMode) {
                        mBitmapOptions.inScaled = true;
                        if (ratio > 4.0F * mScalingFactor) {
                            mBitmapOptions.inSampleSize = 8;
                        } else if (ratio > 2.0F * mScalingFactor) {
                            mBitmapOptions.inSampleSize = 4;
                        } else if (ratio > 1.0F * mScalingFactor) {
                            mBitmapOptions.inSampleSize = 2;
                        } else {
                            mBitmapOptions.inSampleSize = 1;
                        }
                    } else {
                        // Production decodes at full resolution and scales by inTargetDensity /
                        // inDensity, so the longer side lands at mMaxSize; 3000x2000 with mMaxSize
                        // 1000 becomes about 1000x667.
                        mBitmapOptions.inSampleSize = 1;
                        if (longerSide > mMaxSize) {
                            mBitmapOptions.inDensity = longerSide;
                            mBitmapOptions.inTargetDensity = mMaxSize;
                            mBitmapOptions.inScaled = true;
                        } else {
                            // Images within the limit keep their size.
                            mBitmapOptions.inScaled = false;
                        }
                    }

                    debugLog("decodeImage (%d), path %s, orig size %dx%d, maxSize %d, inSample %d (%f)",
                            index, path, origWidth, origHeight, mMaxSize, mBitmapOptions.inSampleSize, ratio);
                    mBitmapOptions.inJustDecodeBounds = false;
                    mBitmapOptions.inDither = true;
                    mBitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    // Any unclaimed earlier result is recycled here, so a prefetched bitmap is
                    // lost once a decode of another index starts.
                    if (mDecodedBitmap != null && !mDecodedBitmap.isRecycled()) {
                        mDecodedBitmap.recycle();
                    }
                    mDecodedBitmap = null;
                    mDecodedIndex = -1;

                    // Second cancel check, after the bounds pass, so a request for another index
                    // can skip the costly full decode.
                    if (mBitmapOptions.mCancel) {
                        debugLog("decodeImage (%d), cancel the decoding", index);
                    } else {
                        try {
                            mDecodedBitmap = BitmapFactory.decodeFile(path, mBitmapOptions);
                        } catch (OutOfMemoryError e) {
                            final StringBuilder sb = new StringBuilder();
                            sb.append(StringUtils.getMemoryUsage());
                            sb.append(" Size:").append(origWidth).append('x').append(origHeight);
                            sb.append(" Max:").append(mMaxSize);
                            sb.append(" SampleSize:").append(mBitmapOptions.inSampleSize);
                            sb.append(" Path:").append(path);
                            // State is reset and waiters woken before rethrowing, so requestFrame
                            // and release do not wait out the full timeout; the message adds
                            // memory use, sizes and path.
                            mDecodingIndex = -1;
                            mDecoding = false;
                            mDecodeSyncObject.notifyAll();
                            throw new OutOfMemoryError(sb.toString());
                        }

                        if (mDecodedBitmap != null) {
                            mDecodedIndex = index;
                            final Bitmap.Config config = mDecodedBitmap.getConfig();
                            // An image decoded in another config is reported through ErrorHandler
                            // and replaced by a 16x16 black bitmap, so the frame still resolves
                            // for this index.
                            if (Bitmap.Config.ARGB_8888 != mDecodedBitmap.getConfig()) {
                                debugError("decodeImage (%d), path %s, decoded config (%s) is not ARGB_8888",
                                        index, path, config);
                                ErrorHandler.notifyError(ErrorHandler.createErrorInfo(ErrorHandler.MediaErrorType.MEDIA_ERROR_UNSUPPORTED,
                                        ErrorHandler.ErrorExtra.EXTRA_IMAGE, String.format("Invalid config %s for image %s", config, path), path, null));
                                mDecodedBitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
                                mDecodedBitmap.eraseColor(Color.BLACK);
                            } else {
                                debugLog("decodeImage (%d), path %s, done with size %dx%d, config %s, hasAlpha %b",
                                        index, path, mDecodedBitmap.getWidth(), mDecodedBitmap.getHeight(), config, mDecodedBitmap.hasAlpha());
                            }
                        } else {
                            // mDecodedIndex stays -1, so the waiting requestFrame wakes and
                            // delivers no frame.
                            debugLog("decodeImage (%d), path %s, failed. mDecodedBitmap == null", index, path);
                        }
                    }
                }
            }
            // Reached on every non-throwing path, including a missing file or a cancel, so waiters
            // are woken.
            mDecodingIndex = -1;
            mDecoding = false;
            mDecodeSyncObject.notifyAll();
        }
    }

    /**
     * Returns null, which skips the decode, after release, for an index past the end, for an empty
     * path or for a file that does not exist.
     */
    private File getImageFile(int index) {
        if (mReleased) {
            debugLog("getImageFile, but session was released");
            return null;
        }
        if (index >= mImagePaths.size()) {
            debugLog("getImageFile, index %d is out of count %d", index, mImagePaths.size());
            return null;
        }
        final String path = mImagePaths.get(index);
        if (StringUtils.isEmpty(path)) {
            debugLog("getImageFile, path is empty at index %d", index);
            return null;
        }
        final File file = new File(path);
        if (!file.exists()) {
            debugLog("getImageFile, path %s is not found", path);
            return null;
        }
        debugLog("getImageFile, index %d, path %s", index, path);
        return file;
    }

    private int getIndex(long presentationTimeUs) {
        final int count = mImagePaths.size();
        // The cast binds before %, so the frame number is truncated to int first. Example:
        // interval 100000 and time 350000 give frame 3, which with 2 images is index 1; -150000
        // gives -1 % 2 = -1, shifted to 1. An empty list makes count 0 and the % throws
        // ArithmeticException.
        int index = (int) (presentationTimeUs / mFrameInterval) % count;
        if (index < 0) {
            index += count;
        }
        return index;
    }

    private String tagString() {
        // Prefixes log lines with the identity hash so several sessions can be told apart.
        return '[' + String.valueOf(this.hashCode()) + "] ";
    }

    @Override
    public synchronized void addSink(ImageSink sink) {
        debugLog("addSink");
        mSink = sink;
        debugLog("addSink END");
    }

    @Override
    public synchronized void release() {
        debugLog("release");
        // Set first, so any decode thread started later finds no file and ends without decoding.
        mReleased = true;
        synchronized (mDecodeSyncObject) {
            // Waits for a decode under way before recycling, since the decode thread writes
            // mDecodedBitmap; one timed-out wait ends the loop.
            while (mDecodingThread != null && mDecoding) {
                debugLog("release, wait for thread");
                try {
                    mDecodeSyncObject.wait(WAIT_TIMEOUT);
                    if (mDecoding) {
                        debugError("release, waiting for DecodingThread time out");
                        break;
                    }
                } catch (InterruptedException e) {
                    debugError("release(), Interrupted at waiting for thread! (exception %s)",
                            e.getMessage());
                    Thread.currentThread().interrupt();
                    throw new RuntimeException(e);
                }
            }
        }
        debugLog("release, thread is done");
        // This also recycles the bitmap last handed to the sink.
        if (mCurrentBitmap != null) {
            if (!mCurrentBitmap.isRecycled()) {
                mCurrentBitmap.recycle();
            }
            mCurrentBitmap = null;
        }
        if (mDecodedBitmap != null) {
            if (!mDecodedBitmap.isRecycled()) {
                mDecodedBitmap.recycle();
            }
            mDecodedBitmap = null;
        }
        debugLog("release END");
    }

    @Override
    public synchronized boolean requestFrame(long presentationTimeUs) throws IOException {
        final long start = System.currentTimeMillis();
        final int index = getIndex(presentationTimeUs);
        debugLogTiming("requestFrame: presentationTimeUs %d, index %d", presentationTimeUs, index);
        boolean processNext = false;

        // Same image as the current frame: nothing is decoded or sent, and false is returned.
        if (index == mCurrentIndex) {
            debugLogTiming("requestFrame: presentationTimeUs %d, using old sample", presentationTimeUs);
        } else {
            // Raised without the lock, so a decode of a different index stops at its next check
            // instead of being waited out in full.
            if (-1 != mDecodingIndex && mDecodingIndex != index) {
                debugLogTiming("requestFrame, cancel the DecodingThread (target %d, decoding %d)",
                        index, mDecodingIndex);
                mBitmapOptions.mCancel = true;
            }

            // Waits for a decode under way, which may be a prefetch of exactly this index.
            synchronized (mDecodeSyncObject) {
                while (mDecodingThread != null && mDecoding) {
                    debugLogTiming("requestFrame, waiting for DecodingThread");
                    try {
                        //Wait until the previous decoding is finished
                        mDecodeSyncObject.wait(WAIT_TIMEOUT);
                        if (mDecoding) {
                            debugError("requestFrame, waiting for DecodingThread time out");
                            break;
                        }
                    } catch (InterruptedException e) {
                        debugError("requestFrame(), Interrupted at waiting for DecodingThread! (exception %s)",
                                e.getMessage());
                        Thread.currentThread().interrupt();
                        throw new RuntimeException(e);
                    }
                }
            }

            //Create new thread only if we don't have decoded bitmap
            if (index != mDecodedIndex && !mBreakDecoding) {
                // Skipped when the wanted bitmap is already held from a prefetch or seekTo, or
                // while stop's flag is still set.
                createDecodeImageThread(index);
            }

            synchronized (mDecodeSyncObject) {
                // Every exit is a single break, so at most one timed wait happens. The checks
                // below then decide whether a frame was actually obtained. A decode that already
                // ended without this frame (a missing file, a cancel, a release) is not waited for.
                while (index != mDecodedIndex && mDecoding) {
                    try {
                        mDecodeSyncObject.wait(WAIT_TIMEOUT);
                        if (mBreakDecoding) {
                            debugError("requestFrame, break decoding");
                            break;
                        } else if (index == mDecodedIndex) {
                            break;
                        } else {
                            debugError("requestFrame, time out");
                            break;
                        }
                    } catch (InterruptedException e) {
                        debugError("requestFrame(), Interrupted at waiting for breaking decoding! (exception %s)",
                                e.getMessage());
                        Thread.currentThread().interrupt();
                        throw new RuntimeException(e);
                    }
                }
            }

            // A frame counts only when the decoded index matches and stop has not been called
            // since the decode thread started.
            if (index == mDecodedIndex && !mBreakDecoding) {
                if (mSink != null && mDecodedBitmap != null) {
                    mSink.onSampleRead(mDecodedBitmap, mDecodedBitmap.getWidth(), mDecodedBitmap.getHeight());
                }
                mCurrentIndex = mDecodedIndex;
                mCurrentBitmap = mDecodedBitmap;
                // Mark the current index and bitmap
                // and reset the (index<-1) and (bitmap<-null)
                // so they are ready for the next thread to create
                mDecodedIndex = -1;
                // Without clearing this, the next decode would recycle mDecodedBitmap at its
                // start, which is now the current bitmap held by the sink.
                mDecodedBitmap = null;
                // Prefetches the following image; the last index does not wrap to 0, so true is
                // returned only when a prefetch was started.
                int nextIndex = index + 1;
                if (nextIndex < mImagePaths.size()) {
                    debugLogTiming("requestFrame: presentationTimeUs %d, process next image %d", presentationTimeUs, nextIndex);
                    processNext = true;
                    createDecodeImageThread(nextIndex);
                }
            }
        }
        debugLogTiming("requestFrame: presentationTimeUs %d, %dms End", presentationTimeUs, System.currentTimeMillis() - start);
        return processNext;
    }

    @Override
    public synchronized void seekTo(long presentationTimeUs) throws IOException {
        debugLogTiming("seekTo: presentationTimeUs %d", presentationTimeUs);
        // Only starts a decode, without waiting or cancelling; its thread blocks on the lock
        // behind any decode under way, and its clearing of the cancel flags lets decoding resume
        // after stop.
        final int index = getIndex(presentationTimeUs);
        if (index == mCurrentIndex) {
            debugLogTiming("seekTo: presentationTimeUs %d, do nothing", presentationTimeUs);
        } else if (index != mDecodedIndex) {
            createDecodeImageThread(index);
        }
        debugLogTiming("seekTo: presentationTimeUs %d, End", presentationTimeUs);
    }

    @Override
    public synchronized void stop() {
        debugLog("stop");
        // No thread is interrupted or waited for; decodeImage checks mCancel after its bounds pass
        // and before the full decode, and the next decode thread to start clears both flags.
        mBreakDecoding = true;
        mBitmapOptions.mCancel = true;
    }
}
