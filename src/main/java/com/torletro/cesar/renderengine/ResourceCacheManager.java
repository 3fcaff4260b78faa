/*
 * Tracks which decoder slots, OES texture handlers and segments each cut of a movie uses, so that
 * segments can be prepared and released while loaded media is shared between them. A worker thread
 * started in the constructor takes ResourceTasks from the queue, and the segment work is done in
 * prepareSegment, addSegmentReferences and removeSegmentItems. Preparing resolves each cut to its
 * key cut, reuses the slot of a loaded compatible cut or loads a new one by media type, and
 * records the segment in cutRefs, slotCuts, stabilizerSegments or titleSegments. Removing a
 * segment undoes those records and frees a slot, a handler or a stabilizer process once no cut or
 * segment uses it. cutLock guards the cut references, handlers_poolLock guards the cut-to-handler
 * links, and CutSink passes decoder events on to the registered SampleListeners.
 */
package com.torletro.cesar.renderengine;

import android.content.Context;
import android.media.MediaFormat;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Surface;

import app.effect.FrameRequest;
import app.effect.TimeWarp;
import app.error.ResourceException;
import face.FaceEffect;
import app.files.MemoryUtil;
import app.files.StringUtil;
import app.render.FormatUpdater;

import com.torletro.cesar.editing.CESARPlayer;
import com.torletro.cesar.glfx.OESHandler;
import com.torletro.cesar.media.MediaSample;
import com.torletro.cesar.media.MediaSinkBase;
import com.torletro.cesar.media.MediaType;
import com.torletro.cesar.media.TitleRenderer;
import com.torletro.cesar.media.motionGraphics.CLGraphicsRenderer;
import com.torletro.cesar.mediamanager.ColorPatternLoader;
import com.torletro.cesar.mediamanager.DrawableLoader;
import com.torletro.cesar.mediamanager.ImageLoader;
import com.torletro.cesar.mediamanager.MediaReader;
import com.torletro.cesar.mediamanager.MediaSlotManager;
import com.torletro.cesar.mediamanager.MotionGraphicsLoader;
import com.torletro.cesar.mediamanager.ParticleLoader;
import com.torletro.cesar.movie.ColorPattern;
import com.torletro.cesar.movie.Cut;
import com.torletro.cesar.movie.CutVirtual;
import com.torletro.cesar.movie.Media;
import com.torletro.cesar.movie.MediaAudio;
import com.torletro.cesar.movie.MediaColorPattern;
import com.torletro.cesar.movie.MediaDrawable;
import com.torletro.cesar.movie.MediaImage;
import com.torletro.cesar.movie.MediaMotionGraphics;
import com.torletro.cesar.movie.MediaParticle;
import com.torletro.cesar.movie.MediaTitle;
import com.torletro.cesar.movie.MediaVideo;
import com.torletro.cesar.movie.Segment;
import com.torletro.cesar.movie.SegmentCut;
import com.torletro.cesar.movie.SegmentItem;
import com.torletro.stabilizer.StabilizerGLFX;
import com.torletro.stabilizer.StabilizerProcessor;

import glfx.param.FrameBufferTexture;
import glfx.param.HandlerPool;

import util.PathUtils;

import java.io.File;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class ResourceCacheManager {

    public static final int ZERO = 0;
    private static final String LOG_TAG = "ResourceCacheManager";
    public final Context context;
    public final MediaSlotManager slotManager;
    /* Maximum size (width or height) of an image to be loaded in memory */
    public int maxSize = 0;
    /**
     * Set with outputHeight by setOutputSize; loadTitle lays out a title with these, so the output
     * size should be set before titles load.
     */
    public int outputWidth;
    public int outputHeight;
    /* Map<Cut, CutRefData> */
    public final Map cutRefs = Collections.synchronizedMap(new IdentityHashMap());

    /* SparseArray<Set<Cut>> slot id to Cut map */
    public final SparseArray slotCuts = new SparseArray();
    /* Map<StabilizerProcessor, Set<Segment>> */
    public final Map stabilizerSegments = Collections.synchronizedMap(new IdentityHashMap());

    /* Map<TitleCut, Set<Segment>> */
    public final Map titleSegments = Collections.synchronizedMap(new IdentityHashMap());

    /* Futures of the sample loads started while preparing a segment */
    public final HashSet pendingTasks = new HashSet();

    /* Object used to lock access to the OES handlers of the cuts */
    public final Object handlers_poolLock = new Object();

    /* Object used to lock access to the cutRefs, slotCuts */
    public final Object cutLock = new Object();
    /**
     * Handed to every ParticleLoader this manager creates.
     */
    public final float particleScale;
    /**
     * Decides how setOutputSize picks maxSize, and is passed on to every MediaReader and
     * ImageLoader.
     */
    public final boolean useOESTexture;
    /**
     * Set by prepareCache and passed through doLoadCut to loadVideo, where it becomes the start
     * value of the AtomicBoolean shared by the video reader and its FormatUpdater.
     */
    public boolean loadFlag = false;
    /**
     * videoTime, audioTime and lastTimeUs are written only by updateStats and read only by
     * getStatusString.
     */
    public long videoTime = 0;
    public long audioTime = 0;
    public long lastTimeUs = 0;
    /**
     * Holds the ResourceTasks waiting for the worker thread; createTask adds normal tasks, and
     * stopQueue adds the one stop task.
     */
    public final LinkedBlockingQueue queue = new LinkedBlockingQueue();
    /**
     * Null after stopQueue, which makes a later stopQueue only release slots and makes updateStats
     * stop renaming the thread.
     */
    public Thread thread = null;
    public boolean stopped = false;
    /**
     * Guarded by its own monitor: CutSink callbacks and removeSampleListener both synchronize on
     * this list.
     */
    public final ArrayList<SampleListener> sampleListeners = new ArrayList<SampleListener>();

    /**
     * Bookkeeping for one key cut, kept in cutRefs: the segments using it act as its reference
     * count, with the decoder slot and the texture handler it was given.
     */
    public class CutRefData {

        /**
         * When this set empties in removeSegmentItems, the cut's entry leaves cutRefs and its
         * handler link is dropped.
         */
        public final HashSet segments;

        /**
         * Stays -1 until addCutSlot records the slot the cut reads from.
         */
        public int slotId;

        /**
         * Set by addOESHandlerForCut and cleared in removeSegmentItems; several cuts can point to
         * one handler when a video slot is shared.
         */
        public OESHandler handler;

        /**
         * flag for a virtual Cut
         */
        public boolean isVirtual;

        /**
         * A fresh record has no segments, no slot, no handler and is not virtual.
         */
        public CutRefData() {
            this.segments = new HashSet();
            this.slotId = -1;
            this.handler = null;
            this.isVirtual = false;
        }

        @Override
        public final String toString() {
            // Prints the segment count as the refCount, making the reference counting visible in
            // logs.
            return PathUtils.join(new StringBuilder("[CutRefData ").append(hashCode()).append(", refCount ").append(this.segments.size()).append(", slotId ").append(this.slotId).append(", ").append(this.handler).append(", isVirtual "), this.isVirtual, "]");
        }
    }

    /**
     * flag indicating enabling virtual cuts in render engine
     */
    public final boolean virtualCutEnabled;

    /**
     * One unit of work for the worker thread: the segment to prepare, release or reference, the
     * handler pool to use, and a callback for the result.
     */
    public static class ResourceTask {

        /**
         * loadSegmentAndWait keeps waiting until this turns true.
         */
        public boolean completed;

        /* OES handlers that are no longer used by any cut */
        public final ArrayList<OESHandler> releasedHandlers = new ArrayList<OESHandler>();

        /**
         * Null for the stop task that stopQueue queues.
         */
        public final Segment segment;

        public final HandlerPool handlerPool;

        public final TaskType taskType;

        public final ResourceTaskCallback callback;

        /**
         * True only for the task stopQueue queues; every task built by createTask has it false.
         */
        public final boolean isStopTask;

        public ResourceTask(Segment segment, HandlerPool handlerPool, TaskType taskType, ResourceTaskCallback resourceTaskCallback, boolean isStopTask) {
            this.segment = segment;
            this.handlerPool = handlerPool;
            this.taskType = taskType;
            this.callback = resourceTaskCallback;
            this.isStopTask = isStopTask;
        }

        /**
         * PREPARE loads the segment's cuts, RELEASE gives them up, and REFERENCE adds the segment
         * to cuts already loaded.
         */
        public enum TaskType {
            PREPARE,
            RELEASE,
            REFERENCE
        }
    }

    public interface ResourceTaskCallback {
        void onComplete(ResourceTask resourceTask);

        void onError(ResourceTask resourceTask);
    }

    public interface OnRequestFrameCompleteListener {
        void onComplete(FrameRequest frameRequest);
    }

    /**
     * Receives decoder events for each slot; CutSink calls the handler overloads when its slot
     * renders into an OES handler and the Cut overloads, once per served cut, when it has none,
     * and it ignores the returned values.
     */
    public interface SampleListener {
        boolean onOutputFormatChanged(OESHandler oESHandler, MediaFormat mediaFormat);

        boolean onOutputFormatChanged(Cut cut, MediaFormat mediaFormat);

        boolean onSampleRead(OESHandler oESHandler);

        boolean onSampleRead(OESHandler oESHandler, MediaSample mediaSample);

        boolean onSampleRead(Cut cut, MediaSample mediaSample);
    }

    /**
     * Sink for one decoder slot that may serve several cuts at once: cuts are the ones fed now,
     * and waitingCuts are queued to take the slot over when the current ones are released.
     */
    public class CutSink implements MediaSinkBase {

        /**
         * Starts with the cut the slot was created for; replaced wholesale by updateWaitingCut.
         */
        public final ArrayList cuts = new ArrayList();

        /**
         * Filled by prepareSegmentItems when a compatible cut is given this slot, and emptied by
         * updateWaitingCut.
         */
        public final ArrayList waitingCuts = new ArrayList();

        /**
         * Null for audio slots, which doLoadCutAudio creates without a surface.
         */
        public final Surface surface;

        /**
         * Null for audio slots; each method that forwards to the handler checks for this.
         */
        public final OESHandler handler;

        public CutSink(Cut cut, Surface surface, OESHandler oESHandler) {
            this.cuts.add(cut);
            this.surface = surface;
            this.handler = oESHandler;
        }

        @Override
        public final Surface getDecoderSurface() {
            return this.surface;
        }

        @Override
        public final void awaitTextureUpdated() {
            // Audio sinks have no texture to wait on, so this is a no-op for them.
            if (this.handler != null) {
                this.handler.awaitTextureUpdated();
            }
        }

        @Override
        public final void enableWaitForFrameAvailable(boolean enable) {
            if (this.handler != null) {
                this.handler.enableWaitForFrameAvailable(enable);
            }
        }

        @Override
        public final void onOutputFormatChanged(MediaFormat mediaFormat) {
            // Holding the list's monitor keeps listeners from being removed while they are being
            // called.
            synchronized (ResourceCacheManager.this.sampleListeners) {
                Iterator it = ResourceCacheManager.this.sampleListeners.iterator();
                while (it.hasNext()) {
                    SampleListener sampleListener = (SampleListener) it.next();
                    // With a handler the event is reported once for the handler; without one it is
                    // reported once per cut the slot feeds.
                    if (this.handler != null) {
                        sampleListener.onOutputFormatChanged(this.handler, mediaFormat);
                    } else {
                        Iterator cutIterator = this.cuts.iterator();
                        while (cutIterator.hasNext()) {
                            sampleListener.onOutputFormatChanged((Cut) cutIterator.next(), mediaFormat);
                        }
                    }
                }
            }
        }

        @Override
        public final void onSampleRead(MediaSample mediaSample) {
            synchronized (ResourceCacheManager.this.sampleListeners) {
                Iterator it = ResourceCacheManager.this.sampleListeners.iterator();
                while (it.hasNext()) {
                    SampleListener sampleListener = (SampleListener) it.next();
                    if (this.handler != null) {
                        sampleListener.onSampleRead(this.handler, mediaSample);
                    } else {
                        Iterator cutIterator = this.cuts.iterator();
                        while (cutIterator.hasNext()) {
                            sampleListener.onSampleRead((Cut) cutIterator.next(), mediaSample);
                        }
                    }
                }
            }
        }

        @Override
        public final void addWaitingCut(Cut cut) {
            // A cut already fed by this slot is not queued again.
            if (!this.cuts.contains(cut)) {
                this.waitingCuts.add(cut);
            }
        }

        @Override
        public final void addCut(Cut cut) {
            if (!this.cuts.contains(cut)) {
                this.cuts.add(cut);
            }
        }

        /**
         * Hands the slot to the queued cuts: waiting cuts that are already served are dropped, and
         * if none remain this returns null and leaves cuts as they are. Otherwise cuts is replaced
         * by the waiting list and its first cut is returned; with cuts [A] and waiting [A, B], the
         * result is cuts [B] and B is returned, and removeSegmentItems sets the slot's time range
         * to B's marks.
         */
        @Override
        public final Cut updateWaitingCut() {
            ArrayList arrayList = this.cuts;
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                Cut cut = (Cut) it.next();
                if (this.waitingCuts.contains(cut)) {
                    this.waitingCuts.remove(cut);
                }
            }
            if (this.waitingCuts.isEmpty()) {
                return null;
            }
            // arrayList is the cuts list itself, so this clears and refills the served cuts in
            // place.
            arrayList.clear();
            arrayList.addAll(this.waitingCuts);
            this.waitingCuts.clear();
            return (Cut) arrayList.get(0);
        }

        /**
         * Gives the time of the latest decoded sample to the stabilizer and to any face effect of
         * every served cut, so each works on the frame now shown.
         */
        @Override
        public final void updateSampleTime(long sampleTime) {
            Iterator it = this.cuts.iterator();
            while (it.hasNext()) {
                Cut cut = (Cut) it.next();
                StabilizerGLFX stabilizerGLFX = cut.getStabilizerGLFX();
                if (stabilizerGLFX != null) {
                    stabilizerGLFX.setLastSampleTime(sampleTime);
                }
                // Only cuts that have a face effect take the sample time, and only when the
                // effect's GLFX is present.
                if (cut.hasMLKitFaceEffect()) {
                    FaceEffect faceEffect = (FaceEffect) cut.getMLKitFaceEffect().getGLFX();
                    if (faceEffect != null) {
                        faceEffect.timestampUs = sampleTime;
                    }
                }
            }
        }
    }

    /**
     * The worker thread starts during construction, so tasks can be queued as soon as the manager
     * exists.
     */
    public ResourceCacheManager(Context context, boolean useOESTexture, float particleScale, boolean virtualCutEnabled) {
        this.context = context;
        this.slotManager = new MediaSlotManager(context);
        this.useOESTexture = useOESTexture;
        this.particleScale = particleScale;
        this.virtualCutEnabled = virtualCutEnabled;
        // thread is always null at this point in the constructor, so the worker is always started.
        if (this.thread == null) {
            this.stopped = false;
            this.thread = new Thread(new PrepareThread(this), "ResourceCacheManager");
            this.thread.start();
        }
    }

    /**
     * Formats with Locale.US so numbers in log messages do not follow the device locale.
     */
    public static void loge(Throwable throwable, String format, Object... formatArgs) {
        Log.e(LOG_TAG, String.format(Locale.US, format, formatArgs), throwable);
    }

    /**
     * Prepares both item lists of the segment on the calling thread; the image-like loads queue
     * their sample futures in pendingTasks along the way.
     */
    public static void prepareSegment(ResourceCacheManager resourceCacheManager, Segment segment, HandlerPool handlerPool) throws Exception {
        resourceCacheManager.prepareSegmentItems(segment, segment.getItemList(), handlerPool);
        resourceCacheManager.prepareSegmentItems(segment, segment.getExtraList(), handlerPool);
        // Waits for every image sample load started by the two prepare passes, so the segment is
        // ready when this returns. A failed load is only logged; after an interrupt the wait goes
        // on with the next future and the flag is re-set once all have been waited for.
        HashSet hashSet = resourceCacheManager.pendingTasks;
        if (!hashSet.isEmpty()) {
            boolean interrupted = false;
            Iterator it = hashSet.iterator();
            while (it.hasNext()) {
                try {
                    ((Future) it.next()).get();
                } catch (InterruptedException e) {
                    loge(e, "blockAndCompleteAsyncTask(), Interrupted! (exception %s)", e.getMessage());
                    interrupted = true;
                } catch (ExecutionException e2) {
                    loge(e2, "blockAndCompleteAsyncTask(), task failed! (exception %s)", e2.getMessage());
                }
            }
            hashSet.clear();
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Takes one segment off every cut in the list, and frees what that cut no longer needs: title
     * sessions, handler links, cut records, slots and stabilizer processes. Handlers left with no
     * cut are collected in task.releasedHandlers rather than given back here.
     */
    public final void removeSegmentItems(Segment segment, List list, ResourceTask task) {
        for (SegmentItem next : (List<SegmentItem>) list) {
            if (next instanceof SegmentCut) {
                Cut cut = ((SegmentCut) next).getCut();
                int slotId = getSlotId(cut);
                // A cut with no slot is tracked only if it is a title; other cuts without a slot
                // have nothing to release.
                if (slotId == -1) {
                    if (cut.getMedia() instanceof MediaTitle) {
                        Set set = (Set) this.titleSegments.get(resolveCut(cut));
                        if (set != null) {
                            set.remove(segment);
                        }
                        // A title whose segment set is missing or now empty is dropped from the
                        // map and its cut is released.
                        if (set == null || set.isEmpty()) {
                            this.titleSegments.remove(resolveCut(cut));
                            cut.release();
                        }
                    }
                } else {
                    Set set2 = (Set) this.slotCuts.get(slotId);
                    boolean unreferenced = false;
                    // The reference count falls under cutLock; the cut counts as unreferenced once
                    // its last segment is gone.
                    synchronized (this.cutLock) {
                        CutRefData refData = getCutRefData(resolveCut(cut), false);
                        if (refData != null) {
                            HashSet hashSet = refData.segments;
                            hashSet.remove(segment);
                            unreferenced = hashSet.size() <= 0;
                        } else {
                            Log.e(LOG_TAG, String.format(Locale.US, "removeCutSlotId(%s, %s), not found", cut, segment));
                        }
                    }
                    if (unreferenced) {
                        // detach the cut from its OES handler; a handler without cuts goes back with the task
                        OESHandler handler;
                        // The handler link is cut under the handler lock, separately from the
                        // count update above.
                        synchronized (this.handlers_poolLock) {
                            Cut keyCut = resolveCut(cut);
                            CutRefData refData = getCutRefData(keyCut, false);
                            handler = null;
                            if (refData != null) {
                                handler = refData.handler;
                                if (handler != null) {
                                    handler.cuts.remove(keyCut);
                                }
                                refData.handler = null;
                            } else {
                                Log.e(LOG_TAG, String.format(Locale.US, "removeOESHandlerForCut %s, not found", cut));
                            }
                        }
                        // A shared handler still used by other cuts stays in use; only one with no
                        // cuts left goes back with the task.
                        if (handler != null && handler.cuts.size() == 0) {
                            task.releasedHandlers.add(handler);
                        }
                        // The record is removed only after the handler link has been read from it
                        // above.
                        this.cutRefs.remove(resolveCut(cut));
                        set2.remove(resolveCut(cut));
                    }
                    // With no cut left the slot is destroyed; otherwise the sink may hand the slot
                    // to a cut that was waiting for it, and the slot's time range follows that
                    // cut's marks.
                    if (set2.size() <= 0) {
                        this.slotManager.removeSlot(slotId);
                        this.slotCuts.remove(slotId);
                    } else {
                        MediaSinkBase sink = this.slotManager.getSink(slotId);
                        if (sink != null) {
                            Cut updateWaitingCut = ((CutSink) sink).updateWaitingCut();
                            if (updateWaitingCut != null) {
                                this.slotManager.setTimeRange(slotId, updateWaitingCut.getMarkInTime(), updateWaitingCut.getMarkOutTime());
                            }
                        }
                    }
                    // The stabilizer process is shut down once no segment uses it any more.
                    if (cut.isStabilizerEnabled()) {
                        StabilizerProcessor stabilizerProcessor = cut.getStabilizerGLFX().getStabilizerProcessor();
                        Set set3 = (Set) this.stabilizerSegments.get(stabilizerProcessor);
                        if (set3 != null) {
                            set3.remove(segment);
                            if (set3.isEmpty()) {
                                stabilizerProcessor.uninitializeProcess();
                                this.stabilizerSegments.remove(stabilizerProcessor);
                            }
                        }
                    }
                }
            }
        }
    }

    public final void removeSampleListener(SampleListener sampleListener) {
        synchronized (this.sampleListeners) {
            this.sampleListeners.remove(sampleListener);
        }
    }

    /**
     * Sets the output size and the largest image size to load. With OES textures the limit is the
     * GPU maximum texture size, which this waits for; if the wait is interrupted the limit falls
     * back to 2048. Without OES textures it is the longer output side capped at 2048: 1920x1080
     * gives 1920, and 3840x2160 gives 2048.
     */
    public final void setOutputSize(int width, int height) {
        if (this.useOESTexture) {
            int size = 2048;
            boolean interrupted = false;
            Object lock = OESHandler.maxTextureSizeLock;
            // wait until the GL thread has reported the maximum texture size
            synchronized (lock) {
                // The wait loops until the size is positive, so an early wakeup does not end it.
                while (OESHandler.maxTextureSize <= 0) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        Log.e("OESHandler", "getMaxTextureSize(), interrupted: " + e.toString(), e);
                        Thread.currentThread().interrupt();
                        interrupted = true;
                        break;
                    }
                }
            }
            if (!interrupted) {
                size = OESHandler.maxTextureSize;
            }
            this.maxSize = size;
        } else {
            this.maxSize = Math.min(Math.max(width, height), 2048);
        }
        this.outputWidth = width;
        this.outputHeight = height;
    }

    /**
     * Returns the slot of the cut's key cut, or -1 when the cut is null or has no record.
     */
    public final int getSlotId(Cut cut) {
        synchronized (this.cutLock) {
            int slotId = -1;
            if (cut != null) {
                CutRefData refData = getCutRefData(cut, false);
                if (refData != null) {
                    slotId = refData.slotId;
                }
                return slotId;
            }
        }
        return -1;
    }

    /**
     * Links a key cut to a texture handler and creates the cut's record if needed. The handler's
     * prepare runs on every link, including when a shared handler gets another cut. A null handler
     * is only logged, and then no record is made.
     */
    public final void addOESHandlerForCut(Cut cut, OESHandler oESHandler, boolean isVirtual) {
        synchronized (this.handlers_poolLock) {
            if (oESHandler == null) {
                Log.e(LOG_TAG, "addOESHandlerForCut: null oesHandler or cut");
                return;
            }
            Cut resolveCut = resolveCut(cut);
            oESHandler.prepare();
            oESHandler.cuts.add(resolveCut);
            // isVirtual is recorded here so that loadVideo later refuses to share this cut's
            // reader with other cuts.
            CutRefData refData = getCutRefData(resolveCut, true);
            refData.handler = oESHandler;
            refData.isVirtual = isVirtual;
        }
    }

    /**
     * Adds the segment to the key cut's references and records the slot both in the cut's record
     * and in the slot's set of cuts. The set compares cuts by identity and is created on the first
     * cut of a slot.
     */
    public final void addCutSlot(Cut cut, Segment segment, int slotId) {
        synchronized (this.cutLock) {
            if (segment != null) {
                Cut resolveCut = resolveCut(cut);
                CutRefData refData = getCutRefData(resolveCut, true);
                HashSet hashSet = refData.segments;
                hashSet.add(segment);
                refData.slotId = slotId;
                Set set = (Set) this.slotCuts.get(slotId);
                if (set == null) {
                    set = Collections.newSetFromMap(new IdentityHashMap());
                    this.slotCuts.put(slotId, set);
                }
                set.add(resolveCut);
            } else {
                Log.e(LOG_TAG, "addCutSlotId null cut");
            }
        }
    }

    /**
     * Looks up the record of the cut's key cut and, when create is true, adds an empty one if
     * there is none. It takes no lock itself, so callers hold cutLock or handlers_poolLock.
     */
    public final CutRefData getCutRefData(Cut cut, boolean create) {
        Cut resolveCut = resolveCut(cut);
        Map map = this.cutRefs;
        if (map.containsKey(resolveCut)) {
            return (CutRefData) map.get(resolveCut);
        }
        if (!create) {
            return null;
        }
        CutRefData cutRefData = new CutRefData();
        map.put(resolveCut, cutRefData);
        return cutRefData;
    }

    /**
     * The thread name carries the status string, making the current times visible in thread dumps.
     */
    public final void updateStats(long videoTime, long audioTime, long lastTimeUs) {
        this.videoTime = videoTime;
        this.audioTime = audioTime;
        this.lastTimeUs = lastTimeUs;
        if (this.thread != null) {
            this.thread.setName("ResourceCacheManager: " + getStatusString());
        }
    }

    /**
     * Built from the audio and video times, the last time divided by 1000 before it is formatted
     * (2,000,000 becomes 2000), and maxSize.
     */
    public final String getStatusString() {
        return PathUtils.join(new StringBuilder("A[").append(this.audioTime).append("], V[").append(this.videoTime).append("], L[").append(StringUtil.formatShortDuration(this.lastTimeUs / 1000)).append("], S["), this.maxSize, "]");
    }

    /**
     * All the maps are keyed by the result: a virtual cut stands for itself while virtual cuts are
     * enabled, and any other cut stands for its key cut.
     */
    public final Cut resolveCut(Cut cut) {
        return (cut instanceof CutVirtual) && this.virtualCutEnabled ? cut : cut.getKeyCut();
    }

    public final boolean isCutLoaded(Cut cut) {
        boolean containsKey;
        synchronized (this.cutLock) {
            containsKey = this.cutRefs.containsKey(resolveCut(cut));
        }
        return containsKey;
    }

    /**
     * Queues a PREPARE task and blocks until the worker marks it completed. The loop checks
     * completed again after every wakeup, and an interrupt is remembered and put back on the
     * thread only once the task is done.
     */
    public final void loadSegmentAndWait(Segment segment, HandlerPool handlerPool) {
        Object segmentLoadLock = new Object();
        synchronized (segmentLoadLock) {
            ResourceTask newTask = createTask(segment, handlerPool, ResourceTask.TaskType.PREPARE, new LockNotifyCallback(this, segmentLoadLock));
            boolean interrupted = false;
            while (!newTask.completed) {
                try {
                    segmentLoadLock.wait();
                } catch (InterruptedException interruptedException) {
                    loge(interruptedException, "loadSegment(), Interrupted! (exception %s)", interruptedException.getMessage());
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Null when the cut has no record or its record has no handler.
     */
    public final OESHandler getOESHandler(Cut cut) {
        OESHandler oESHandler;
        synchronized (this.handlers_poolLock) {
            CutRefData cutRefData = (CutRefData) this.cutRefs.get(resolveCut(cut));
            oESHandler = cutRefData != null ? cutRefData.handler : null;
        }
        return oESHandler;
    }

    /**
     * Gives each cut in the list a slot and counts the segment as one of its users. A cut already
     * loaded keeps its slot; otherwise a loaded compatible cut's slot is reused, and failing that
     * a new load starts through doLoadCut.
     */
    public final void prepareSegmentItems(Segment segment, List list, HandlerPool handlerPool) throws Exception {
        for (SegmentItem next : (List<SegmentItem>) list) {
            if (next instanceof SegmentCut) {
                SegmentCut segmentCut = (SegmentCut) next;
                Cut cut = segmentCut.getCut();
                Cut resolveCut = resolveCut(segmentCut.getCut());
                // A cut is treated as virtual when it resolves to a different key cut or stays as
                // its own virtual key.
                boolean isVirtual = !cut.equals(resolveCut) || (resolveCut instanceof CutVirtual);
                int slotId = getSlotId(resolveCut);
                Cut compatibleCut = null;
                if (-1 == slotId) {
                    // The search below uses the cut's reference; a non-virtual cut with no
                    // reference searches with itself, and a virtual cut with no reference skips
                    // the search.
                    Cut reference = resolveCut.getReference();
                    if (!isVirtual && reference == null) {
                        reference = resolveCut;
                    }
                    // look for a loaded cut whose slot can be reused: the same cut, one referring to it,
                    // or an earlier cut of the same file that ends less than a second before it starts
                    synchronized (this.cutLock) {
                        if (reference != null) {
                            Iterator it = this.cutRefs.keySet().iterator();
                            while (it.hasNext()) {
                                Cut cut2 = (Cut) it.next();
                                if (reference.equals(cut2) || reference.equals(cut2.getReference())) {
                                    compatibleCut = cut2;
                                    break;
                                }
                                // Only earlier cuts count, and only when both are videos or both
                                // are audio with the same path.
                                if (reference.getStartTime() >= cut2.getEndTime()) {
                                    Media media = reference.getMedia();
                                    Media media2 = cut2.getMedia();
                                    boolean samePath;
                                    if (media instanceof MediaVideo && media2 instanceof MediaVideo) {
                                        samePath = media.getPath().equals(media2.getPath());
                                    } else if (media instanceof MediaAudio && media2 instanceof MediaAudio) {
                                        samePath = media.getPath().equals(media2.getPath());
                                    } else {
                                        samePath = false;
                                    }
                                    if (samePath) {
                                        // Example: a mark-in of 5,400,000 after a mark-out of
                                        // 5,000,000 gives a gap of 400,000, under the 1,000,000
                                        // limit, so the slot is reused; a gap of 1,200,000 or a
                                        // negative one is not.
                                        long gap = reference.getMarkInTime() - cut2.getMarkOutTime();
                                        if (gap >= 0 && gap < 1000000L) {
                                            compatibleCut = cut2;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (compatibleCut != null) {
                        // The compatible cut may have no record left, and then the cut is loaded
                        // as new.
                        CutRefData cutRefData = (CutRefData) this.cutRefs.get(resolveCut(compatibleCut));
                        if (cutRefData != null) {
                            slotId = cutRefData.slotId;
                        } else {
                            slotId = -1;
                        }
                    }
                }
                // A virtual cut does not join a slot that already feeds more than one cut, so it
                // gets a load of its own.
                if (isVirtual && slotId != -1 && ((Set) this.slotCuts.get(slotId)).size() > 1) {
                    slotId = -1;
                }
                if (slotId != -1) {
                    // A cut joining a compatible cut's slot shares its texture handler when it is
                    // a video and is queued in the sink to take the slot over later.
                    if (compatibleCut != null) {
                        if (-1 == getSlotId(resolveCut)) {
                            if (resolveCut.getMedia() instanceof MediaVideo) {
                                addOESHandlerForCut(resolveCut, getOESHandler(compatibleCut), isVirtual);
                            }
                        }
                        MediaSinkBase sink = this.slotManager.getSink(slotId);
                        if (sink != null) {
                            ((CutSink) sink).addWaitingCut(resolveCut);
                        }
                    }
                } else {
                    try {
                        slotId = doLoadCut(resolveCut, handlerPool, this.loadFlag, segment.getStartTime(), isVirtual);
                    } catch (OutOfMemoryError e2) {
                        MemoryUtil.forceGc();
                        ErrorHandler.notifyError(ErrorHandler.createErrorInfo(ErrorHandler.MediaErrorType.MEDIA_ERROR_MALFORMED, ErrorHandler.ErrorExtra.EXTRA_NONE, "PrepareSegment: OutOfMemory: " + StringUtil.memoryStats() + ", " + getStatusString(), "", e2));
                        slotId = -1;
                    }
                    // Titles get no slot and are tracked per segment instead; any other cut that
                    // failed to load is only logged and skipped.
                    if (-1 == slotId) {
                        if (!addTitleSegment(segment, resolveCut)) {
                            Log.e(LOG_TAG, String.format(Locale.US, "prepareSegmentItems: Cannot load cut %s", resolveCut));
                        }
                        continue;
                    }
                }
                // The segment is counted as a user of the cut's stabilizer process, which
                // removeSegmentItems shuts down once this set empties.
                if (resolveCut.isStabilizerEnabled()) {
                    StabilizerProcessor stabilizerProcessor = resolveCut.getStabilizerGLFX().getStabilizerProcessor();
                    if (this.stabilizerSegments.containsKey(stabilizerProcessor)) {
                        ((Set) this.stabilizerSegments.get(stabilizerProcessor)).add(segment);
                    } else {
                        Set newSetFromMap = Collections.newSetFromMap(new IdentityHashMap());
                        newSetFromMap.add(segment);
                        this.stabilizerSegments.put(stabilizerProcessor, newSetFromMap);
                    }
                }
                // Reached only with a valid slot, so the segment is recorded as a user of the cut.
                addCutSlot(resolveCut, segment, slotId);
            }
        }
    }

    /**
     * Adds the segment as a user of cuts that are already loaded, without loading anything; a cut
     * with no slot is tracked as a title if it is one.
     */
    public final void addSegmentReferences(Segment segment, List list) {
        for (SegmentItem next : (List<SegmentItem>) list) {
            if (next instanceof SegmentCut) {
                Cut cut = resolveCut(((SegmentCut) next).getCut());
                int slotId = getSlotId(cut);
                if (slotId != -1) {
                    addCutSlot(cut, segment, slotId);
                } else {
                    addTitleSegment(segment, cut);
                }
                if (cut.isStabilizerEnabled()) {
                    StabilizerProcessor stabilizerProcessor = cut.getStabilizerGLFX().getStabilizerProcessor();
                    Set set = (Set) this.stabilizerSegments.get(stabilizerProcessor);
                    // Only a stabilizer process already tracked by an earlier prepare gets the
                    // segment.
                    if (set != null) {
                        set.add(segment);
                    }
                }
            }
        }
    }

    /**
     * Loads one cut by its media type and returns the new slot id, or -1 when the media is missing
     * or gives no slot. A negative segment start is passed on as media position -1.
     */
    public final int doLoadCut(Cut cut, HandlerPool handlerPool, boolean loadFlag, long segmentStartTime, boolean isVirtual) throws Exception {
        if ((cut instanceof CutVirtual) && this.virtualCutEnabled) {
            ((CutVirtual) cut).waitForPreProcessing();
        }
        Media media = cut.getMedia();
        boolean mediaExists = true;
        ResourceException.Stage stage = ResourceException.Stage.MEDIA;
        // Audio, video and image media must exist as files; a drawable must name a resource in the
        // app; any other media type is taken as present.
        if (!(media instanceof MediaAudio) && !(media instanceof MediaVideo) && !(media instanceof MediaImage)) {
            if (media instanceof MediaDrawable) {
                String path = media.getPath();
                stage = ResourceException.Stage.DRAWABLE;
                if (TextUtils.isEmpty(path) || !path.startsWith("drawable://")) {
                    mediaExists = false;
                } else {
                    Context context = this.context;
                    mediaExists = context.getResources().getIdentifier(path.substring(11), "drawable", context.getPackageName()) != 0;
                }
            }
        } else {
            mediaExists = new File(media.getPath()).exists();
        }
        // Missing media is reported as a warning to the player's listener, if one is set, and the
        // cut gets no slot.
        if (!mediaExists) {
            ResourceException resourceException = new ResourceException(media.getPath(), cut.getStartTime(), stage);
            CESARPlayer.WarningListener warningListener = ErrorHandler.playerListener;
            if (warningListener != null) {
                warningListener.onWarning(resourceException);
            }
            return -1;
        }
        try {
            // Music is tried first so that its failures go on to the handlers below, while
            // failures of other audio media are only logged and give -1.
            if (media instanceof MediaAudio.Music) {
                return doLoadCutAudio(cut, segmentStartTime >= 0 ? cut.getMediaPosition(segmentStartTime) : -1);
            }
            if (media instanceof MediaAudio) {
                try {
                    return doLoadCutAudio(cut, segmentStartTime >= 0 ? cut.getMediaPosition(segmentStartTime) : -1);
                } catch (Throwable th) {
                    loge(th, "Throwable caught at doLoadCutAudio!", new Object[0]);
                    return -1;
                }
            } else if (media instanceof MediaVideo) {
                return loadVideo(cut, handlerPool, loadFlag, segmentStartTime >= 0 ? cut.getMediaPosition(segmentStartTime) : -1, isVirtual);
            } else {
                if (media instanceof MediaImage) {
                    return loadImage(cut, handlerPool);
                }
                if (media instanceof MediaColorPattern) {
                    return loadColorPattern(cut, handlerPool);
                }
                if (media instanceof MediaDrawable) {
                    return loadDrawable(cut, handlerPool);
                }
                if (media instanceof MediaParticle) {
                    return loadParticle(cut);
                }
                if (media instanceof MediaMotionGraphics) {
                    return loadMotionGraphics(cut);
                }
                // A title is set up but gets no slot, so this path also returns -1, and the caller
                // then tracks it through addTitleSegment.
                if (media instanceof MediaTitle) {
                    loadTitle(cut);
                }
                return -1;
            }
        } catch (IOException e2) {
            loge(e2, "IOException caught!", new Object[0]);
            ErrorHandler.notifyError(ErrorHandler.createMediaErrorInfo(ErrorHandler.MediaErrorType.MEDIA_ERROR_IO, "ResourceCacheManager doLoadCut", media, e2));
            throw e2;
        } catch (InvalidParameterException e3) {
            loge(e3, "InvalidParameterException caught!", new Object[0]);
            ErrorHandler.notifyError(ErrorHandler.createMediaErrorInfo(ErrorHandler.MediaErrorType.MEDIA_ERROR_UNSUPPORTED, "ResourceCacheManager doLoadCut InvalidParameterException!", media, e3));
            throw e3;
        } catch (IllegalStateException e4) {
            loge(e4, "IllegalStateException caught!", new Object[0]);
            ErrorHandler.notifyError(ErrorHandler.createMediaErrorInfo(ErrorHandler.MediaErrorType.MEDIA_ERROR_DECODER, "ResourceCacheManager doLoadCut IllegalStateException!", media, e4));
            throw e4;
        } catch (ResourceException e5) {
            loge(e5, "MediaNotFoundException caught!", new Object[0]);
            ErrorHandler.notifyError(ErrorHandler.createMediaErrorInfo(ErrorHandler.MediaErrorType.MEDIA_NOT_FOUND, "ResourceCacheManager doLoadCut MediaNotFoundException", media, e5));
            throw e5;
        } catch (Exception e6) {
            loge(e6, "Exception caught!", new Object[0]);
            ErrorHandler.notifyError(ErrorHandler.createMediaErrorInfo(ErrorHandler.MediaErrorType.MEDIA_ERROR_DECODER, "ResourceCacheManager doLoadCut Exception!", media, e6));
            throw e6;
        } catch (Throwable th4) {
            loge(th4, "Throwable caught!", new Object[0]);
            ErrorHandler.notifyError(ErrorHandler.createMediaErrorInfo(ErrorHandler.MediaErrorType.MEDIA_ERROR_DECODER, "ResourceCacheManager doLoadCut Exception!", media, th4));
            throw new Exception(th4);
        }
    }

    /**
     * Registers a loader for the cut's motion graphics under a new slot id and prepares it. If
     * there is no graphics renderer, a warning is sent and -1 returned.
     */
    public final int loadMotionGraphics(Cut cut) {
        int slotId;
        CLGraphicsRenderer cLGraphics = ((MediaMotionGraphics) cut.getMedia()).getCLGraphics();
        if (cLGraphics == null || cLGraphics.clGraphics == null) {
            ResourceException resourceException = new ResourceException(cut.getMedia().getPath(), cut.getStartTime(), ResourceException.Stage.MEDIA);
            CESARPlayer.WarningListener warningListener = ErrorHandler.playerListener;
            if (warningListener != null) {
                warningListener.onWarning(resourceException);
            }
            slotId = -1;
        } else {
            // The loader gets the cut's length: a start of 2,000,000 and an end of 7,000,000 give
            // 5,000,000.
            long endTime = cut.getEndTime() - cut.getStartTime();
            MediaMotionGraphics mediaMotionGraphics = (MediaMotionGraphics) cut.getMedia();
            MediaSlotManager mediaSlotManager = this.slotManager;
            MotionGraphicsLoader motionGraphicsLoader = new MotionGraphicsLoader(mediaMotionGraphics, endTime);
            // Slot ids come from a counter shared by every MediaSlotManager, so each load gets an
            // id no other load has.
            slotId = MediaSlotManager.idCounter.getAndIncrement();
            mediaSlotManager.slots.append(slotId, motionGraphicsLoader);
            mediaSlotManager.prepareParticles(slotId);
        }
        return slotId;
    }

    /**
     * Like loadMotionGraphics but with no renderer check: the particle loader gets the cut's
     * length and this manager's particle scale.
     */
    public final int loadParticle(Cut cut) {
        long endTime = cut.getEndTime() - cut.getStartTime();
        MediaParticle mediaParticle = (MediaParticle) cut.getMedia();
        MediaSlotManager mediaSlotManager = this.slotManager;
        ParticleLoader particleLoader = new ParticleLoader(mediaParticle, endTime, this.particleScale);
        int andIncrement = MediaSlotManager.idCounter.getAndIncrement();
        mediaSlotManager.slots.append(andIncrement, particleLoader);
        mediaSlotManager.prepareParticles(andIncrement);
        return andIncrement;
    }

    /**
     * Registers a drawable loader limited to maxSize and starts its first sample; prepareSegment
     * waits for the returned future.
     */
    public final int loadDrawable(Cut cut, HandlerPool handlerPool) {
        String path = cut.getMedia().getPath();
        int size = this.maxSize;
        MediaSlotManager mediaSlotManager = this.slotManager;
        DrawableLoader drawableLoader = new DrawableLoader(mediaSlotManager.context, path, size);
        int andIncrement = MediaSlotManager.idCounter.getAndIncrement();
        mediaSlotManager.slots.append(andIncrement, drawableLoader);
        Future future = submitImageSample(cut, andIncrement, handlerPool);
        if (future != null) {
            this.pendingTasks.add(future);
        }
        return andIncrement;
    }

    /**
     * A title session is set up only once: its timestamp becomes the cut's length, taken under the
     * session's lock, and its paths are laid out for the output size.
     */
    public final void loadTitle(Cut cut) {
        TitleRenderer titleSession = ((MediaTitle) cut.getMedia()).getTitleSession();
        if (!titleSession.initialized) {
            long endTime = cut.getEndTime() - cut.getStartTime();
            synchronized (titleSession) {
                titleSession.timestamp = endTime;
            }
            titleSession.updatePaths(this.outputWidth, this.outputHeight);
        }
    }

    /**
     * Returns -1 for media that is not a color pattern or that has no pattern; otherwise it
     * registers a loader limited to maxSize and starts the first sample as loadImage does.
     */
    public final int loadColorPattern(Cut cut, HandlerPool handlerPool) {
        Media media = cut.getMedia();
        if (media != null && (media instanceof MediaColorPattern)) {
            ColorPattern colorPattern = ((MediaColorPattern) media).getColorPattern();
            if (colorPattern == null) {
                return -1;
            }
            int size = this.maxSize;
            MediaSlotManager mediaSlotManager = this.slotManager;
            ColorPatternLoader colorPatternLoader = new ColorPatternLoader(colorPattern, size);
            int andIncrement = MediaSlotManager.idCounter.getAndIncrement();
            mediaSlotManager.slots.append(andIncrement, colorPatternLoader);
            Future future = submitImageSample(cut, andIncrement, handlerPool);
            if (future != null) {
                this.pendingTasks.add(future);
            }
            return andIncrement;
        }
        return -1;
    }

    /**
     * Registers an image loader limited to maxSize and starts its first sample in the background,
     * keeping the future in pendingTasks for prepareSegment to wait on.
     */
    public final int loadImage(Cut cut, HandlerPool handlerPool) {
        MediaImage.ImageData imageData = ((MediaImage) cut.getMedia()).getImageData();
        int size = this.maxSize;
        MediaSlotManager mediaSlotManager = this.slotManager;
        ImageLoader imageLoader = new ImageLoader(imageData, size, this.useOESTexture);
        int andIncrement = MediaSlotManager.idCounter.getAndIncrement();
        mediaSlotManager.slots.append(andIncrement, imageLoader);
        Future future = submitImageSample(cut, andIncrement, handlerPool);
        if (future != null) {
            this.pendingTasks.add(future);
        }
        return andIncrement;
    }

    /**
     * Each image-like cut gets its own FrameBufferTexture as handler, linked as non-virtual, and
     * an ImageSampleSink on the slot. A null future is not queued by the callers.
     */
    public final Future submitImageSample(Cut cut, int slotId, HandlerPool handlerPool) {
        FrameBufferTexture frameBufferTexture = new FrameBufferTexture();
        addOESHandlerForCut(cut, frameBufferTexture, false);
        ImageSampleSink imageSampleSink = new ImageSampleSink(this, frameBufferTexture, cut);
        MediaSlotManager mediaSlotManager = this.slotManager;
        mediaSlotManager.setSink(slotId, imageSampleSink);
        return mediaSlotManager.submitNextSample(slotId);
    }

    /**
     * Returns a slot that feeds the cut's video frames into a texture handler. A non-virtual cut
     * first shares the slot and handler of a loaded, non-virtual, compatible cut; otherwise it
     * takes an idle handler from the pool and opens a new reader.
     */
    public final int loadVideo(Cut cut, HandlerPool handlerPool, boolean loadFlag, long mediaPosition, boolean isVirtual) throws IOException {
        for (Map.Entry entry : (Set<Map.Entry>) this.cutRefs.entrySet()) {
            Cut cut2 = (Cut) entry.getKey();
            CutRefData cutRefData = (CutRefData) entry.getValue();
            // Both sides must be non-virtual, so virtual cuts always get their own reader.
            if (!isVirtual && !cutRefData.isVirtual && cut2.getKeyCut().isCompatible(cut)) {
                addOESHandlerForCut(cut, cutRefData.handler, isVirtual);
                return cutRefData.slotId;
            }
        }
        OESHandler oESHandler = null;
        // wait for an idle OES handler until one is free or the pool stops
        do {
            try {
                // Polls every 5 ms until a handler is free or the pool is closed; a closed pool
                // with no free handler gives -1.
                oESHandler = handlerPool.idleHandlers.poll(5L, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Log.w("B", "Timed out to get idle OES handler, try again.");
            }
        } while (oESHandler == null && !handlerPool.closed);
        if (oESHandler == null) {
            return -1;
        }
        addOESHandlerForCut(cut, oESHandler, isVirtual);
        // The same flag object goes to the reader and to the FormatUpdater, so both see any change
        // to it.
        AtomicBoolean atomicBoolean = new AtomicBoolean(loadFlag);
        TimeWarp timeWarp = cut.getTimeWarp();
        // Only a single uniform speed is passed to the reader; any other time warp reads at 1.0.
        double speed = timeWarp.hasUniSpeed ? timeWarp.getSpeed() : 1.0d;
        MediaSlotManager mediaSlotManager = this.slotManager;
        String path = cut.getMedia().getPath();
        long markInTime = cut.getMarkInTime();
        long markOutTime = cut.getMarkOutTime();
        boolean oesTexture = this.useOESTexture;
        long frameTimeAdjustment = cut.getFrameTimeAdjustment();
        int andIncrement = -1;
        // A reader that cannot be opened or started drops its slot and the cut's entry and gives
        // the handler back to the pool before the error goes on.
        try {
            MediaReader mediaReader = new MediaReader(path, markInTime, markOutTime, MediaType.VIDEO, atomicBoolean, oesTexture, speed, frameTimeAdjustment);
            andIncrement = MediaSlotManager.idCounter.getAndIncrement();
            mediaSlotManager.slots.append(andIncrement, mediaReader);
            CutSink cutSink = new CutSink(cut, oESHandler.getSurface(), oESHandler);
            // The sink feeds decoded frames into the handler's surface, and the FormatUpdater
            // receives the handler, flag, slot and cut.
            this.slotManager.startStream(andIncrement, cutSink, mediaPosition, new FormatUpdater(this, oESHandler, atomicBoolean, andIncrement, cut));
        } catch (Throwable th) {
            this.slotManager.removeSlot(andIncrement);
            this.cutRefs.remove(resolveCut(cut));
            handlerPool.recycle(oESHandler);
            throw th;
        }
        return andIncrement;
    }

    /**
     * Opens an audio reader for the cut's marked range under a new slot and starts it at the given
     * media position. The sink has no surface or handler, so samples are reported to listeners
     * once per served cut.
     */
    public final int doLoadCutAudio(Cut cut, long mediaPosition) throws IOException {
        String path = cut.getMedia().getPath();
        long markInTime = cut.getMarkInTime();
        long markOutTime = cut.getMarkOutTime();
        MediaSlotManager mediaSlotManager = this.slotManager;
        MediaReader mediaReader = new MediaReader(path, markInTime, markOutTime, MediaType.AUDIO, new AtomicBoolean(true), this.useOESTexture);
        int andIncrement = MediaSlotManager.idCounter.getAndIncrement();
        mediaSlotManager.slots.append(andIncrement, mediaReader);
        CutSink cutSink = new CutSink(cut, null, null);
        // A stream that cannot be started drops its slot before the error goes on.
        try {
            this.slotManager.startStream(andIncrement, cutSink, mediaPosition, null);
        } catch (Throwable th) {
            this.slotManager.removeSlot(andIncrement);
            throw th;
        }
        return andIncrement;
    }

    public final void stopQueue() {
        // All slots are released at once before the worker is told to stop.
        this.slotManager.releaseAll();
        if (this.thread != null) {
            // The stop task carries no segment, pool or callback; only isStopTask marks it.
            ResourceTask resourceTask = new ResourceTask(null, null, ResourceTask.TaskType.RELEASE, null, true);
            this.queue.offer(resourceTask);
            this.thread = null;
        }
    }

    /**
     * Readies the cache for a movie of this many video and audio segments (EditingManager.setMovie):
     * the preload flag is kept for the cuts loaded next. The cut maps grow as cuts are loaded, so
     * the counts only go to the log.
     */
    public final void prepareCache(int videoSegmentCount, int audioSegmentCount, boolean preload) {
        Log.d(LOG_TAG, "prepareCache: video " + videoSegmentCount + ", audio " + audioSegmentCount + ", preload " + preload);
        this.loadFlag = preload;
    }

    /**
     * Loads the cuts of the segment now, on the calling thread; a failure is only logged.
     */
    public final void loadSegment(Segment segment, HandlerPool handlerPool) {
        try {
            prepareSegment(this, segment, handlerPool);
        } catch (Exception e) {
            loge(e, "loadSegment: %s", e.getMessage());
        }
    }

    /**
     * The returned task lets the caller watch completed, as loadSegmentAndWait does.
     */
    public final ResourceTask createTask(Segment segment, HandlerPool handlerPool, ResourceTask.TaskType taskType, ResourceTaskCallback resourceTaskCallback) {
        ResourceTask resourceTask = new ResourceTask(segment, handlerPool, taskType, resourceTaskCallback, false);
        this.queue.offer(resourceTask);
        return resourceTask;
    }

    /**
     * Records the segment as a user of a title cut and returns false for any other media. Callers
     * pass the cut they resolved, and removeSegmentItems looks it up again with resolveCut.
     */
    public final boolean addTitleSegment(Segment segment, Cut cut) {
        if (!(cut.getMedia() instanceof MediaTitle)) {
            return false;
        }
        Map map = this.titleSegments;
        Set set = (Set) map.get(cut);
        if (set == null) {
            set = new HashSet();
            map.put(cut, set);
        }
        set.add(segment);
        return true;
    }
}
