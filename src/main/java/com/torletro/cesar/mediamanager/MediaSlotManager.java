/*
 * Keeps a map of integer slot ids to MediaSlot objects and routes each per-slot call by the slot's
 * concrete type. MediaReader slots get track and decoder setup, sample reads, audio seeking and
 * time ranges, all through their shared CodecResults. ParticleLoader slots get a texture-atlas
 * layout and a particle simulation that steps through time. Image, drawable, color pattern and
 * motion graphics slots mostly forward the call. Where both locks are taken, the CodecResults
 * monitor comes before its readerLock. startStream builds the reader and decoder and attaches the
 * sink that readSample and seekAudioSample later use.
 */
package com.torletro.cesar.mediamanager;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.util.SparseArray;
import android.view.Surface;

import com.torletro.cesar.util.CLThreadPoolExecutor;
import app.effect.FrameRequest;
import app.particle.ParticleEmitter;
import app.particle.ResourceLoaderTask;
import app.particle.ResourceLoader;
import app.render.FormatUpdater;

import com.torletro.cesar.media.CodecResults;
import com.torletro.cesar.media.MediaCodecUtil;
import com.torletro.cesar.media.MediaDecoder;
import com.torletro.cesar.media.MediaSample;
import com.torletro.cesar.media.MediaSinkBase;
import com.torletro.cesar.media.MediaTrackReader;
import com.torletro.cesar.media.MediaType;
import com.torletro.cesar.media.particle.Particle;
import com.torletro.cesar.media.particle.ParticleBase;
import com.torletro.cesar.renderengine.ErrorHandler;
import com.torletro.cesar.renderengine.ImageSampleSink;
import com.torletro.cesar.renderengine.ResourceCacheManager;

import java.io.File;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Manages {@link MediaSlot}s and serves their sample requests, partly on a background executor.
 */
public class MediaSlotManager {
    public final Context context;
    /**
     * Raw SparseArray keyed by slot id, so every lookup casts to MediaSlot. A missing id gives
     * null, which fails every instanceof check below and falls into each method's last branch.
     */
    public final SparseArray slots = new SparseArray();
    public final CLThreadPoolExecutor executor;

    /**
     * Static, so every manager in the process shares this counter; its first value is 1.
     */
    public static final AtomicInteger idCounter = new AtomicInteger(1);

    /**
     * The executor has no core threads, no thread limit and a SynchronousQueue. Each submitted
     * task is handed straight to an idle worker or to a new thread, and idle workers exit after 60
     * seconds.
     */
    public MediaSlotManager(Context context) {
        this.context = context;
        executor = new CLThreadPoolExecutor(
                0 /* corePoolSize */, Integer.MAX_VALUE /* maximumPoolSize */,
                60 /* keepAliveTime */,TimeUnit.SECONDS /*keepAliveTime unit*/,
                new SynchronousQueue<Runnable>());
        // Tasks the executor rejects, such as those submitted after releaseAll has shut it down,
        // are dropped without an exception.
        executor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
    }

    /**
     * Returns the track format only for a MediaReader slot whose results report open. Any other
     * slot kind or unknown id gives null. The lock order (results, then reader) matches the way
     * startStream reads the same field.
     */
    public final MediaFormat getFormat(int slotID) {
        MediaSlot slot = (MediaSlot) slots.get(slotID);
        if (slot instanceof MediaReader) {
            CodecResults results = ((MediaReader) slot).results;
            synchronized (results) {
                MediaFormat fmt = null;
                if (results.isOpen()) {
                    MediaTrackReader reader = results.reader;
                    synchronized (reader) {
                        fmt = reader.format;
                    }
                }
                return fmt;
            }
        }

        return null;
    }

    /**
     * Returns the sink that startStream stored on the results, or null for non-media slots and
     * unknown ids.
     */
    public final MediaSinkBase getSink(int slotID) {
        MediaSlot slot = (MediaSlot) slots.get(slotID);
        if (slot instanceof MediaReader) {
            CodecResults results = ((MediaReader) slot).results;
            synchronized (results) {
                return results.sink;
            }
        }

        return null;
    }

    /**
     * Gives false for an unknown id; otherwise the slot decides, and it may throw IOException.
     */
    public final boolean nextSample(int slotID) throws IOException {
        MediaSlot slot = (MediaSlot) slots.get(slotID);
        return null != slot && slot.nextSample();
    }

    /**
     * Runs the slot's next-sample callable on the shared executor. Gives null for an unknown id,
     * so callers must check before waiting on the Future.
     */
    public final Future submitNextSample(int slotID) {
        MediaSlot slot = (MediaSlot) slots.get(slotID);
        if (null != slot) {
            return executor.submit(slot.getNextSampleCallable());
        }
        return null;
    }

    /**
     * For a ParticleLoader slot this starts the loader thread, resets the waiting queue and starts
     * every emitter. Then, for each particle, it resolves the texture file names and sizes a grid
     * atlas for them. A MotionGraphicsLoader slot is accepted with no work. Any other slot,
     * including an unknown id, throws InvalidParameterException.
     */
    public final void prepareParticles(int slotID) {
        MediaSlot slot = (MediaSlot) slots.get(slotID);
        if (slot instanceof ParticleLoader) {
            ResourceLoader loader = ((ParticleLoader) slot).loader;
            (loader.loaderThread = new Thread(new ResourceLoaderTask(loader))).start();
            synchronized (loader.queueLock) {
                loader.waitingQueue = new LinkedList<>();
            }
            // Every emitter in historyList gets onStart before any particle's textures are
            // resolved.
            int emitterCount = loader.historyList.size();
            for (int i = 0; i < emitterCount; i++) {
                loader.historyList.get(i).onStart();
            }

            int particleCount = loader.scratchList.size();
            for (int i = 0; i < particleCount; i++) {
                ParticleBase particle = loader.scratchList.get(i);
                ParticleBase.ParticleConfig info = particle.getConfig();
                ArrayList<String> names;
                // Names come from one of three sources, in this order: explicit imageFiles, then a
                // folder scan when hasImage is set, then imageList. Each keeps only the text after
                // the last backslash, lowercased; for example, "fx\Spark_01.PNG" becomes
                // "spark_01.png". A name with no backslash is kept whole, because lastIndexOf
                // gives -1 and substring(0) returns the whole string.
                if (info.imageFiles.size() > 0) {
                    names = new ArrayList<>();
                    for (String file : info.imageFiles) {
                        // Only this branch skips empty entries.
                        if (!file.isEmpty()) {
                            String name = file.substring(file.lastIndexOf('\\') + 1).toLowerCase();
                            if (name != null) {
                                names.add(name);
                            }
                        }
                    }
                } else if (info.hasImage) {
                    // Collect every file in the resource folder that matches the first frame's name pattern
                    String first = info.imageList.get(0);
                    // Worked example: a first frame of "fx\Spark_003.png" gives fileName
                    // "spark_003.png", prefix "spark_" and extension ".png". "spark_010.png"
                    // matches. "spark_10.png" and "spark_0010.png" are rejected because the length
                    // check requires the same length as the first frame.
                    ResourceLoader owner = particle.system;
                    names = new ArrayList<>();
                    String folder = owner.templateParser.folder;
                    int start = first.lastIndexOf('\\') + 1;
                    String fileName = first.substring(start).toLowerCase();
                    // If the file name has no underscore, lastIndexOf gives -1 and the prefix is
                    // empty, so only the extension and length filters apply.
                    String prefix = fileName.substring(0, fileName.lastIndexOf('_') + 1);
                    String extension = first.substring(first.lastIndexOf('.')).toLowerCase();
                    for (File file : new File(folder).listFiles()) {
                        if (file.isFile()) {
                            String name = file.getName().toLowerCase();
                            if (name.startsWith(prefix) && name.endsWith(extension) && name.length() == fileName.length()) {
                                names.add(name);
                            }
                        }
                    }
                    // Sorting is lexicographic. Because all matches have equal length, zero-padded
                    // frame numbers come out in numeric order.
                    Collections.sort(names);
                } else {
                    // Fallback source: imageList entries are used as they are, empty ones
                    // included.
                    names = new ArrayList<>();
                    for (String file : info.imageList) {
                        String name = file.substring(file.lastIndexOf('\\') + 1).toLowerCase();
                        if (name != null) {
                            names.add(name);
                        }
                    }
                }

                // Keep at most 256 textures, picked at an even step
                int total = names.size();
                // The step is total/256 rounded up, so at most 256 names survive. For example, 300
                // names give step 2 and keep indices 0, 2, ... 298, which is 150 names. 513 names
                // give step 3 and keep 171.
                if (total > 256) {
                    ArrayList<String> sampled = new ArrayList<>();
                    int step = total / 256;
                    if (total % 256 != 0) {
                        step++;
                    }
                    for (int k = 0; k < total; k += step) {
                        sampled.add(names.get(k));
                    }
                    names.clear();
                    names = sampled;
                }
                // children is set even when empty. In that case the atlas fields below keep their
                // previous values.
                particle.children = names;

                if (names.size() > 0) {
                    // Lay the textures out as a grid in one atlas
                    int count = particle.children.size();
                    // The number of columns is 1, 2, 4, 8 or 16 for up to 1, 4, 16, 64 or more
                    // textures. Because sampling caps the count at 256, a 16x16 grid always fits.
                    particle.columns = 1;
                    if (count <= 1) {
                        particle.columns = 1;
                    } else if (count <= 4) {
                        particle.columns = 2;
                    } else if (count <= 16) {
                        particle.columns = 4;
                    } else if (count <= 64) {
                        particle.columns = 8;
                    } else {
                        particle.columns = 16;
                    }
                    int columns = particle.columns;
                    // Rows are count/columns rounded up, then raised to the next power of two up
                    // to 16. For example, 10 textures give 4 columns, 3 rows raised to 4, and 5
                    // textures give 4 columns and 2 rows.
                    int rows = count / columns;
                    if (count % columns > 0) {
                        rows++;
                    }
                    if (rows <= 1) {
                        particle.rows = 1;
                    } else if (rows <= 2) {
                        particle.rows = 2;
                    } else if (rows <= 4) {
                        particle.rows = 4;
                    } else if (rows <= 8) {
                        particle.rows = 8;
                    } else {
                        particle.rows = 16;
                    }

                    // Only the bounds of the first texture are decoded, with no pixels allocated.
                    // Every cell in the atlas is sized from that one frame.
                    String path = particle.system.templateParser.folder + "/" + particle.children.get(0);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    options.inSampleSize = 1;
                    BitmapFactory.decodeFile(path, options);
                    // For a portrait frame the grid is turned, so rows and columns swap.
                    if (options.outWidth < options.outHeight) {
                        int swap = particle.rows;
                        particle.rows = particle.columns;
                        particle.columns = swap;
                    }
                    // Both balancing loops halve one side and double the other. Since both are
                    // powers of two, columns times rows never changes and the grid still holds
                    // every texture. Example: a 100x50 frame with 4 columns and 2 rows gives
                    // 400x100. That is wider than 2:1, so the grid becomes 2 columns and 4 rows,
                    // giving 200x200.
                    int width = options.outWidth * particle.columns;
                    int height = options.outHeight * particle.rows;
                    // Keep the atlas aspect ratio within 2:1
                    while (width > height * 2) {
                        if (particle.columns <= 1) {
                            break;
                        }
                        particle.columns /= 2;
                        particle.rows *= 2;
                        width = options.outWidth * particle.columns;
                        height = particle.rows * options.outHeight;
                    }
                    while (height > width * 2) {
                        if (particle.rows <= 1) {
                            break;
                        }
                        particle.rows /= 2;
                        particle.columns *= 2;
                        width = particle.columns * options.outWidth;
                        height = options.outHeight * particle.rows;
                    }
                    // Atlas size in pixels: frame size times grid size.
                    particle.atlasWidth = width;
                    particle.atlasHeight = height;
                }
            }
        } else if (slot instanceof MotionGraphicsLoader) {
        } else {
            throw new InvalidParameterException("The specified slotID is not a stream slot.");
        }
    }

    /**
     * Attaches an image sink to an image-producing slot. An ImageLoader receives it through its
     * reader; the other two types take it directly. Any other slot or unknown id throws.
     */
    public final void setSink(int slotID, ImageSampleSink sink) {
        MediaSlot slot = (MediaSlot) slots.get(slotID);
        if (slot instanceof ImageLoader) {
            ((ImageLoader) slot).reader.addSink(sink);
        } else if (slot instanceof ColorPatternLoader) {
            ((ColorPatternLoader) slot).addSink(sink);
        } else if (slot instanceof DrawableLoader) {
            ((DrawableLoader) slot).addSink(sink);
        } else {
            throw new InvalidParameterException("The specified slotID is not a image slot.");
        }
    }

    /**
     * Opens a new MediaTrackReader on the track, seeks it, derives sync-interval settings, then
     * creates and starts the decoder. For video it also decodes the first frame at once. A
     * negative seekPosition means results.startTimeUs. All of this runs under the results monitor,
     * so getFormat, getSink, readSample and seekAudioSample wait until setup is finished.
     */
    public final void startStream(int slotID, ResourceCacheManager.CutSink sink, long seekPosition, FormatUpdater extraCreator) throws IOException {
        MediaSlot slot = (MediaSlot) slots.get(slotID);
        if (slot instanceof MediaReader) {
            MediaReader source = (MediaReader) slot;
            CodecResults results = source.results;
            AtomicBoolean useHardware = source.useHardware;
            synchronized (results) {
                results.sink = sink;
                sink.enableWaitForFrameAvailable(true);
                if (seekPosition < 0L)
                    seekPosition = results.startTimeUs;
                synchronized (results.readerLock) {
                    MediaTrackReader reader = new MediaTrackReader(results.source, results.trackIndex);
                    results.reader = reader;
                    synchronized (reader) {
                        reader.prepared = true;
                        reader.seekTo(0, seekPosition);
                    }
                    // Sync-interval settings are taken only for ranges longer than 2,000,000 µs. A
                    // range of 0 to 1,500,000 skips this block and leaves firstSampleTimeUs
                    // untouched. The reader's interval is copied when fastSeek is set or the
                    // playback rate is at most 2.0. At rate 4.0 without fastSeek, the old value
                    // stays, but noSyncInterval still becomes false.
                    if (results.endTimeUs - results.startTimeUs > 2000000L) {
                        long syncIntervalUs = reader.syncIntervalUs;
                        if (syncIntervalUs > 0L) {
                            if (results.fastSeek) {
                                results.syncIntervalUs = syncIntervalUs;
                            } else if (results.playbackRate <= 2.0) {
                                results.syncIntervalUs = syncIntervalUs;
                            }
                            results.noSyncInterval = false;
                        } else {
                            results.noSyncInterval = true;
                        }
                        reader.seekTo(0, seekPosition);
                        results.firstSampleTimeUs = results.reader.getSampleTime();
                    }

                    MediaFormat format;
                    synchronized (reader) {
                        format = reader.format;
                    }
                    results.reader.getSampleTime();

                    Surface surface;
                    // Video decodes straight into the sink's surface. Audio decodes to buffers
                    // with a null surface.
                    if (results.mediaType == MediaType.VIDEO) {
                        surface = sink.surface;
                    } else {
                        // For raw audio, the bit depth comes from the first of three format keys
                        // that is present. If none is present, bitsPerSample keeps its previous
                        // value.
                        if (format.getString("mime").equals("audio/raw")) {
                            if (format.containsKey("Sample-Bits")) {
                                results.bitsPerSample = format.getInteger("Sample-Bits");
                            } else if (format.containsKey("bit-per-sample")) {
                                results.bitsPerSample = format.getInteger("bit-per-sample");
                            } else if (format.containsKey("bits-per-sample")) {
                                results.bitsPerSample = format.getInteger("bits-per-sample");
                            }
                        }
                        surface = null;
                    }
                    // softwareDecode is read from the useHardware flag after create returns, so it
                    // reflects the flag's value once the decoder exists.
                    results.decoder = MediaDecoder.create(format, surface, results.source, useHardware, results.fastSeek);
                    results.softwareDecode = !useHardware.get();
                    results.decoder.getCodec().start();
                    // The hook runs after the codec has started, while both the results monitor
                    // and readerLock are still held.
                    if (extraCreator != null) {
                        extraCreator.run();
                    }
                    // An audio decoder's output format reaches the sink before any sample is
                    // delivered.
                    if (MediaCodecUtil.isAudioDecoder(results.decoder.getCodec().getName())) {
                        results.sink.onOutputFormatChanged(results.decoder.getOutputFormat());
                    }
                }

                // Decode the first video frame right away
                if (!results.fastSeek && results.mediaType == MediaType.VIDEO) {
                    // The first video frame is decoded only without fastSeek. Any failure is
                    // logged and reported through ErrorHandler instead of being thrown, so
                    // startStream still returns with the sink attached and the decoder running.
                    synchronized (results.readerLock) {
                        if (results.isOpen()) {
                            try {
                                results.decodeFrame(FrameRequest.create(seekPosition, results.endTimeUs));
                            } catch (Exception e) {
                                Log.e("k", results.getLogTag() + "addSink, failed: " + e.getMessage(), e);
                                ErrorHandler.notifyError(ErrorHandler.createErrorInfo(
                                        ErrorHandler.MediaErrorType.MEDIA_ERROR_IO,
                                        ErrorHandler.ErrorExtra.EXTRA_SEEK, "addSink fail!",
                                        "", e));
                            }
                        }
                    }
                }
            }
        } else {
            // Reached for every non-media slot and for unknown ids.
            throw new InvalidParameterException("The specified slotID is not a stream slot.");
        }
    }

    public final void releaseAll() {
        // The executor is stopped and its running sample tasks are awaited before the slots are
        // released, so no task still reads a released slot.
        executor.shutdownNow();
        try {
            // The wait has no practical time limit, so this call blocks until every running sample
            // task has returned.
            executor.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
        } catch (InterruptedException e) {
            // The interrupt flag is restored, and the slots are released anyway.
            Thread.currentThread().interrupt();
        }
        // The nested synchronized on the same object is reentrant and has no extra effect.
        synchronized (this) {
            synchronized (this) {
                // Runs under the manager's own monitor, the same one removeSlot uses, so a slot is
                // never released by both at once. Null entries are skipped.
                int length = slots.size();
                for (int index = 0; index < length; index++) {
                    MediaSlot slot = (MediaSlot) slots.valueAt(index);
                    if (null != slot)
                        slot.release();
                }
                slots.clear();
            }
        }
    }

    /**
     * An unknown id does nothing. A found slot is released before its entry is deleted.
     */
    public final synchronized void removeSlot(int slotID) {
        MediaSlot slot = (MediaSlot) slots.get(slotID);
        if (null != slot) {
            slot.release();
            slots.delete(slotID);
        }
    }

    /**
     * Dispatches on slot kind. A media slot picks a decode action, an image slot requests a frame,
     * a particle slot simulates up to request.timeUs, motion graphics render at a fraction of
     * their duration, and a color pattern steps once. Other slots and unknown ids are ignored.
     */
    public final void readSample(int slotID, FrameRequest request) throws IOException {
        MediaSlot slot = (MediaSlot) slots.get(slotID);
        if (slot instanceof MediaReader) {
            CodecResults results = ((MediaReader) slot).results;
            synchronized (results) {
                synchronized (results.readerLock) {
                    if (results.isOpen()) {
                        long startTime = System.nanoTime() / 1000L;
                        long timeOffset = results.timeOffset;
                        // The request is changed in place, so the caller sees the shifted times.
                        // Each bound is shifted only if it exceeds the offset. With an offset of
                        // 1,000,000, a request from 500,000 to 3,000,000 becomes 500,000 to
                        // 2,000,000.
                        if (timeOffset > 0L) {
                            if (request.timeUs > timeOffset)
                                request.timeUs -= timeOffset;
                            if (request.endTimeUs > timeOffset)
                                request.endTimeUs -= timeOffset;
                        }

                        // Mode 1 is passed to decideAction as its flag, and mode 2 is treated
                        // below as a seek. The Normal action decodes nothing, so the existing
                        // currentSample is delivered again.
                        CodecResults.SampleAction action = results.decideAction(request.timeUs, request.endTimeUs, 1 == request.mode);
                        if ((action != CodecResults.SampleAction.Normal)) {
                            if (action == CodecResults.SampleAction.DropFrame) {
                                results.decodeFrame(request);
                            } else if (action == CodecResults.SampleAction.SeekDropFrame) {
                                // Outside mode 2, the current sample is released and a seek is
                                // made with flag 1 when the request is not exact and 0 when it is.
                                // The sample at timeUs is then read and decoded only if valid. In
                                // mode 2, seekToTime handles the request and honors exact.
                                boolean seeking = (2 == request.mode);
                                if (!seeking) {
                                    results.releaseSample(results.currentSample, true);
                                    results.seekToSample(request.timeUs, !request.exact ? 1 : 0);
                                    results.currentSample = results.readSample(request.timeUs, request.extra);
                                    if (results.currentSample.isValid())
                                        results.decodeFrame(request);
                                } else {
                                    results.seekToTime(request, request.exact);
                                }
                            } else if (action == CodecResults.SampleAction.SeekToSync) {  // Seek to previous sync frame
                                results.seekToTime(request, false);
                            } else if (action == CodecResults.SampleAction.NextFrame) {
                                // The next target is the current presentation time plus one frame
                                // interval scaled by the playback rate. For example, 1,000,000 +
                                // 33,333 × 2.0 reads at 1,066,666.
                                results.releaseSample(results.currentSample, true);
                                long presentationTimeUs = results.currentSample.info.presentationTimeUs;
                                results.currentSample = results.readSample(presentationTimeUs + (long) (results.frameInterval * results.playbackRate), request.extra);
                                if (results.currentSample.isValid()) {
                                    long samplePresentationTimeUs = results.currentSample.info.presentationTimeUs;
                                }
                            }
                        }

                        // The sink receives currentSample after every action. latencyUs is the
                        // wall time spent inside the locks, in microseconds from nanoTime.
                        results.lastRequestUs = request.timeUs;
                        results.seekRequested = 2 == request.mode;
                        results.sink.onSampleRead(results.currentSample);

                        long endTime = System.nanoTime() / 1000L;
                        request.latencyUs = (endTime - startTime);
                    }
                }
            }
        } else if (slot instanceof ImageLoader) {
            ((ImageLoader) slot).reader.requestFrame(request.timeUs);
        } else if (slot instanceof ParticleLoader) {
            ParticleLoader pLoader = (ParticleLoader) slot;
            long nowUs = request.timeUs;
            // The simulation saves its state once per 5,000,000 µs segment. pendingList holds each
            // save time, and restoreTime(i) brings back save i, so a far jump replays from a save
            // instead of from zero.
            int segmentSizeUs = 5000000;
            ResourceLoader loader = pLoader.loader;
            int emitterCount = loader.historyList.size();
            // Jump to the nearest saved state when the request moved far from the last update
            if ((loader.lastDecodeTime - nowUs) > loader.frameIntervalUs) {
                int n = (int) (nowUs / segmentSizeUs);
                if (n > 0) {
                    int particleCount = loader.scratchList.size();
                    ParticleBase particle;
                    for (int i = 0; i < particleCount; i++) {
                        particle = loader.scratchList.get(i);
                        particle.restoreTime(n - 1);
                    }
                    loader.lastDecodeTime = loader.pendingList.get(n - 1);
                    loader.lastDecodeTime += loader.frameIntervalUs;
                } else {
                    int particleCount = loader.scratchList.size();
                    for (int i = 0; i < particleCount; i++) {
                        ParticleBase particle = loader.scratchList.get(i);

                        particle.events.clear();
                        particle.elapsedTime = 0L;
                    }
                    loader.lastDecodeTime = 0L;
                }
            } else if ((nowUs - loader.lastDecodeTime) > segmentSizeUs) {
                // Forward jump of more than one segment, used only if a save beyond the current
                // segment exists. Example: with last at 2,000,000, now at 13,000,000 and three
                // saves, n is min(2, 3) = 2, so save 1 is restored. Otherwise stepping just
                // continues from where it is.
                int n = (int) (loader.lastDecodeTime / segmentSizeUs);
                if (loader.pendingList.size() > n) {
                    int predictionDepth = (int) (nowUs / segmentSizeUs);
                    n = Math.min(predictionDepth, loader.pendingList.size());
                    int particleCount = loader.scratchList.size();
                    for (int i = 0; i < particleCount; i++) {
                        ParticleBase particle = loader.scratchList.get(i);
                        particle.restoreTime(n - 1);
                    }
                    loader.lastDecodeTime = loader.pendingList.get(n - 1);
                    loader.lastDecodeTime += loader.frameIntervalUs;
                }
            }

            // Steps in frameIntervalUs increments up to and including nowUs. Each step reseeds the
            // random source with its own time, so a given step time always starts from the same
            // seed, whether it was reached by replay or directly.
            while (loader.lastDecodeTime <= nowUs) {
                loader.random.setSeed(loader.lastDecodeTime);
                for (int i = 0; i < emitterCount; i++) {
                    ParticleEmitter emitter = loader.historyList.get(i);
                    // Milliseconds; emitter start and duration and particle emission times are
                    // compared in this unit.
                    long updateTime = (loader.lastDecodeTime / 1000L);

                    // An ALL_RELATIVE emitter with no duration derives one from cacheTime. For
                    // example, cacheTime 10,000 with begin 0.2 and end 0.8 gives start 2,000 and
                    // duration 6,000. Once the duration is positive, this is skipped.
                    if ((emitter.duration <= 0L) && (ParticleEmitter.RenderStyle.ALL_RELATIVE == emitter.renderStyle)) {
                        long cacheTime = emitter.system.cacheTime;
                        ParticleEmitter.EmitterAttributes attributes = emitter.getAttributes();
                        emitter.startTime = (long) ((float) cacheTime * attributes.beginProgress);

                        long endTime = (long) ((float) cacheTime * attributes.endProgress);
                        emitter.duration = endTime - emitter.startTime;
                    }

                    long relTime = updateTime - emitter.startTime;
                    // Example: relTime 3,000 of 6,000 gives progress 0.5 and enabled. Before the
                    // start, progress is 0 and the emitter is disabled; after the end, progress is
                    // 1 and it is disabled. With no positive duration, progress is 0 and the
                    // emitter is always enabled.
                    if (emitter.duration > 0L) {
                        if ((relTime >= 0L) && (relTime <= emitter.duration)) {
                            emitter.progress = (((float) relTime) / (float) emitter.duration);
                            emitter.enabled = true;
                        } else if (relTime < 0L) {
                            emitter.progress = 0.0f;
                            emitter.enabled = false;
                        } else {
                            emitter.progress = 1.0f;
                            emitter.enabled = false;
                        }
                    } else {
                        emitter.progress = 0.0f;
                        emitter.enabled = true;
                    }

                    // Fade-in is checked first. With fadeInEnd 0.2, progress 0.1 gives speed 0.5.
                    // With fadeOutStart 0.8, progress 0.9 also gives 0.5.
                    if (ParticleEmitter.RenderStyle.ALL_RELATIVE == emitter.renderStyle) {
                        if ((emitter.fadeInEnd != 0.0f) && (emitter.progress < emitter.fadeInEnd))
                            emitter.speed = emitter.progress / emitter.fadeInEnd;
                        else if ((emitter.fadeOutStart != 1.0f) && (emitter.progress > emitter.fadeOutStart))
                            emitter.speed = (1.0f - emitter.progress) / (1.0f - emitter.fadeOutStart);
                        else
                            emitter.speed = 1.0f;
                    } else {
                        emitter.speed = 1.0f;
                    }

                    int particleCount = emitter.particles.size();
                    for (int j = 0; j < particleCount; j++) {
                        ParticleBase particle = emitter.particles.get(j);
                        // A count of -1 means the particle count has not been computed yet.
                        if (-1 == particle.count)
                            particle.updateParticleCount();

                        long cacheTime = particle.system.cacheTime;
                        // The fraction updateTime/cacheTime is applied only when cacheTime is
                        // positive, which avoids dividing by zero.
                        if (cacheTime > 0L) {
                            float resetTime = (float) updateTime;
                            resetTime /= cacheTime;
                            particle.advance(resetTime);
                        }

                        // Removing a finished event shifts the next one into index k, so k and
                        // count both step back to visit it.
                        synchronized (particle.events) {
                            int count = particle.events.size();
                            for (int k = 0; k < count; k++) {
                                Particle item = particle.events.get(k);
                                item.update(updateTime);
                                if (item.finished) {
                                    particle.events.remove(k);
                                    count--;
                                    k--;
                                }
                            }

                            boolean life = !particle.dead;
                            if (life && (particle.children.size() > 0)) {
                                // Emission catches elapsedTime up to updateTime one emitInterval
                                // at a time. A positive emitMode makes that many attempts per
                                // interval; each adds only while events are below count, but
                                // frameCounter advances on every attempt. Otherwise update is
                                // called until the list reaches count.
                                while (updateTime >= particle.elapsedTime) {
                                    if (particle.emitMode > 0) {
                                        for (int k = 0; k < particle.emitMode; k++) {
                                            count = particle.events.size();
                                            if (count < particle.count)
                                                particle.update(particle.frameCounter, particle.elapsedTime, updateTime);
                                            particle.frameCounter++;
                                        }
                                    } else {
                                        while (particle.events.size() < particle.count) {
                                            particle.update(particle.frameCounter, particle.elapsedTime, updateTime);
                                            particle.frameCounter++;
                                        }
                                    }

                                    long emitInterval = particle.emitInterval;
                                    // With no emit interval, the interval falls back to one update
                                    // frame: 30 fps gives 1000/30, truncated to 33 ms.
                                    if (emitInterval <= 0L)
                                        emitInterval = (long) (1000.0f / particle.system.updateFps);
                                    particle.elapsedTime += emitInterval;
                                }
                            } else {
                                // A dead particle, or one without textures, keeps its emission
                                // clock at the current time, so no backlog of emission steps
                                // builds up.
                                particle.elapsedTime = updateTime;
                            }
                        }
                    }
                }

                // Save a state at each new segment boundary
                int n = (int) (loader.lastDecodeTime / segmentSizeUs);
                // At most one state is saved per step, once the step time passes a boundary not
                // yet saved. For example, the first step at or after 5,000,000 finds n = 1 with an
                // empty list and adds save 0.
                if (loader.pendingList.size() < n) {
                    int particleCount = loader.scratchList.size();
                    for (int i = 0; i < particleCount; i++) {
                        ParticleBase particle = loader.scratchList.get(i);
                        particle.saveTime(loader.lastDecodeTime);
                    }
                    loader.pendingList.add(loader.lastDecodeTime);
                }

                loader.lastDecodeTime += loader.frameIntervalUs;
            }

        } else if (slot instanceof MotionGraphicsLoader) {
            MotionGraphicsLoader mgLoader = (MotionGraphicsLoader) slot;
            // Float division, so 2,500,000 µs of 10,000,000 renders at progress 0.25.
            float progress = (float) request.timeUs / mgLoader.durationUs;
            mgLoader.renderer.render(progress);
        } else if (slot instanceof ColorPatternLoader) {
            ((ColorPatternLoader) slot).nextSample();
        }
    }

    /**
     * Works on audio only. It returns quietly when the results are not open and throws for an open
     * non-audio slot. It seeks with flag 0 and reads the next sample. A valid byte-array sample is
     * delivered, trimmed to start at timeUs when it began earlier; any other sample delivers
     * nothing.
     */
    public final void seekAudioSample(int slotID, long timeUs) throws IOException {
        MediaSlot slot = (MediaSlot) slots.get(slotID);
        if (slot instanceof MediaReader) {
            CodecResults results = ((MediaReader) slot).results;
            synchronized (results) {
                if (!results.isOpen())
                    return;

                if (results.mediaType != MediaType.AUDIO)
                    throw new UnsupportedOperationException("Non-audio type does NOT support this operation");

                results.seekToSample(timeUs, 0);
                MediaSample sample = results.readSample(-1L, null);
                if (sample.isValid()) {
                    if (sample instanceof MediaSample.ByteArraySample) {
                        MediaSample.ByteArraySample buffer = (MediaSample.ByteArraySample) sample;
                        // A sample already at or after the target is delivered whole, after the
                        // audio output format.
                        if (buffer.info.presentationTimeUs >= timeUs) {
                            if (MediaCodecUtil.isAudioDecoder(results.decoder.getCodec().getName())) {
                                results.sink.onOutputFormatChanged(results.decoder.getOutputFormat());
                            }
                            results.sink.onSampleRead(buffer);
                            return;
                        }
                        // Trimming skips whole frames. Example: frameRate 48,000, bytesPerFrame 4,
                        // a sample at 1,000,000 and a target of 1,010,000 give 10,000 µs, which is
                        // 480 frames or 1,920 bytes. Offset grows and size shrinks by that amount,
                        // and the time becomes timeUs. With frameRate 0 or less, the buffer is
                        // delivered untrimmed.
                        if (results.frameRate > 0) {
                            // Skip the bytes that lie before the requested time
                            long timeDiffUs = (timeUs - buffer.info.presentationTimeUs);
                            long diffBytes = (long) (timeDiffUs * results.frameRate / 1E06) * results.bytesPerFrame;
                            buffer.info.offset += diffBytes;
                            buffer.info.size -= diffBytes;
                            buffer.info.presentationTimeUs = timeUs;
                            // A buffer left with no data is still delivered before the bounds
                            // check.
                            if (!buffer.hasData()) {
                                if (MediaCodecUtil.isAudioDecoder(results.decoder.getCodec().getName())) {
                                    results.sink.onOutputFormatChanged(results.decoder.getOutputFormat());
                                }
                                results.sink.onSampleRead(buffer);
                                return;
                            }
                            // If trimming overruns the buffer, an error is logged and nothing is
                            // delivered.
                            if ((buffer.info.offset < 0) || (buffer.info.size < 0) ||
                                    (buffer.info.offset + buffer.info.size) > ((buffer.bytes != null) ? buffer.bytes.length : 0)) {
                                Log.e("k", "seekToAudioSample: " + timeUs + " END" + " - Out-of-bounds (ERROR)");
                                return;
                            }
                        }

                        timeUs = buffer.info.presentationTimeUs;
                        if (MediaCodecUtil.isAudioDecoder(results.decoder.getCodec().getName())) {
                            results.sink.onOutputFormatChanged(results.decoder.getOutputFormat());
                        }
                        results.sink.onSampleRead(buffer);
                        return;
                    }
                }
            }
            return;
        }
    }

    /**
     * Only media slots are affected. Once the results are started, the last sample, both
     * end-of-stream flags and both last times are reset, so the next read carries no such state
     * over from the previous range.
     */
    public final void setTimeRange(int slotID, long minTimeUs, long maxTimeUs) {
        MediaSlot slot = (MediaSlot) slots.get(slotID);
        if (slot instanceof MediaReader) {
            CodecResults results = ((MediaReader) slot).results;
            synchronized (results) {
                results.startTimeUs = minTimeUs;
                results.endTimeUs = maxTimeUs;
                if (results.started) {
                    results.lastSample = MediaSample.InvalidSample;
                    results.inputEOS = false;
                    results.outputEOS = false;
                    results.lastInputTimeUs = -1L;
                    results.lastOutputTimeUs = -1L;
                }
            }
        }
    }
}
