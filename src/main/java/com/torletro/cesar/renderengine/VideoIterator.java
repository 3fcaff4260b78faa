/*
 * Drives segment-based video rendering on a GL renderer. A segment's cuts are composed into render
 * objects held in a SegmentSession. setSegment builds the current session synchronously, while
 * prepareSegment builds the next session under segmentLock and switchToNextSegment waits for it,
 * swaps it in and releases the old one. renderAt requests a frame from the ResourceCacheManager
 * for each renderable cut, waits for pending work and queues a render task. The sample listener
 * uploads decoded frames and removes cuts from the session's pendingCuts. renderAndWait triggers
 * one pass and blocks until RendererListener.onRenderDone puts renderStatus back to IDLE.
 */
package com.torletro.cesar.renderengine;

import android.graphics.RectF;
import android.media.MediaFormat;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.torletro.cesar.glfx.OESHandler;
import com.torletro.cesar.glrenderer.GLRenderer20;
import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.glrenderer.InitRenderObjsTask;
import com.torletro.cesar.glrenderer.PortraitGLRenderer;
import com.torletro.cesar.glrenderer.ReleaseResourceTask;
import com.torletro.cesar.glrenderer.RenderListTask;
import com.torletro.cesar.glrenderer.RestoreResourceTask;
import com.torletro.cesar.media.MediaSample;
import com.torletro.cesar.movie.Cut;
import com.torletro.cesar.movie.CutMaskTexture;
import com.torletro.cesar.movie.Media;
import com.torletro.cesar.movie.MediaColorPattern;
import com.torletro.cesar.movie.MediaImage;
import com.torletro.cesar.movie.MediaMotionGraphics;
import com.torletro.cesar.movie.MediaParticle;
import com.torletro.cesar.movie.MediaVideo;
import com.torletro.cesar.movie.Segment;
import com.torletro.cesar.movie.SegmentCut;
import com.torletro.cesar.movie.SegmentItem;

import app.composition.CompositionContext;
import app.effect.ColorInfo;
import app.effect.CutPositionCalculator;
import app.effect.FrameRequest;
import app.render.BufferUploader;
import app.render.RegionUploader;
import glfx.param.BooleanParameter;
import glfx.param.EffectParam;
import glfx.param.GlfxEffect;
import glfx.param.HandlerPool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class VideoIterator {
    public VideoComposer composer = null;
    public ResourceCacheManager resourceCacheManager = null;
    /**
     * Shared monitor between renderAndWait, which waits on it, and RendererListener.onRenderDone,
     * which sets IDLE and notifies; RENDER means a requested pass has not finished yet.
     */
    public final RenderStatus renderStatus = new RenderStatus();
    public CompositionContext compositionContext = null;
    public VideoRendererListener.Adapter videoRendererListener = null;
    public GLRenderer20 renderer = null;
    public HandlerPool handlerPool = null;
    /**
     * Every wait loop in the class checks this flag, so setting it true lets blocked callers
     * return without their condition being met.
     */
    public boolean stopped = false;
    public SegmentSession currentSession = null;
    /**
     * Filled by prepareSegment under segmentLock and taken, then reset to null, by
     * switchToNextSegment.
     */
    public SegmentSession nextSession = null;
    public boolean disabled = false;
    public Segment pendingSegment = null;
    /**
     * Holds FrameRequest objects and is also their monitor: requestFrame adds each request before
     * reading it, and renderAt waits until the set is empty.
     */
    public final HashSet pendingFrameRequests = new HashSet();
    /**
     * The short constructor passes 33333 µs, roughly one frame at 30 fps; requestFrame rescales it
     * per cut by the key cut's media-to-timeline ratio.
     */
    public long frameDurationUs = 0L;
    public final Object segmentLock = new Object();
    /**
     * Monitor that a synchronous releaseSession waits on after creating its release task.
     */
    public final Object releaseLock = new Object();
    /**
     * Once renderAndWait sets this after 60 s, every later renderAndWait call returns false at
     * once, because its early check runs before the reset inside the loop block.
     */
    public boolean renderTimedOut = false;
    /**
     * Registered with resourceCacheManager in the constructor; the Cut-based callbacks return
     * false, and the OES-based ones do the uploading and pending-cut bookkeeping.
     */
    public final ResourceCacheManager.SampleListener sampleListener = new ResourceCacheManager.SampleListener() {
        @Override
        public final boolean onOutputFormatChanged(Cut cut, MediaFormat mediaFormat) {
            return false;
        }

        @Override
        public final boolean onSampleRead(Cut cut, MediaSample mediaSample) {
            return false;
        }

        @Override
        public final boolean onOutputFormatChanged(OESHandler oesHandler, MediaFormat mediaFormat) {
            // On Pixel devices from API 28, the region upload and color-info update are skipped;
            // only the MediaVideo scan below still decides the return value.
            final boolean pixelOnPie = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && Build.BRAND.equals("google") && Build.MODEL.startsWith("Pixel");
            VideoIterator iterator = VideoIterator.this;
            if (!pixelOnPie) {
                int colorFormat = mediaFormat.getInteger("color-format");
                int width = mediaFormat.getInteger("width");
                int height = mediaFormat.getInteger("height");
                int cropLeft;
                int cropRight;
                // Crop keys, when both are present, are used as given; a nonzero left edge is only
                // logged. Without them, the crop spans the whole width.
                if (mediaFormat.containsKey("crop-left") && mediaFormat.containsKey("crop-right")) {
                    cropLeft = mediaFormat.getInteger("crop-left");
                    cropRight = mediaFormat.getInteger("crop-right");
                    if (cropLeft != 0) {
                        iterator.logError("Unexpected cropLeft %d", cropLeft);
                    }
                } else {
                    cropRight = width - 1;
                    cropLeft = 0;
                }
                int cropTop;
                int cropBottom;
                if (mediaFormat.containsKey("crop-top") && mediaFormat.containsKey("crop-bottom")) {
                    cropTop = mediaFormat.getInteger("crop-top");
                    cropBottom = mediaFormat.getInteger("crop-bottom");
                    if (cropTop != 0) {
                        iterator.logError("Unexpected cropTop %d", cropTop);
                    }
                } else {
                    cropBottom = height - 1;
                    cropTop = 0;
                }
                int displayWidth = mediaFormat.containsKey("display-width") ? mediaFormat.getInteger("display-width") : -1;
                int displayHeight = mediaFormat.containsKey("display-height") ? mediaFormat.getInteger("display-height") : -1;
                float widthF = width;
                float heightF = height;
                // Crop right and bottom are inclusive, so 1 is added before normalizing: width
                // 1920 with crop-right 1919 gives 1.0; height 1088 with crop-bottom 1079 gives
                // 1080/1088 ≈ 0.993.
                final RectF rectF = new RectF(cropLeft / widthF, cropTop / heightF, (cropRight + 1) / widthF, (cropBottom + 1) / heightF);
                // The upload runs later on the renderer's task queue, not on this decoder callback
                // thread.
                iterator.renderer.queueTask(new RegionUploader(this, oesHandler, width, height, displayWidth, displayHeight, colorFormat, rectF), false);
                // Color info is derived from the same format and pushed to each registered
                // listener right away.
                oesHandler.colorInfo = ColorInfo.fromFormat(mediaFormat);
                for (OESHandler.ColorInfoListener listener : (ArrayList<OESHandler.ColorInfoListener>) oesHandler.colorInfoListeners) {
                    listener.onUpdatedColorInfo(oesHandler.colorInfo);
                }
            }
            // True when any cut served by this handler has MediaVideo media; a handler with no
            // cuts or only non-video cuts returns false.
            boolean supportGLFX = false;
            for (Cut cut : (ArrayList<Cut>) oesHandler.cuts) {
                if (cut.getMedia() instanceof MediaVideo) {
                    supportGLFX = true;
                }
            }
            return supportGLFX;
        }

        @Override
        public final boolean onSampleRead(OESHandler oesHandler) {
            // currentSession is re-read for each cut, and the removal is synchronized on the
            // session because renderAt polls the same set.
            for (Cut cut : (ArrayList<Cut>) oesHandler.cuts) {
                SegmentSession segmentSession = VideoIterator.this.currentSession;
                if (segmentSession == null) {
                    continue;
                }
                synchronized (segmentSession) {
                    segmentSession.pendingCuts.remove(cut);
                }
            }
            return true;
        }

        @Override
        public final boolean onSampleRead(OESHandler oesHandler, MediaSample mediaSample) {
            ArrayList cuts = oesHandler.cuts;
            // A handler with a null or empty cut list reports false and touches nothing.
            if (cuts != null && !cuts.isEmpty()) {
                ArrayList handlerCuts = oesHandler.cuts;
                boolean isVideo = ((Cut) handlerCuts.get(0)).getMedia() instanceof MediaVideo;
                VideoIterator iterator = VideoIterator.this;
                // A byte-buffer upload is queued only when the first cut is video, the sample is a
                // ByteBufferSample, the handler outputs to buffers, and trackIndex is not -10.
                if (isVideo && mediaSample instanceof MediaSample.ByteBufferSample && oesHandler.isBufferOutput() && mediaSample.trackIndex != -10) {
                    iterator.renderer.queueTask(new BufferUploader(this, oesHandler, mediaSample), false);
                }
                for (Cut cut : (ArrayList<Cut>) handlerCuts) {
                    // Each mask-texture cut gets a fresh boolean parameter named
                    // maskTextureUpdated, set to true, on its mask effect.
                    if (cut instanceof CutMaskTexture) {
                        GlfxEffect maskGLFX = ((CutMaskTexture) cut).getMaskGLFX();
                        EffectParam param = new BooleanParameter(true);
                        param.name = "maskTextureUpdated";
                        maskGLFX.addParameter(param);
                    }
                    SegmentSession segmentSession = VideoIterator.this.currentSession;
                    if (segmentSession == null) {
                        continue;
                    }
                    synchronized (segmentSession) {
                        segmentSession.pendingCuts.remove(cut);
                    }
                }
                return true;
            }
            return false;
        }
    };
    public final boolean rotated;
    /**
     * rotated together with landscape selects PortraitGLRenderer and makes setViewSize swap width
     * and height.
     */
    public final boolean landscape;
    /**
     * Set once setViewSize has fixed the render size, so later calls skip that computation.
     */
    public boolean renderSizeInitialized;

    /**
     * Uses a handler pool of 4 for renderer and resource tasks. The renderer is put into ON_DEMAND
     * mode under renderLock, and threads waiting on that lock are notified of the change.
     */
    public VideoIterator(boolean rotated, boolean landscape, long frameDurationUs, boolean composerFlag, ResourceCacheManager resourceCacheManager) {
        this.handlerPool = new HandlerPool(4);
        this.rotated = rotated;
        this.landscape = landscape;
        this.frameDurationUs = frameDurationUs;
        if (rotated && landscape) {
            this.renderer = new PortraitGLRenderer(this.handlerPool);
        } else {
            this.renderer = new GLRenderer20(this.handlerPool);
        }

        this.renderSizeInitialized = false;
        this.renderer.listener = new RendererListener();
        GLRendererBase baseRenderer = this.renderer;
        synchronized (baseRenderer.renderLock) {
            baseRenderer.renderMode = GLRendererBase.RenderMode.ON_DEMAND;
            baseRenderer.renderLock.notifyAll();
        }
        this.resourceCacheManager = resourceCacheManager;
        // Registration happens under the manager's listener-list lock, because the manager invokes
        // these listeners from its own threads.
        synchronized (resourceCacheManager.sampleListeners) {
            resourceCacheManager.sampleListeners.add(this.sampleListener);
        }
        this.composer = new VideoComposer(composerFlag, rotated);
    }

    /**
     * Defaults to 33333 µs frames and a false composer flag.
     */
    public VideoIterator(boolean rotated, boolean landscape, ResourceCacheManager resourceCacheManager) {
        this(rotated, landscape, 33333L, false, resourceCacheManager);
    }

    /**
     * Composition, prefetch and InitRenderObjsTask queuing all happen under segmentLock, so a
     * switchToNextSegment blocked on that lock only wakes after nextSession is ready; notify wakes
     * a single waiter. prefetchNextSegmentCuts must run after nextSession is assigned, because it
     * reads it.
     */
    public static void prepareSegment(VideoIterator iterator, Segment segment, final boolean async) {
        segment.getStartTime();
        segment.getEndTime();
        synchronized (iterator.segmentLock) {
            iterator.nextSession = new SegmentSession(segment, iterator.composer.compose(segment, iterator.resourceCacheManager, iterator.renderer, iterator.compositionContext));
            iterator.prefetchNextSegmentCuts();
            SegmentSession next = iterator.nextSession;
            if (next != null) {
                GLRendererBase baseRenderer = iterator.renderer;
                baseRenderer.queueTask(new InitRenderObjsTask(baseRenderer, next.getRenderObjects(), iterator.frameDurationUs, async, iterator.rotated), async);
            }
            iterator.segmentLock.notify();
        }
        segment.getStartTime();
        segment.getEndTime();
    }

    /**
     * Returns an empty immutable list for a null segment; otherwise returns a new list of the
     * SegmentCut items whose media is one of the five drawable kinds, in item order and with
     * duplicates kept.
     */
    public static List collectRenderableCuts(Segment segment) {
        if (segment == null) {
            return Collections.emptyList();
        }

        ArrayList cuts = new ArrayList();

        for (SegmentItem segmentItem : segment.getItemList()) {
            if (segmentItem instanceof SegmentCut) {
                Cut cut = ((SegmentCut) segmentItem).getCut();
                Media media = cut.getMedia();
                if ((media instanceof MediaVideo) || (media instanceof MediaImage) || (media instanceof MediaParticle) || (media instanceof MediaMotionGraphics) || (media instanceof MediaColorPattern)) {
                    cuts.add(cut);
                }
            }
        }

        return cuts;
    }

    public final void logError(String format, Object... args) {
        // The hashCode prefix tells apart the logs of several iterators; Locale.US keeps number
        // formatting stable.
        Log.e("VideoIterator", String.format(Locale.US, "[" + hashCode() + "] " + format, args));
    }

    public final void logWarning(String format, Object... args) {
        Log.w("VideoIterator", String.format(Locale.US, "[" + hashCode() + "] " + format, args));
    }

    // Requests one render pass and blocks until the renderer reports it idle, giving up after 60 s.
    public final boolean renderAndWait() {
        // A timeout from an earlier call makes this return false without requesting a render.
        if (renderTimedOut) {
            return false;
        }
        // The state is set to RENDER before the render is requested, because onRenderDone ignores
        // callbacks unless the state is RENDER; a fast render would otherwise be lost.
        renderStatus.state = RenderStatus.RenderState.RENDER;
        GLRendererBase baseRenderer = this.renderer;
        synchronized (baseRenderer.renderLock) {
            baseRenderer.renderRequested = true;
            baseRenderer.renderLock.notifyAll();
        }
        synchronized (renderStatus) {
            renderTimedOut = false;
            long startTime = System.currentTimeMillis();
            long elapsed = 0L;
            // Waits in 200 ms slices. After 2 s, each non-idle wake logs a warning, and at 60 s it
            // latches the timeout. For example, elapsed 2400 ms warns, and 60000 ms returns false.
            // A stop also ends the loop, and the call then returns true.
            while (renderStatus.state != RenderStatus.RenderState.IDLE && !stopped) {
                try {
                    renderStatus.wait(200L);
                    if (renderStatus.state == RenderStatus.RenderState.IDLE) {
                        continue;
                    }
                    elapsed = System.currentTimeMillis() - startTime;
                    if (elapsed > 2000L) {
                        logWarning("Waiting renderer over 2000 ms, elapsed time: %d ms", elapsed);
                    }
                    if (elapsed >= 60000L) {
                        renderTimedOut = true;
                        logError("Render timeout happened.");
                        return false;
                    }
                } catch (InterruptedException e) {
                }
            }
            // elapsed is only updated when a wake still sees a non-IDLE state, so it reflects the
            // last such check rather than the exact finish time.
            if (elapsed > 2000L) {
                logWarning("Stop waiting renderer, elapsed time: %d ms", elapsed);
            }
            return true;
        }
    }

    // Waits for the prepared segment session, makes it current and releases the previous one.
    public final void switchToNextSegment() {
        if (disabled) {
            return;
        }
        // The old session is captured before the swap so it can be released once the new one is
        // current.
        SegmentSession previous = this.currentSession;
        SegmentSession next;
        synchronized (segmentLock) {
            // Waits with no timeout for prepareSegment; if stopped first, currentSession becomes
            // null and the method returns after releasing the old session.
            while ((next = this.nextSession) == null && !stopped) {
                try {
                    segmentLock.wait();
                } catch (InterruptedException e) {
                }
            }
            this.currentSession = next;
            this.nextSession = null;
        }
        // The release is asynchronous, so switching does not block on freeing the previous
        // segment's resources.
        releaseSession(previous, true);
        SegmentSession current = this.currentSession;
        if (current == null) {
            return;
        }
        // The renderer is pointed at the new session's objects, which prepareSegment has already
        // queued for initialization.
        renderer.setRenderObjects(current.getRenderObjects());
        this.currentSession.getSegment().getStartTime();
        this.currentSession.getSegment().getEndTime();
    }

    // Requests frames for cuts of the next segment that are neither in the current segment nor cached yet.
    public final void prefetchNextSegmentCuts() {
        // Needs both sessions. Cuts that also appear in the current segment (matched by
        // List.contains) are skipped, since they are already loaded.
        if (currentSession == null) {
            return;
        }
        SegmentSession next = this.nextSession;
        if (next == null) {
            return;
        }
        List nextCuts = collectRenderableCuts(next.getSegment());
        List currentCuts = collectRenderableCuts(currentSession.getSegment());
        for (Cut cut : (List<Cut>) nextCuts) {
            if (currentCuts.contains(cut)) {
                continue;
            }
            ResourceCacheManager manager = resourceCacheManager;
            // A slot is looked up first by the cut's reference, then by the cut itself; only cuts
            // with neither are requested.
            int index = manager.getSlotId(cut.getReference());
            if (-1 == index) {
                index = manager.getSlotId(cut);
            }
            if (index == -1) {
                cut.getMedia().getPath();
                // timeUs -1 and trackPending true record the cut in currentSession.pendingCuts.
                requestFrame(cut, -1L, true, false, true, true);
            }
        }
        // Both lists were freshly built by collectRenderableCuts, so clearing them affects no one
        // else.
        nextCuts.clear();
        currentCuts.clear();
    }

    public final boolean renderAt(long timeUs, boolean skipWait, boolean seek, boolean precise, boolean blocking) {
        SegmentSession session = this.currentSession;
        if (session == null) {
            return false;
        }
        synchronized (session) {
            // Leftover pending cuts are dropped first; the requests below pass trackPending false
            // and so add none.
            session.pendingCuts.clear();
        }
        List cuts = collectRenderableCuts(this.currentSession.getSegment());
        for (Cut cut : (List<Cut>) cuts) {
            requestFrame(cut, timeUs, false, seek, precise, blocking);
        }
        cuts.clear();
        if (!skipWait) {
            // Unless skipWait is set, polls every 10 ms until the session's pendingCuts is empty
            // or the iterator is stopped.
            while (!stopped) {
                SegmentSession current = this.currentSession;
                boolean empty;
                synchronized (current) {
                    empty = current.pendingCuts.isEmpty();
                }
                if (empty) {
                    break;
                }
                SystemClock.sleep(10L);
            }
        }
        GLRendererBase baseRenderer = this.renderer;
        // The render is queued only after the frame requests, so the task sees the uploads queued
        // for them.
        baseRenderer.queueTask(new RenderListTask(baseRenderer, this.currentSession.getRenderObjects(), timeUs, this.frameDurationUs, true, false, this.rotated), false);
        synchronized (pendingFrameRequests) {
            // Blocks until every outstanding frame request has left the set, waking every 100 ms
            // to check stopped; it returns true either way.
            while (!pendingFrameRequests.isEmpty() && !stopped) {
                try {
                    pendingFrameRequests.wait(100L);
                } catch (InterruptedException e) {
                }
            }
        }
        return true;
    }

    public final void setResourcesReleased(boolean release) {
        GLRendererBase baseRenderer = this.renderer;
        // Queuing under taskLock keeps release and restore tasks from interleaving with other task
        // submissions.
        synchronized (baseRenderer.taskLock) {
            if (release) {
                baseRenderer.queueTask(new ReleaseResourceTask(baseRenderer), true);
            } else {
                baseRenderer.queueTask(new RestoreResourceTask(baseRenderer), true);
            }
        }
    }

    /**
     * Does nothing for a null session or a session without a segment.
     */
    public final void releaseSession(SegmentSession session, boolean async) {
        if (session != null && session.getSegment() != null) {
            // The release task is created while releaseLock is held and the caller then waits on
            // it, so a notify made under the same lock cannot fire before the wait starts. If
            // interrupted, the stack trace is printed and the method returns.
            synchronized (releaseLock) {
                session.getSegment().getStartTime();
                session.getSegment().getEndTime();
                resourceCacheManager.createTask(session.getSegment(), this.handlerPool, ResourceCacheManager.ResourceTask.TaskType.RELEASE, new RenderTaskCallback(this, async, session));
                if (!async) {
                    try {
                        releaseLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Does nothing when there is no current session or the cut is null.
     */
    public final void requestFrame(Cut cut, long timeUs, boolean trackPending, boolean seek, boolean precise, boolean blocking) {
        if (this.currentSession == null) {
            return;
        }
        if (cut == null) {
            return;
        }
        Media media = cut.getMedia();
        if (trackPending) {
            SegmentSession session = this.currentSession;
            synchronized (session) {
                session.pendingCuts.add(cut);
            }
        }
        if (cut.getMarkInTime() < 0L) {
            cut.toString();
        }
        // Converts timeline time into the cut's media time before building the request window.
        long mediaTimeUs = CutPositionCalculator.getMediaTime(cut, timeUs, trackPending, true);
        long durationUs = this.frameDurationUs;
        // For non-image media, the frame duration is scaled by the key cut's media span over its
        // timeline span. For example, 33333 µs with mark-in 0, mark-out 2,000,000, start 0 and end
        // 1,000,000 gives a ratio of 2, so 66666 µs.
        if (!(cut.getMedia() instanceof MediaImage) && !(cut.getMedia() instanceof MediaImage)) {
            Cut keyCut = cut.getKeyCut();
            long markInTime = keyCut.getMarkInTime();
            long markOutTime = keyCut.getMarkOutTime();
            long startTime = keyCut.getStartTime();
            durationUs = (long) (durationUs * ((double) (markOutTime - markInTime) / (keyCut.getEndTime() - startTime)));
        }
        // The request spans from mediaTimeUs to mediaTimeUs + durationUs.
        FrameRequest frameRequest = FrameRequest.create(mediaTimeUs, mediaTimeUs + durationUs, seek, precise, blocking);
        synchronized (pendingFrameRequests) {
            // The request is added before any read, so renderAt's wait on the set includes it.
            pendingFrameRequests.add(frameRequest);
        }
        ResourceCacheManager manager = resourceCacheManager;
        FrameRequestListener listener = new FrameRequestListener(this, cut, frameRequest);
        int index = manager.getSlotId(cut);
        // Only cuts with a cache slot are read here, synchronously; the read is timed in
        // microseconds via nanoTime, then handed to the listener.
        if (index != -1) {
            try {
                frameRequest.requestStartUs = System.nanoTime() / 1000L;
                manager.slotManager.readSample(index, frameRequest);
                frameRequest.requestEndUs = System.nanoTime() / 1000L;
                listener.onComplete(frameRequest);
            } catch (IOException e) {
                // On IOException the request is removed and all waiters are woken so renderAt does
                // not wait on it; the failure is reported as MEDIA_ERROR_IO.
                synchronized (pendingFrameRequests) {
                    pendingFrameRequests.remove(frameRequest);
                    pendingFrameRequests.notifyAll();
                }
                Media errorMedia = cut.getMedia();
                ResourceCacheManager.loge(e, "requestFrame IOException: %s ", e.getMessage());
                ErrorHandler.notifyError(ErrorHandler.createMediaErrorInfo(ErrorHandler.MediaErrorType.MEDIA_ERROR_IO,
                        "requestFrame IOException!", errorMedia, e));
            }
        }
        if (seek || trackPending) {
            long seekDuration = frameRequest.seekDuration;
            media.getPath();
            // For seek or tracked requests, a seekDuration above 1000000 is reported through
            // onSeekTimeout when a listener is set.
            if (seekDuration > 1000000L) {
                VideoRendererListener rendererListener = this.videoRendererListener;
                if (rendererListener != null) {
                    rendererListener.onSeekTimeout(cut, timeUs, seekDuration);
                }
            }
        }
        cut.getEndTime();
        media.getPath();
    }

    public final void setSegment(Segment segment) {
        SegmentSession current = this.currentSession;
        // The same segment object already current is a no-op; the comparison is by identity.
        if (current != null && segment == current.getSegment()) {
            return;
        }
        resourceCacheManager.createTask(segment, null, ResourceCacheManager.ResourceTask.TaskType.REFERENCE, null);
        pendingSegment = null;
        // The renderer drops its render objects before the old sessions are released, so it no
        // longer holds objects being freed.
        this.renderer.setRenderObjects(null);
        // Both releases are synchronous, so old resources are gone before the new segment is
        // loaded and composed.
        releaseSession(this.currentSession, false);
        releaseSession(nextSession, false);
        this.currentSession = null;
        nextSession = null;
        resourceCacheManager.loadSegment(segment, handlerPool);
        VideoComposer.CompositionResult compositionResult = composer.compose(segment, resourceCacheManager, this.renderer, compositionContext);
        (this.currentSession = new SegmentSession(segment, compositionResult)).getSegment().getStartTime();
        this.currentSession.getSegment().getEndTime();
        GLRendererBase baseRenderer = this.renderer;
        // Initialization is queued synchronously, and only then does the renderer receive the new
        // objects.
        baseRenderer.queueTask(new InitRenderObjsTask(baseRenderer, this.currentSession.getRenderObjects(), this.frameDurationUs, false, this.rotated), false);
        this.renderer.setRenderObjects(this.currentSession.getRenderObjects());
    }

    public final void setViewSize(int width, int height) {
        GLRendererBase baseRenderer = this.renderer;
        if (baseRenderer == null) {
            logError("setViewSize: GLRenderEngine is null");
            return;
        }
        VideoComposer videoComposer = composer;
        // For rotated landscape, the view size is swapped before it reaches both the renderer and
        // the composer.
        if (rotated && landscape) {
            baseRenderer.setViewSize(height, width);
            videoComposer.viewWidth = height;
            videoComposer.viewHeight = width;
        } else {
            baseRenderer.setViewSize(width, height);
            videoComposer.viewWidth = width;
            videoComposer.viewHeight = height;
        }
        // The render size is fixed once, and only when not rotated; it must happen before the
        // renderer starts, or IllegalStateException is thrown and the flag stays false.
        if (!rotated && !renderSizeInitialized) {
            int renderLength = 1280;
            if (!landscape) {
                float widthF = width;
                float heightF = height;
                // The aspect ratio is scaled by 27: 1920x1080 gives 48, so the render size is
                // 1280x720; a square view gives 27, so 720; 64 gives 1708.
                int ratio = Math.round(27.0F * widthF / heightF);
                if (48 != ratio) {
                    if (27 == ratio) {
                        renderLength = 720;
                    } else if (64 == ratio) {
                        renderLength = 1708;
                    } else {
                        // Other ratios use width·720/height, floored to a multiple of 4: 1000x600
                        // gives 1200, so 1200x720.
                        renderLength = (int) (widthF * 720 / heightF / 4.0F) * 4;
                    }
                }
                GLRendererBase target = this.renderer;
                if (target.isStarted()) {
                    throw new IllegalStateException("setRenderSize() can be called only once.");
                }
                target.renderWidth = renderLength;
                target.renderHeight = 720;
            } else {
                float heightF = height;
                float widthF = width;
                // The ratio is height/width scaled by 36: 1080x1920 gives 64, so 720x1280;
                // 1080x1350 gives 45, so 720x900; others use height·720/width floored to a
                // multiple of 4.
                int ratio = Math.round(36.0F * heightF / widthF);
                if (64 != ratio) {
                    if (45 == ratio) {
                        renderLength = 900;
                    } else {
                        renderLength = (int) (heightF * 720 / widthF / 4.0F) * 4;
                    }
                }
                GLRendererBase target = this.renderer;
                if (target.isStarted()) {
                    throw new IllegalStateException("setRenderSize() can be called only once.");
                }
                target.renderWidth = 720;
                target.renderHeight = renderLength;
            }
            renderSizeInitialized = true;
        }
    }

    public static class RenderStatus {

        public RenderState state = RenderState.IDLE;

        public enum RenderState {
            IDLE,
            RENDER
        }

    }

    public interface VideoRendererListener {
        void onCutSnapshotDone();

        void onGroupRepresentationSnapshotDone();

        void onInitDone();

        void onRenderDone();

        void onSeekTimeout(Cut cut, long timeUs, long seekDuration);

        void onSnapshotDone();

        void onSwapBuffers(int width, int height, long timeUs);

        /**
         * No-op base class, so a listener overrides only the callbacks it needs; the
         * videoRendererListener field is typed as this class.
         */
        abstract class Adapter implements VideoRendererListener {
            @Override
            public void onCutSnapshotDone() {}

            @Override
            public void onGroupRepresentationSnapshotDone() {}

            @Override
            public void onInitDone() {}

            @Override
            public void onRenderDone() {}

            @Override
            public void onSeekTimeout(Cut cut, long timeUs, long seekDuration) {}

            @Override
            public void onSnapshotDone() {}

            @Override
            public void onSwapBuffers(int width, int height, long timeUs) {}
        }
    }

    /**
     * Pairs a segment with its composition result; a null result yields an empty map and list.
     */
    public static class SegmentSession {

        /**
         * Identity-based, so cuts are matched by reference, not by equals; code that reads or
         * changes it synchronizes on the session.
         */
        public final Set pendingCuts = Collections.newSetFromMap(new IdentityHashMap());
        public final IdentityHashMap primaryCache = new IdentityHashMap();
        public final IdentityHashMap secondaryCache = new IdentityHashMap();
        public final Segment segment;
        public final IdentityHashMap renderObjectMap;
        public final ArrayList renderObjects;

        public SegmentSession(Segment seg, VideoComposer.CompositionResult compResult) {
            this.segment = seg;
            this.renderObjectMap = compResult == null ? new IdentityHashMap() : compResult.renderObjectMap;
            this.renderObjects = compResult == null ? new ArrayList() : compResult.renderObjects;
        }

        /**
         * The getters lock the same session monitor that guards pendingCuts.
         */
        public final synchronized ArrayList getRenderObjects() {
            return renderObjects;
        }

        public final synchronized Segment getSegment() {
            return segment;
        }

    }

    /**
     * Installed on the renderer in the constructor; each callback is forwarded only when
     * videoRendererListener is set.
     */
    public class RendererListener implements GLRendererBase.GLRendererListener {

        @Override
        public final void onCutSnapshotDone() {
            VideoRendererListener listener = VideoIterator.this.videoRendererListener;
            if (listener != null) {
                listener.onCutSnapshotDone();
            }
        }

        @Override
        public final void onGLRendererError(String errorType, String message) {
            // Only errorType goes into the reported EFFECT_ERROR info; the message is only logged.
            logError("onGLRendererError, %s, %s", new Object[]{errorType, message});
            ErrorHandler.notifyError(ErrorHandler.createErrorInfo(
                    ErrorHandler.MediaErrorType.EFFECT_ERROR, ErrorHandler.ErrorExtra.EXTRA_GLFX, errorType, "", null
            ));
        }

        @Override
        public final void onInitDone() {
            VideoRendererListener listener = VideoIterator.this.videoRendererListener;
            if (listener != null) {
                listener.onInitDone();
            }
        }

        @Override
        public final void onRenderDone(long contentTime) {
            synchronized (VideoIterator.this.renderStatus) {
                RenderStatus status = VideoIterator.this.renderStatus;
                // A pass not started by renderAndWait neither wakes waiters nor reaches the outer
                // listener's onRenderDone, because this return skips both.
                if (status.state != RenderStatus.RenderState.RENDER) {
                    return;
                }

                status.state = RenderStatus.RenderState.IDLE;
                // notify wakes a single thread; renderAndWait is the method here that waits on
                // renderStatus.
                status.notify();
            }

            VideoRendererListener listener = VideoIterator.this.videoRendererListener;
            if (listener != null) {
                listener.onRenderDone();
            }
        }

        @Override
        public final void onSnapshotDone() {
            VideoRendererListener listener = VideoIterator.this.videoRendererListener;
            if (listener != null) {
                listener.onSnapshotDone();
            }
        }

        @Override
        public final void onSnapshotGroupRepresentationDone() {
            VideoRendererListener listener = VideoIterator.this.videoRendererListener;
            if (listener != null) {
                listener.onGroupRepresentationSnapshotDone();
            }
        }

        @Override
        public final void onSwapBuffers(int width, int height, long timeUs) {
            VideoRendererListener listener = VideoIterator.this.videoRendererListener;
            if (listener != null) {
                listener.onSwapBuffers(width, height, timeUs);
            }
        }
    }
}
