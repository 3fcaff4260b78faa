/*
 * Plays a numbered sequence of still image files as timed frames, decoding each frame into a
 * Bitmap on a short-lived background thread. frameIndexAt maps a playback time to an image index.
 * seekTo starts a decode for that index, and requestFrame waits for the wanted frame, hands it to
 * the sink, then starts decoding the following image ahead of time. decodeImage publishes its
 * result through decodedBitmap and decodedIndex while holding lock, clears pendingIndex and
 * decoding, and wakes every waiter; stop sets stopped and the decode cancel flag, while release
 * waits for a running decode and recycles both held bitmaps.
 */
package com.torletro.cesar.media;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.torletro.cesar.editingmanager.EditingManager;
import com.torletro.cesar.mediamanager.ImageSink;
import com.torletro.cesar.movie.MediaImage;
import com.torletro.cesar.renderengine.ErrorHandler;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import app.files.StringUtil;

public class ImageSequencePlayer implements ImagePlaybackSession {
    public final MediaImage.ImageData imageData;
    public final int targetSize;
    /**
     * Multiplier on the downsampling thresholds in decodeImage: 1.5 when the device reports more
     * than 5000 MiB of total memory, otherwise 1.0.
     */
    public final float memoryScale;
    /**
     * When true, decodeImage scales through the BitmapFactory density fields so the long side
     * lands exactly on targetSize, instead of picking a power-of-two inSampleSize.
     */
    public final boolean useDensityScaling;
    public boolean stopped;
    /**
     * Index of the frame last handed to the sink and held in currentBitmap; -1 before the first
     * frame.
     */
    public int currentIndex = -1;
    public Bitmap currentBitmap = null;
    public ImageSink sink = null;
    /**
     * Result of the most recent finished decode, not yet taken by requestFrame; decodedIndex names
     * its frame and stays -1 while it holds no usable frame.
     */
    public Bitmap decodedBitmap = null;
    public int decodedIndex = -1;
    public Thread decodingThread = null;
    /**
     * Guards the decode state fields. decodeImage holds it for the whole decode, so any thread
     * entering a synchronized block on it blocks until a running decode ends.
     */
    public final Object lock = new Object();
    /**
     * Index being decoded or requested, -1 when idle; requestFrame keeps waiting only while this
     * still equals its wanted index.
     */
    public int pendingIndex = -1;
    public boolean decoding = false;
    public boolean released = false;
    /**
     * Shared by every decode, so settings such as inDensity or inPremultiplied left by one decode
     * carry into the next unless decodeImage sets them again. Its mCancel flag lets stop and
     * requestFrame abort a decode.
     */
    public final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    public ImageSequencePlayer(final MediaImage.ImageData imageData, final int targetSize, final boolean useDensityScaling) {
        this.imageData = imageData;
        this.targetSize = targetSize;
        // EditingManager.totalMemory caches the device total across players and is queried from
        // ActivityManager only while it is zero or negative; if the service is unavailable it
        // stays that way and memoryScale is 1.0.
        long totalMemory = EditingManager.totalMemory;
        if (totalMemory <= 0L) {
            ActivityManager activityManager = (ActivityManager) EditingManager.appContext.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(memoryInfo);
                EditingManager.totalMemory = memoryInfo.totalMem;
            }
            totalMemory = EditingManager.totalMemory;
        }
        // Devices with more memory may decode larger images before downsampling
        memoryScale = totalMemory > 5000L * (1024L * 1024L) ? 1.5f : 1.0f;
        this.useDensityScaling = useDensityScaling;
        imageData.getFilePath();
        imageData.getImageCount();
        imageData.getFrameInterval();
        imageData.getLoopCount();
    }

    @Override
    public synchronized void release() {
        // Set first so a decode starting after this point resolves no file and only resets its
        // state.
        released = true;
        synchronized (lock) {
            // Each wait may last up to 2,000,000 ms; if a decode is still marked running after one
            // wake-up, the loop gives up instead of waiting again. An interrupt restores the
            // thread's interrupt flag and surfaces as a RuntimeException.
            while (decodingThread != null && decoding) {
                try {
                    lock.wait(2000000L);
                    if (decoding) {
                        log("release, waiting for DecodingThread time out");
                        break;
                    }
                } catch (InterruptedException e) {
                    log("release(), Interrupted at waiting for thread! (exception %s)", e.getMessage());
                    Thread.currentThread().interrupt();
                    throw new RuntimeException(e);
                }
            }
        }
        // Runs after the wait, so decodeImage is normally no longer replacing decodedBitmap when
        // it is recycled here.
        if (currentBitmap != null) {
            if (!currentBitmap.isRecycled()) {
                currentBitmap.recycle();
            }
            currentBitmap = null;
        }
        if (decodedBitmap != null) {
            if (!decodedBitmap.isRecycled()) {
                decodedBitmap.recycle();
            }
            decodedBitmap = null;
        }
    }

    @Override
    public synchronized void seekTo(long time) {
        // Nothing starts when the frame is already shown or already decoded and waiting. Otherwise
        // a new decode thread starts without waiting for any earlier one.
        int index = frameIndexAt(time);
        if (index == currentIndex || index == decodedIndex) {
            return;
        }
        decodingThread = new Thread(new ProductionStarter(this, index));
        decodingThread.start();
    }

    @Override
    public synchronized void stop() {
        stopped = true;
        // Asks BitmapFactory to abandon a decode in progress; decodeImage also checks this flag
        // between its bounds pass and its pixel pass.
        decodeOptions.mCancel = true;
    }

    @Override
    public synchronized void addSink(final ImageSink sink) {
        this.sink = sink;
    }

    @Override
    public synchronized boolean requestFrame(long time) {
        // Returns true only when a new frame reached the sink and a decode of the next image was
        // started. It returns false when the frame is unchanged, could not be decoded, playback
        // was stopped, or the delivered frame was the last image.
        int index = frameIndexAt(time);
        if (index == currentIndex) {
            return false;
        }
        // A decode running for some other index is cancelled, since its result would not match
        // index.
        if (-1 != pendingIndex && pendingIndex != index) {
            // ProductionStarter clears the flag again when the next decode starts.
            decodeOptions.mCancel = true;
        }
        synchronized (lock) {
            // Waits for any running decode to finish, so the decodedIndex check below sees its
            // result.
            while (decodingThread != null && decoding) {
                try {
                    lock.wait(2000000L);
                    if (decoding) {
                        log("requestFrame, waiting for DecodingThread time out");
                        break;
                    }
                } catch (InterruptedException e) {
                    log("requestFrame(), Interrupted at waiting for DecodingThread! (exception %s)", e.getMessage());
                    Thread.currentThread().interrupt();
                    throw new RuntimeException(e);
                }
            }
        }
        // Once stopped, no decode starts and the wait below is skipped.
        if (index != decodedIndex && !stopped) {
            // Set before the thread starts, so the wait loop below holds even if the thread has
            // not run yet. decodeImage sets it again and resets it to -1 when it finishes, whether
            // or not it succeeded, which ends the wait.
            pendingIndex = index;
            decodingThread = new Thread(new ProductionStarter(this, index));
            decodingThread.start();
        }
        synchronized (lock) {
            // A wake-up that leaves index undecoded (a failed or cancelled decode, or the timeout)
            // logs and stops waiting; the check after the loop then delivers nothing.
            while (index != decodedIndex && !stopped && pendingIndex == index) {
                try {
                    lock.wait(2000000L);
                    if (stopped) {
                        log("requestFrame, break decoding");
                        break;
                    } else if (index == decodedIndex) {
                        continue;
                    }
                    log("requestFrame, time out");
                    break;
                } catch (InterruptedException e) {
                    log("requestFrame(), Interrupted at waiting for breaking decoding! (exception %s)", e.getMessage());
                    Thread.currentThread().interrupt();
                    throw new RuntimeException(e);
                }
            }
        }
        boolean moreFrames = false;
        if (index == decodedIndex && !stopped) {
            if (sink != null && decodedBitmap != null) {
                sink.onSampleRead(decodedBitmap, decodedBitmap.getWidth(), decodedBitmap.getHeight());
            }
            // decodedBitmap is nulled because the next decode recycles whatever decodedBitmap
            // holds, and that must not be the frame now shown. Example: with 5 images, delivering
            // index 3 prefetches 4 and returns true, while delivering 4 starts nothing and returns
            // false.
            currentIndex = decodedIndex;
            currentBitmap = decodedBitmap;
            decodedBitmap = null;
            decodedIndex = -1;
            if (currentIndex + 1 < imageData.getImageCount()) {
                decodingThread = new Thread(new ProductionStarter(this, currentIndex + 1));
                decodingThread.start();
                moreFrames = true;
            }
        }
        return moreFrames;
    }

    /**
     * frameCount is the number of whole frame intervals elapsed, truncated to int.
     */
    public int frameIndexAt(long time) {
        int index;
        int imageCount = this.imageData.getImageCount();
        int frameCount = (int) (time / this.imageData.getFrameInterval());
        int loopCount = this.imageData.getLoopCount();
        int loopType = this.imageData.getLoopType();
        boolean isStillMode = this.imageData.getStillMode();
        // Still mode ignores the time. A negative still index picks the last image for loop type
        // 1, the first for loop type 2 and the middle one otherwise; with 5 images the middle is
        // index 2.
        if (isStillMode) {
            index = this.imageData.getStillIndex();
            if (index < 0) {
                if (loopType == 1) {
                    index = imageCount - 1;
                } else if (2 == loopType) {
                    index = 0;
                } else {
                    index = imageCount / 2;
                }
            }
        } else {
            int i;
            int loopCount2 = loopCount;
            // Without a positive loop count and loop type, i becomes loopCount - 1, so the i >=
            // loopCount test below always fails and the sequence wraps without end.
            if (loopCount2 <= 0 || loopType <= 0) {
                i = loopCount2 - 1;
            } else {
                // i counts completed passes; once it reaches loopCount, the index holds at the
                // first image for loop type 2 and at the last otherwise. Example: 4 images,
                // interval 100, loopCount 2, loopType 1. Time 550 gives frameCount 5, i 1, index
                // 1, and time 950 gives frameCount 9, i 2, index 3.
                i = frameCount / imageCount;
            }
            if (i >= loopCount2) {
                index = 2 == loopType ? 0 : imageCount - 1;
            } else {
                int loopIndex = frameCount % imageCount;
                // Java's % keeps the sign of frameCount, so negative times are shifted into range:
                // frameCount -1 with 4 images gives -1, then 3.
                index = loopIndex < 0 ? loopIndex + imageCount : loopIndex;
            }
        }
        return index;
    }

    /**
     * Logs at error level under tag "g", prefixed with this instance's hash code so output from
     * several players can be told apart. Locale.US keeps number formatting independent of the
     * device locale.
     */
    public void log(String format, Object... args) {
        String prefix = "[" + this.hashCode() + "] ";
        Log.e("g", prefix + String.format(Locale.US, format, args));
    }
    
    public static void decodeImage(final ImageSequencePlayer product, final int index) throws IOException {
        MediaImage.ImageData imageData;
        File f = null;
        // Marked running first, so release and requestFrame, which wait on these fields, see the
        // decode as active.
        synchronized (product.lock) {
            product.decoding = true;
            product.pendingIndex = index;
            // No file is resolved after release, for an index past the end, or for an empty or
            // missing path. The decode is then skipped, only the final reset runs, and
            // decodedIndex is left unchanged.
            if (!product.released && index < (imageData = product.imageData).getImageCount()) {
                String filePath = imageData.getFilePath(index);
                if (!TextUtils.isEmpty(filePath)) {
                    f = new File(filePath);
                    if (!f.exists()) {
                        f = null;
                    }
                }
            }
            if (f != null) {
                // The first pass reads only outWidth and outHeight; sampling is reset to 1 so
                // these are the full image dimensions.
                product.decodeOptions.inSampleSize = 1;
                product.decodeOptions.inJustDecodeBounds = true;
                final String path = f.getAbsolutePath();
                BitmapFactory.decodeFile(path, product.decodeOptions);
                if (!product.decodeOptions.mCancel) {
                    int width = product.decodeOptions.outWidth;
                    int height = product.decodeOptions.outHeight;
                    int max = Math.max(width, height);
                    product.decodeOptions.inJustDecodeBounds = false;
                    product.decodeOptions.inDither = true;
                    product.decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    // ADD blend mode requests unpremultiplied pixels, but the density branch below
                    // sets inPremultiplied back to true when it scales.
                    if (EditingManager.blendMode.equalsIgnoreCase("ADD")) {
                        product.decodeOptions.inPremultiplied = false;
                    }
                    // ratio is how many times the long side exceeds targetSize. Example: a 3000 px
                    // long side with targetSize 1000 gives 3.0. With memoryScale 1.0 it passes the
                    // 2.0 threshold and samples by 4; with 1.5 the thresholds become 6.0, 3.0 and
                    // 1.5, so it samples by 2.
                    float ratio = (float) max / product.targetSize;
                    if (!product.useDensityScaling) {
                        product.decodeOptions.inScaled = true;
                        if (ratio > 4.0f * product.memoryScale) {
                            product.decodeOptions.inSampleSize = 8;
                        } else if (ratio > 2.0f * product.memoryScale) {
                            product.decodeOptions.inSampleSize = 4;
                        } else if (ratio > 1.0f * product.memoryScale) {
                            product.decodeOptions.inSampleSize = 2;
                        } else {
                            product.decodeOptions.inSampleSize = 1;
                        }
                    } else {
                        product.decodeOptions.inSampleSize = 1;
                        if (max > product.targetSize) {
                            // BitmapFactory scales by inTargetDensity / inDensity, so the long
                            // side comes out at exactly targetSize: a 4000x3000 image with
                            // targetSize 1000 decodes to 1000x750.
                            product.decodeOptions.inDensity = max;
                            product.decodeOptions.inTargetDensity = product.targetSize;
                            product.decodeOptions.inScaled = true;
                            product.decodeOptions.inPremultiplied = true;
                        } else {
                            product.decodeOptions.inScaled = false;
                        }
                    }
                    int sampleSize = product.decodeOptions.inSampleSize;
                    // The previous pending bitmap is freed and decodedIndex cleared before
                    // decoding, so a failed or cancelled decode leaves no stale frame marked
                    // ready.
                    if (product.decodedBitmap != null && !product.decodedBitmap.isRecycled()) {
                        product.decodedBitmap.recycle();
                    }
                    product.decodedBitmap = null;
                    product.decodedIndex = -1;
                    if (!product.decodeOptions.mCancel) {
                        try {
                            product.decodedBitmap = BitmapFactory.decodeFile(path, product.decodeOptions);
                        } catch (OutOfMemoryError e) {
                            // State is reset and waiters are woken before rethrowing, because the
                            // exception skips the reset at the end. The new error carries memory
                            // stats, dimensions, sample size and path.
                            product.pendingIndex = -1;
                            product.decoding = false;
                            product.lock.notifyAll();
                            throw new OutOfMemoryError(StringUtil.memoryStats() + " Size:" + width + "x" + height + " Max:" + product.targetSize + " SampleSize:" + product.decodeOptions.inSampleSize + " Path:" + path);
                        }
                        if (product.decodedBitmap != null) {
                            product.decodedIndex = index;
                            // A bitmap decoded in another config is copied to ARGB_8888. If the
                            // copy fails, an unsupported-image error is reported and a 16x16
                            // placeholder erased to a fixed color stands in, so the frame at index
                            // is still delivered.
                            if (product.decodeOptions.inPreferredConfig != product.decodedBitmap.getConfig()) {
                                Bitmap converted = product.decodedBitmap.copy(product.decodeOptions.inPreferredConfig, false);
                                if (converted != null) {
                                    product.decodedBitmap.recycle();
                                    product.decodedBitmap = converted;
                                    product.decodedBitmap.getWidth();
                                    product.decodedBitmap.getHeight();
                                    product.decodedBitmap.getConfig();
                                    product.decodedBitmap.hasAlpha();
                                } else {
                                    product.log("decodeImage (%d), path %s, decoded config %s, failed to convert as ARGB_8888", index, path, product.decodedBitmap.getConfig());
                                    ErrorHandler.notifyError(ErrorHandler.createErrorInfo(ErrorHandler.MediaErrorType.MEDIA_ERROR_UNSUPPORTED, ErrorHandler.ErrorExtra.EXTRA_IMAGE, "Invalid config " + product.decodedBitmap.getConfig() + " for image " + path, path, null));
                                    product.decodedBitmap = Bitmap.createBitmap(16, 16, product.decodeOptions.inPreferredConfig);
                                    product.decodedBitmap.eraseColor(-16777216);
                                }
                            } else {
                                product.decodedBitmap.getWidth();
                                product.decodedBitmap.getHeight();
                                product.decodedBitmap.getConfig();
                                product.decodedBitmap.hasAlpha();
                            }
                        }
                    }
                }
            }
            // Runs on every path that leaves the decode normally, so the wait loops in
            // requestFrame and release can end.
            product.pendingIndex = -1;
            product.decoding = false;
            product.lock.notifyAll();
        }
    }
}
