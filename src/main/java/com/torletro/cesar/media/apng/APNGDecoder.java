/*
 * Turns an APNG, or a plain PNG, into frames and hands out their bitmaps on demand.
 * startDecoding() parses the chunks once, sizes the pixel buffers and output, and works out how
 * many frames fit in 100 MiB. It then starts a DecodingThread and a LoadingThread, which share
 * this object's fields and locks. getBitmap() queues missing indexes on loadQueue and waits on the
 * frame's lock until a thread sets the bitmap. LoadingThread fills frames from PngFileCache and
 * writes frames back there to stay within budget. stop() sets cancelled, wakes every waiter and
 * blocks until both threads are done.
 */
package com.torletro.cesar.media.apng;

import stillframe.StillImageFrame;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import app.files.StringUtil;

import animframe.AnimationFrame;
import com.github.penfeizhou.animation.loader.FileLoader;

import apngio.ApngOutput;
import apngio.ApngReader;

import com.torletro.cesar.editingmanager.EditingManager;
import com.github.penfeizhou.animation.io.Reader;

import apngcore.AnimationControlChunk;
import apngcore.ApngFrame;
import apngcore.ApngParser;
import apngcore.Chunk;
import apngcore.DecodingThread;
import apngcore.EndChunk;
import apngcore.FrameControlChunk;
import apngcore.FrameDataChunk;
import apngcore.HeaderChunk;
import apngcore.ImageDataChunk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.WeakHashMap;

public class APNGDecoder {
    /**
     * Opens the file for reading; startDecoding() obtains a Reader from it only when no ApngReader
     * exists yet.
     */
    public final FileLoader readerPool;
    public com.torletro.cesar.media.apng.APNGDecoder.PngFileCache fileCache;
    /**
     * Always 1 here, so setupBuffers() takes its unsampled branch.
     */
    public final int sampleSize;
    /**
     * Target for the longest output side, set by startDecoding(); at 0 or less setupBuffers()
     * skips the halving.
     */
    public int maxSize;
    /**
     * One entry per FrameControlChunk, or a single StillImageFrame for a PNG without animation
     * control; filled by parseFrames().
     */
    public final ArrayList<Frame> frames = new ArrayList<>();
    public int loopCount;
    public int lastIndex = -1;
    /**
     * frameRect is the header size, canvasRect the buffer size after sampling, and outputRect the
     * size after halving toward maxSize, which also goes into every cache file name.
     */
    public volatile Rect frameRect;
    public volatile Rect canvasRect;
    public volatile Rect outputRect;
    /**
     * Four bytes per canvas pixel plus one spare pixel; its capacity sets maxCachedFrames.
     */
    public ByteBuffer pixelBuffer;
    /**
     * Built by StringUtil.md5 from the path and the file length, so a file whose size changes gets
     * new cache file names.
     */
    public String cacheKey;
    public final Buffers buffers;
    public boolean scaled;
    public final String path;
    /**
     * Bitmaps handed back through releaseBitmap() for obtainBitmap() to reuse.
     */
    public final HashSet reusableBitmaps;
    public final WeakHashMap bitmapCache;
    public ApngOutput output;
    public ApngReader reader;
    public final Paint paint;
    /**
     * Set by stop(), by a failed bitmap allocation or by a failed cache read; it ends the wait in
     * getBitmap() and the loops in LoadingThread.
     */
    public boolean cancelled;
    public static final int DEFAULT_VALUE = 0;
    public final Object stateLock;
    /**
     * Guarded by stateLock; stop() waits until it is IDLE or FINISHED.
     */
    public volatile DecodeState decodeState;
    /**
     * maxCachedFrames is how many frames LoadingThread keeps in memory, cachedFrameCount how many
     * it counts as held now, and preloadCount how far behind the requested index its eviction walk
     * starts.
     */
    public int maxCachedFrames;
    public int cachedFrameCount;
    public int preloadCount;
    public final Object queueLock;
    /**
     * Frame indexes waiting for LoadingThread, guarded by queueLock; the same index can appear
     * more than once.
     */
    public final LinkedList loadQueue;
    /**
     * LoadingThread's own state, guarded by loadStateLock and waited on by stop().
     */
    public volatile com.torletro.cesar.media.apng.APNGDecoder.DecodeState loadState;
    public final Object loadStateLock;
    public com.torletro.cesar.media.ApngErrorCallback errorListener;
    public final long maxCacheBytes;

    /**
     * Needs EditingManager.appContext to be set, since both the memory query and PngFileCache read
     * it.
     */
    public APNGDecoder(String path) {
        this.sampleSize = 1;
        this.reusableBitmaps = new HashSet();
        this.bitmapCache = new WeakHashMap();
        this.reader = null;

        this.paint = new Paint();
        this.cancelled = false;
        this.decodeState = APNGDecoder.DecodeState.IDLE;
        this.stateLock = new Object();
        this.maxCachedFrames = 0;
        this.cachedFrameCount = 0;
        this.preloadCount = 0;
        this.queueLock = new Object();
        this.loadQueue = new LinkedList();
        this.loadState = APNGDecoder.DecodeState.IDLE;
        this.loadStateLock = new Object();
        this.errorListener = null;
        this.buffers = new Buffers();
        this.fileCache = null;
        this.cacheKey = null;

        this.path = path;
        this.readerPool = new FileLoader(path);
        this.paint.setAntiAlias(true);

        if (this.output == null) {
            this.output = new ApngOutput();
        }
        this.output = this.output;
        // cache key from the path and the file size
        File f = new File(path);
        // File length, or 0 when the path is not an existing regular file.
        String Size = String.valueOf((f.exists() && f.isFile()) ? f.length() : 0);
        this.cacheKey = StringUtil.md5(path, Size);
        this.fileCache = new APNGDecoder.PngFileCache(this);

        ActivityManager am = (ActivityManager) EditingManager.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memInfo);
        // The budget is a fixed 100 MiB (100 × 1024 × 1024 bytes).
        this.maxCacheBytes = 104857600L;
    }

    // region logs
    public final void logFormatError(String format, Object... args) {
        StringBuilder sb = new StringBuilder();
        sb.append("[").append(hashCode()).append("] ");
        sb.append(String.format(Locale.US, format, args));

        Log.e("APNGDecoder", sb.toString());
    }

    /**
     * Same as logFormatError() but also logs the stack trace of e.
     */
    public final void logException(Throwable e, String format, Object... args) {
        StringBuilder sb = new StringBuilder();
        sb.append("[").append(hashCode()).append("] ");
        sb.append(String.format(Locale.US, format, args));

        Log.e("APNGDecoder", sb.toString(), e);
    }
    // endregion

    public final Bitmap getBitmap(int index) {
        if (index < 0 || index >= this.frames.size()) {
            this.frames.size();
            return null;
        }

        Bitmap result = null;

        // a. Start or notify bitmap loading thread.
        Frame frame = this.frames.get(index);

        // Each call that finds the frame still empty queues its index again, so repeated requests
        // add duplicates.
        if (frame.bitmap == null) {
            synchronized (this.queueLock) {
                this.loadQueue.add(index);
                this.queueLock.notifyAll();
            }
        }

        // b. Wait for bitmap.
        synchronized (frame.lock) {
            // Once cancelled it returns whatever bitmap is there, possibly null, without waiting.
            if (this.cancelled) {
                result = frame.bitmap;
            } else {
                try {
                    do {
                        if (frame.bitmap != null) {
                            break;
                        }

                        // The 100 ms timeout rechecks cancelled even if no notify arrives.
                        frame.lock.wait(100L);
                    } while (!this.cancelled);
                } catch (InterruptedException e) {
                    logFormatError("getBitmap(), Interrupted! (exception %s)", new Object[]{e.getMessage()});
                    Thread.currentThread().interrupt();
                    throw new RuntimeException(e);
                }

                result = frame.bitmap;
            }
        }

        if (result != null) {
            result.getWidth();
            result.getHeight();
            result.isRecycled();
        }

        return result;
    }

    /**
     * How long frame index shows, or null for an index out of range.
     */
    public final apng.FrameData getFrameData(int index) {
        if (index < 0 || index >= this.frames.size()) {
            return null;
        }
        // Milliseconds become seconds, so 40 ms gives 0.04.
        return new apng.FrameData(this.frames.get(index).decoder.durationMs / 1000.0d);
    }

    /**
     * Does nothing unless decodeState is IDLE. Unless maxSizeUnlimited is set, maxSize is capped
     * at 512 and 0 or less becomes 512: 800 gives 512 and 300 stays 300.
     */
    public final void startDecoding(int maxSize, boolean maxSizeUnlimited) {
        if (this.decodeState != com.torletro.cesar.media.apng.APNGDecoder.DecodeState.IDLE) {
            return;
        }

        this.maxSize = maxSize;
        if (!maxSizeUnlimited) {
            if (maxSize > 0) {
                this.maxSize = Math.min(maxSize, 512);
            } else {
                this.maxSize = 512;
            }
        }

        synchronized (this.stateLock) {
            this.decodeState = com.torletro.cesar.media.apng.APNGDecoder.DecodeState.RUNNING;
        }

        try {
            // Parsing and buffer setup run only while no frames exist, so a restart reuses the
            // parsed frames; a stored reader is reset rather than reopened.
            if (this.frames.size() == 0) {
                if (this.reader == null) {
                    Reader apngReader = readerPool.obtain();
                    this.reader = new ApngReader(apngReader);
                } else {
                    this.reader.reset();
                }

                Rect rect = parseFrames(this.reader);
                this.setupBuffers(rect);
            }

            this.frames.size();
            for (Object f : this.frames) {
                int index = (((Frame) f).decoder).index;
            }

            // Counts the frames that fit in the budget. A 480x270 canvas takes (129600 + 1) × 4 =
            // 518404 bytes, and 104857600 / 518404 gives 202 frames. preloadCount is the frame
            // count divided by that, rounded and at least 1, so 60 frames give 1.
            long pixelBytes = pixelBuffer.capacity();
            this.maxCachedFrames = (int) (maxCacheBytes / pixelBytes);
            this.preloadCount = Math.round((float) this.frames.size() / this.maxCachedFrames);
            if (this.preloadCount < 1) {
                this.preloadCount = 1;
            }
            //init thread
            new Thread(new DecodingThread(this)).start();
            new Thread(new LoadingThread(this)).start();

        } catch (Exception e) {
            logException(e, "init, Exception %s", new Object[]{e.getMessage()});
            synchronized (this.stateLock) {
                this.decodeState = com.torletro.cesar.media.apng.APNGDecoder.DecodeState.IDLE;
                this.stateLock.notifyAll();
            }
        }

    }

    /**
     * Runs after parseFrames() and before maxCachedFrames is worked out, since that reads
     * pixelBuffer's capacity.
     */
    public final void setupBuffers(Rect frameRect) {
        // initial parameters
        this.frameRect = frameRect;
        this.frameRect.width();
        this.frameRect.height();
        int width, height;
        if (this.sampleSize > 1) {
            // With sampling, each side is divided, has 1 added and is made even by clearing the
            // low bit: 101 / 3 is 33, plus 1 is 34.
            width = (this.frameRect.width() / this.sampleSize + 1) & ~1;
            height = (this.frameRect.height() / this.sampleSize + 1) & ~1;
        } else {
            width = this.frameRect.width();
            height = this.frameRect.height();
        }
        // Keeps width × height at most Integer.MAX_VALUE / 4 − 1, so (width × height + 1) × 4
        // below still fits in an int.
        if (width < 0 || height < 0
                || (long) width * height > Integer.MAX_VALUE / 4 - 1) {
            throw new IllegalArgumentException(String.format(Locale.US,
                    "Unsupported APNG frame size %dx%d", width, height));
        }
        this.canvasRect = new Rect(0, 0, width, height);
        this.pixelBuffer = ByteBuffer.allocate((width * height + 1) * 4);
        this.buffers.pixels = ByteBuffer.allocate((width * height + 1) * 4);

        this.canvasRect.width();
        this.canvasRect.height();
        this.pixelBuffer.capacity();

        // halve the output size until it is close to maxSize
        int width2 = frameRect.width();
        int height2 = frameRect.height();
        if (this.maxSize > 0) {
            int maxSide = Math.max(width2, height2);

            // Halves both sides, kept even, while the longer side exceeds 1.5 × maxSize: 1920x1080
            // with maxSize 512 gives 960x540, then 480x270, where 480 / 512 stops the loop.
            for (; (float) maxSide / this.maxSize > 1.5F; maxSide = Math.max(width2, height2)) {
                width2 = (width2 / 2 + 1) & ~1;
                height2 = (height2 / 2 + 1) & ~1;
            }
        }
        this.outputRect = new Rect(0, 0, width2, height2);

        // scaled is true whenever halving changed the size.
        if (width2 == frameRect.width() && height2 == frameRect.height()) {
            this.scaled = false;
        } else {
            this.scaled = true;
        }
        ApngOutput output = this.output;
        if (output == null) {
            if (this.output == null) {
                this.output = new ApngOutput();
            }
            this.output = this.output;
        }

    }

    /**
     * Returns null once cancelled. Otherwise it takes the first pooled bitmap with at least width
     * × height × 4 bytes, reconfigures it to exactly that size in ARGB_8888 and clears it to
     * transparent. A new bitmap is allocated only when none fits.
     */
    public final Bitmap obtainBitmap(int width, int height) {
        if (this.cancelled) {
            return null;
        }
        Bitmap bitmap = null;

        // try to reuse a bitmap
        Iterator itr = this.reusableBitmaps.iterator();
        while (itr.hasNext()) {
            bitmap = (Bitmap) itr.next();

            if (bitmap != null && bitmap.getAllocationByteCount() >= (width * height * 4)) {
                itr.remove();
                if ((bitmap.getWidth() != width) ||
                        (bitmap.getHeight() != height)) {
                    bitmap.reconfigure(width, height, Bitmap.Config.ARGB_8888);
                }

                bitmap.eraseColor(0); // erase (set transparent)
                return bitmap;
            }
        }

        // create a new bitmap
        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (Throwable e) {
            logFormatError("obtainBitmap, exception at createBitmap: %s", new Object[]{e.getMessage()});
            bitmap = null;

            com.torletro.cesar.media.ApngErrorCallback el = this.errorListener;
            if (el != null) {
                el.onError(e);
            }

            this.cancelled = true;
        }

        return bitmap;
    }


    /**
     * Reads every chunk into memory first, then walks them in file order and returns the
     * HeaderChunk size, or 0x0 if none came.
     */
    public final Rect parseFrames(ApngReader reader) throws IOException {
        // Checks the 8-byte PNG signature in two reads.
        if (!reader.expect("\211PNG") || //137 80 78 71
                !reader.expect("\r\n\032\n")) { //13 10 26 10
            throw new ApngParser.FormatException();
        }
        ArrayList<Chunk> chunks = new ArrayList<>();
        // Chunks are read until the stream reports no bytes available.
        while (reader.stream.available() > 0) {
            Chunk chunk = ApngParser.readChunk(reader);
            chunks.add(chunk);
        }

        ArrayList<Chunk> shared_chunks = new ArrayList<>();
        boolean actl_read = false;
        int width = 0;
        int height = 0;
        byte[] first_frame_data = new byte[0];
        ApngFrame lastFrame = null;
        for (Chunk chunk : chunks) {
            // AnimationControlChunk marks the file as animated and sets loopCount.
            if (chunk instanceof AnimationControlChunk) {
                this.loopCount = ((AnimationControlChunk) chunk).loopCount;
                actl_read = true;
            } else if (chunk instanceof FrameControlChunk) {
                lastFrame = new ApngFrame(reader, (FrameControlChunk) chunk);
                // Every frame shares this one list, so ancillary chunks met later in the file are
                // also seen by earlier frames; frameData holds the header data seen so far.
                lastFrame.extraChunks = shared_chunks;
                lastFrame.frameData = first_frame_data;
                Frame item = new Frame();
                item.decoder = lastFrame;
                this.frames.add(item);
            } else if (chunk instanceof FrameDataChunk) {
                // Frame data before any FrameControlChunk is dropped.
                if (lastFrame != null) {
                    lastFrame.chunks.add(chunk);
                }
            } else if (chunk instanceof ImageDataChunk) {
                // Image data after the animation control belongs to the current frame. Before it,
                // the file is read as a still PNG with one frame and loopCount 1, and the rest is
                // ignored.
                if (actl_read) {
                    if (lastFrame != null) {
                        lastFrame.chunks.add(chunk);
                    }
                } else {
                    // first frame data
                    AnimationFrame decoder = new StillImageFrame(reader);
                    decoder.width = width;
                    decoder.height = height;
                    Frame item = new Frame();
                    item.decoder = decoder;
                    this.frames.add(item);
                    this.loopCount = 1;
                    // ignore following frames
                    break;
                }
            } else if (chunk instanceof HeaderChunk) {
                width = ((HeaderChunk) chunk).width;
                height = ((HeaderChunk) chunk).height;
                first_frame_data = ((HeaderChunk) chunk).data;
            } else {
                // EndChunk is dropped; any other chunk is shared with all frames.
                if (!(chunk instanceof EndChunk)) {
                    shared_chunks.add(chunk);
                }
            }
        }

        return new Rect(0, 0, width, height);

    }

    /**
     * Null is ignored and the set keeps each bitmap once.
     */
    public final void releaseBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            if (!this.reusableBitmaps.contains(bitmap)) {
                this.reusableBitmaps.add(bitmap);
            }
        }
    }

    /**
     * Order matters: cancelled is set before waking the frame waiters and the loading queue, so
     * the woken loops see it and exit. It then blocks in 100 ms slices until both states are IDLE
     * or FINISHED. If decoding never started, both are IDLE and it returns at once.
     */
    public final void stop() {
        this.cancelled = true;
        for (Object f : this.frames) {
            Frame frame = (Frame) f;
            synchronized (frame.lock) {
                frame.lock.notifyAll();
            }
        }
        synchronized (this.queueLock) {
            this.queueLock.notifyAll();
        }
        synchronized (this.stateLock) {
            try {
                while (this.decodeState != DecodeState.IDLE && this.decodeState != DecodeState.FINISHED) {
                    this.stateLock.wait(100L);
                }
            } catch (InterruptedException e) {
                logFormatError("stop(), Interrupted! (exception %s)", new Object[]{e.getMessage()});
                Thread.currentThread().interrupt();
                throw new RuntimeException(e);
            }
        }
        synchronized (this.loadStateLock) {
            try {
                while (this.loadState != DecodeState.IDLE && this.loadState != DecodeState.FINISHED) {
                    this.loadStateLock.wait(100L);
                }
            } catch (InterruptedException e) {
                logFormatError("stop(), Interrupted! (exception %s)", new Object[]{e.getMessage()});
                Thread.currentThread().interrupt();
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * stop() treats IDLE and FINISHED as stopped.
     */
    public enum DecodeState {
        IDLE,
        RUNNING,
        INITIALIZING,
        FINISHED,
    }

    public class Frame {
        public AnimationFrame decoder = null;
        public Bitmap bitmap = null;
        public final Object lock = new Object();

        /**
         * Sets the bitmap under the frame lock and wakes the getBitmap() callers waiting on it.
         */
        public final void setBitmap(Bitmap value) {
            synchronized (lock) {
                this.bitmap = value;
                lock.notifyAll();
            }
        }
    }

    public interface OnErrorCallback {
        void onError(Throwable error);
    }

    /**
     * Keeps decoded frames as PNG files in a PngFileCache folder of the app cache directory. The
     * static lock serialises folder setup across decoders, and loads, saves and lookups
     * synchronise on each cache instance.
     */
    public static class PngFileCache {
        public static final Object lock = new Object();
        public final APNGDecoder decoder;
        public File directory;

        public PngFileCache(APNGDecoder decoder) {
            super();

            this.decoder = decoder;
            try {
                synchronized (lock) {
                    File appRoot = EditingManager.appContext.getCacheDir();
                    this.directory = new File(appRoot, "PngFileCache");
                    this.directory.getAbsoluteFile();
                    if (!this.directory.exists()) {
                        this.directory.mkdirs();
                    } else {
                        int length = this.directory.listFiles().length;
                    }
                }
            } catch (Throwable e) {
                logException(e, "PNGFileCache, exception %s", new Object[]{e.getMessage()});
            }
        }

        /**
         * Returns null when no file matches this index, key and current output size.
         */
        public final synchronized Bitmap loadBitmap(int imageIndex, String cacheKey) {
            File file = findCacheFile(imageIndex, cacheKey);
            if (file == null) {
                return null;
            }

            return BitmapFactory.decodeFile(file.getAbsolutePath());
        }

        /**
         * Writes nothing if a matching file already exists, so the first saved copy of a frame is
         * kept. Write errors are only logged.
         */
        public final synchronized void cacheBitmap(int imageIndex, Bitmap bitmap, String cacheKey) {
            File file = findCacheFile(imageIndex, cacheKey);
            if (file != null) {
                return;
            }

            String filePath = this.directory.getAbsolutePath() + File.separator +
                    this.fileName(imageIndex, cacheKey);

            FileOutputStream fos = null;
            try {
                try {
                    fos = new FileOutputStream(filePath);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                } finally {
                    if (fos != null) {
                        fos.close();
                    }
                }
            } catch (Throwable e) {
                logException(e, "cacheBitmap, exception at Bitmap.compress: %s", new Object[]{e.getMessage()});
            }
        }

        /**
         * Matches names ignoring case, and returns null when the folder can't be listed.
         */
        public final synchronized File findCacheFile(int imageIndex, String cacheKey) {
            // find cache file
            File[] files = directory.listFiles();
            if (files == null) {
                return null;
            }

            String fileName = fileName(imageIndex, cacheKey);
            for (File file : files) {
                if (file.getName().equalsIgnoreCase(fileName)) {
                    return file;
                }
            }

            return null;
        }

        /**
         * The index is padded to three digits, giving key_480_270_007.png for frame 7 at 480x270;
         * outputRect must already be set.
         */
        public final String fileName(int imageIndex, String cacheKey) {
            StringBuilder sb = new StringBuilder();

            sb.append(cacheKey);

            sb.append("_");
            sb.append(this.decoder.outputRect.width());

            sb.append("_");
            sb.append(this.decoder.outputRect.height());

            sb.append("_");
            sb.append(String.format("%03d", imageIndex));

            sb.append(".png");

            return sb.toString();
        }

        // region logs
        public final void logException(Throwable e, String format, Object... args) {
            StringBuilder sb = new StringBuilder();
            sb.append("[").append(decoder.hashCode()).append("] ");
            sb.append(String.format(Locale.US, format, args));

            Log.e("APNGDecoder", sb.toString(), e);
        }
        // endregion
    }

    /**
     * Holds a second pixel buffer, sized like pixelBuffer by setupBuffers().
     */
    public class Buffers {
        public final Rect rect = new Rect();
        public ByteBuffer pixels;
        public byte flag;
    }
}
