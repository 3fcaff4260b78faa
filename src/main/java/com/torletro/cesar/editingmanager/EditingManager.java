/*
 * Drives one movie either through playback on a RenderEngine or through encoding with a
 * ProductionManager, chosen once by the mode given to the constructor, and turns their events into
 * listener callbacks on a looper thread. A caller sets the movie with setMovie, which validates
 * the video and audio streams, parses them into segment lists and hands those lists to the engine.
 * startInitialProduction instead builds a ProductionManager from the same lists, so
 * parseAndSetMovie must have run first. Playback is driven with prepareAsync, start and seekTo,
 * each of which posts a status request to the engine. Events come back through the two adapter
 * classes as Message objects whose what is a RENDER_ code, and MessageDispatcher maps each code to
 * its listener, passing along the movie attached when the message was sent. Process-wide statics
 * such as appContext are read when an engine or production is created.
 */
package com.torletro.cesar.editingmanager;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import app.background.FontManagerCallbackImpl;
import app.files.LogcatConfig;

import com.torletro.cesar.editing.CESARPlayer;
import com.torletro.cesar.editing.CESARProducer;
import com.torletro.cesar.media.EncodingFormat;
import com.torletro.cesar.media.ProductionManager;
import com.torletro.cesar.movie.Cut;
import com.torletro.cesar.movie.MediaStream;
import com.torletro.cesar.movie.Movie;
import com.torletro.cesar.movie.MovieValidator;
import com.torletro.cesar.movie.Segment;
import com.torletro.cesar.movie.SegmentParser;
import com.torletro.cesar.renderengine.ErrorHandler;
import com.torletro.cesar.renderengine.RenderEngine;
import com.torletro.cesar.renderengine.ResourceCacheManager;
import com.torletro.cesar.renderengine.VideoPreProcessor;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class EditingManager {

    /**
     * Read once when the class loads; when false, logError and logVerbose skip formatting and
     * logging, though callers still build their argument arrays.
     */
    public final static boolean DEBUG = LogcatConfig.hasLogcatConfig();

    /**
     * DISABLE is the only value for which SegmentParser.parseAll gets false as its second
     * argument; ASYNCHRONOUS makes setMovie restart the engine's pre-processing thread; a
     * PRODUCTION manager always stores SYNCHRONOUS, whatever is passed in.
     */
    static public enum PreProcessingMode {

        DISABLE, ASYNCHRONOUS, SYNCHRONOUS
    }

    /**
     * NONE and PRODUCTION create no RenderEngine, so playback calls on such a manager log an error
     * and return. PLAYBACK_REPEAT seeks to 0 and restarts when playback completes. The two
     * detection modes swap in a placeholder for the other stream in parseAndSetMovie and set the
     * engine's detection flags.
     */
    static public enum EditingMode {

        NONE, PLAYBACK_NORMAL, PLAYBACK_REPEAT, PLAYBACK_HIGH_QUALITY, PRODUCTION, PLAYBACK_VIDEO_DETECTION, PLAYBACK_AUDIO_DETECTION
    }

    /**
     * Cast from preparedListener by MessageDispatcher: on RENDER_PREPARED it gets onPreparing with
     * 100 and then onPrepared, on RENDER_PREPARING only onPreparing with changed percentages, and
     * on RENDER_PRODUCTION_PREPARED only onPrepared.
     */
    public interface OnPreparedListener {

        public void onPreparing(EditingManager editingManager, Movie movie, int percentage);

        public void onPrepared(EditingManager editingManager, Movie movie);
    }

    /**
     * Cast from completionListener, which is called both when playback ends and when production
     * completes.
     */
    public interface OnCompletionListener {

        void onCompletion(EditingManager editingManager, Movie movie);
    }

    public interface OnProductionListener {

        public boolean onProgressChanged(EditingManager editingManager, Movie movie, int percentage);

        public boolean onPreparingProgressChanged(EditingManager editingManager, Movie movie, int percentage);

        public void onCheckMemoryUsage(EditingManager editingManager);
    }

    public interface OnErrorListener {

        public boolean onError(EditingManager editingManager, ErrorHandler.ErrorInfo errorInfo);
    }

    public interface OnWarningListener {

        public void onWarning(Exception exception);
    }

    public interface OnSeekCompleteListener {

        void onSeekComplete(EditingManager editingManager, Movie movie, Long milliSecond);

        void onSeekTimeout(EditingManager editingManager, String when, Long milliSecond);
    }

    public interface OnPlaybackStartedListener {

        void onPlaybackStarted(EditingManager editingManager, Movie movie);
    }

    public interface OnPlaybackPausedListener {

        void onPlaybackPaused(EditingManager editingManager, Movie movie);
    }

    public interface OnSnapshotListener {

        void onSnapshotCutDone(EditingManager editingManager, Movie movie, Cut cut);

        void onSnapshotDone(EditingManager editingManager, Movie movie);

        void onSnapshotGroupRepresentationDone(EditingManager editingManager, Movie movie);
    }

    public interface OnCancellationListener {

        /** Called when production cancellation is done. */
        void onCancellationDone(EditingManager editingManager, Movie movie);
    }

    public interface OnEngineProfileListener {

        public void onProfilePlaybackFps(double playbackFps, List<Object> groupGraphicFilterPassedFrameCountList);
    }

    /**
     * Passed as-is to each RenderEngine and ProductionManager created here and used by
     * getTotalMemory; an engine is given the value current when its manager is constructed.
     */
    public static Context appContext = null;
    public static FontManagerCallbackImpl statsCollector = null;
    public static long startTimeUs = -1;
    public static String deviceModelName = "Unknown";
    public static String appName = null;
    /* The device's total memory in bytes, read once by the first ImageSequencePlayer (0 until then) */
    public static long totalMemory = 0;
    /* How decoded images are blended: "ADD" (additive) has them decoded unpremultiplied */
    public static String blendMode = "NORMAL";

    static public Context getAppContext() {
        return appContext;
    }

    /**
     * The device's total memory in bytes, read from the ActivityManager once (0 without a
     * context).
     */
    static public long getTotalMemory() {
        // The check runs on every call while the value is still 0, so a call made before
        // appContext is set returns 0 and a later call can still read it; once a positive value is
        // stored, the ActivityManager is not queried again.
        if (totalMemory <= 0L && appContext != null) {
            ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(memoryInfo);
                totalMemory = memoryInfo.totalMem;
            }
        }
        return totalMemory;
    }

    /**
     * These four flags are fixed at construction and copied into each RenderEngine and
     * ProductionManager created here.
     */
    public final boolean portraitMode;
    public final boolean enableSpecialROIForADR;
    public final PreProcessingMode preProcessing;
    public final boolean clearVideoPreProcessingCache;

    public RenderEngine renderEngine = null;
    public ProductionManager productionManager = null;

    public final MovieValidator movieValidator = new MovieValidator();
    /**
     * Raw lists whose elements are Segment; null until parseAndSetMovie succeeds, then read by
     * setMovie and startInitialProduction.
     */
    public List videoSegments = null;
    public List audioSegments = null;

    /**
     * Held only around the parse-and-store in parseAndSetMovie.
     */
    public final Object lock = new Object();
    /**
     * Starts as NONE, so the constructor's comparison with the requested mode decides whether
     * anything is built; read later by the dispatcher and by parseAndSetMovie.
     */
    public EditingMode mode = EditingMode.NONE;
    /**
     * Cast to OnPreparedListener when used; null turns off prepare callbacks.
     */
    public Object preparedListener;
    /**
     * Forwarded to each ProductionManager built by startInitialProduction.
     */
    public boolean playWhenReady = true;

    /**
     * Delegates with the ADR flag off.
     */
    public EditingManager(EditingMode editingMode, boolean portrait) {
        this(editingMode, portrait, false);
    }

    /**
     * Defaults pre-processing to DISABLE and clearing of the pre-processing cache to true.
     */
    public EditingManager(EditingMode editingMode, boolean portrait, boolean enableSpecialROIForADR) {
        this(editingMode, portrait, enableSpecialROIForADR, PreProcessingMode.DISABLE, true);
    }

    public EditingManager(EditingMode editingMode, boolean portrait, boolean enableTimeoutForADR, PreProcessingMode preProcessingMode, boolean ClearVideoPreProcessingCache) {
        Looper looper;
        // Callbacks run on the constructing thread's looper when it has one, else on the main
        // looper; a thread without a looper therefore gets its events on the main thread.
        if ((looper = Looper.myLooper()) != null) {
            eventHandler = new MessageDispatcher(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            eventHandler = new MessageDispatcher(this, looper);
        } else {
            eventHandler = null;
        }

        portraitMode = portrait;
        enableSpecialROIForADR = enableTimeoutForADR;
        logVerbose("EditingManager(), portraitMode %b, enableSpecialROIForADR %b", portrait, enableSpecialROIForADR);

        // Production always pre-processes synchronously; for example PRODUCTION with ASYNCHRONOUS
        // passed in still stores SYNCHRONOUS.
        preProcessing = (EditingMode.PRODUCTION == editingMode ? PreProcessingMode.SYNCHRONOUS : preProcessingMode);
        clearVideoPreProcessingCache = ClearVideoPreProcessingCache;
        logVerbose("  PreProcessing %s, clearVideoPreProcessingCache %b", preProcessing, clearVideoPreProcessingCache);

        // mode is NONE at this point, so asking for NONE skips this block and leaves both
        // renderEngine and productionManager null.
        if (mode != editingMode) {
            mode = editingMode;
            logVerbose("Set mode to %s", editingMode);

            // Production owns no RenderEngine; every playback mode gets a fresh engine from
            // initRenderEngine, which derives its flags from the mode stored just above, so the
            // assignment must come first.
            if (EditingMode.PRODUCTION == editingMode) {
                releaseRenderEngine();
            } else {
                stopProduction();
                if (EditingMode.PRODUCTION == mode) {
                    throw new IllegalArgumentException("Production mode cannot use RenderEngine.");
                }
                initRenderEngine();
            }
        }
    }

    /**
     * Replaces any running production with a new one built from the current segment lists, so
     * parseAndSetMovie or setMovie must have succeeded first. The listener and the
     * firstTimeProduction flag are set before message 0 is posted to the manager's handler, so
     * both are in place when that handler processes it.
     */
    public final void startInitialProduction(EncodingFormat encodingFormat, boolean firstTimeProduction) {
        logVerbose("initialProduction");
        stopProduction();
        productionManager = new ProductionManager(appContext, encodingFormat, videoSegments, audioSegments, 2000000L, cacheEnabled, portraitMode, encodingFormat.hasAudio, enableSpecialROIForADR, clearVideoPreProcessingCache, playWhenReady, useRenderCache);
        productionManager.eventListener = new ProductionEventAdapter(this);
        productionManager.firstTimeProduction = firstTimeProduction;
        productionManager.handler.sendEmptyMessage(0);
        logVerbose("initialProduction END");
    }

    /**
     * Returns false only when the parser's result cannot yield both lists; on success the lists
     * are stored for setMovie and startInitialProduction.
     */
    public final boolean parseAndSetMovie(Movie movie) {

        synchronized (lock) {
            // Index 0 must be the video stream and index 1 the audio stream, matching the
            // result.get calls below.
            ArrayList<MediaStream> mediaStreams = new ArrayList<MediaStream>();
            // Audio detection uses a placeholder video stream
            mediaStreams.add(EditingMode.PLAYBACK_AUDIO_DETECTION != mode ? movie.getVideoStream() : new MediaStream(true));
            // Video detection uses a placeholder audio stream
            mediaStreams.add(EditingMode.PLAYBACK_VIDEO_DETECTION != mode ? movie.getAudioStream() : new MediaStream(false));

            List<List<Segment>> result = SegmentParser.parseAll(mediaStreams, preProcessing != PreProcessingMode.DISABLE);
            // A null result or one missing a list lands in the catch; if only get(1) fails,
            // videoSegments already holds the new video list while audioSegments keeps its
            // previous value.
            try {
                videoSegments = result.get(0);
                audioSegments = result.get(1);
            } catch (Exception ex) {
                logError("parseAndSetMovie, exception: %s", ex.getMessage());
                return false;
            }

            // Logs each segment's start and end times only when DEBUG is true.
            if (DEBUG) {
                if (null != videoSegments) {
                    logVerbose("Video Segment count %d", videoSegments.size());
                    for (Object item : videoSegments) {
                        Segment segment = (Segment) item;
                        logVerbose("  Video Segment : %d - %d", segment.getStartTime(), segment.getEndTime());
                    }
                }
                if (null != audioSegments) {
                    logVerbose("Audio Segment count %d", audioSegments.size());
                    for (Object item : audioSegments) {
                        Segment segment = (Segment) item;
                        logVerbose("  Audio Segment : %d - %d", segment.getStartTime(), segment.getEndTime());
                    }
                }
            }

        }

        return true;
    }

    /**
     * Message.what codes for MessageDispatcher. RenderEngineEventAdapter forwards the engine's
     * event code unchanged as what, so an engine code must equal one of these to reach a listener;
     * the 500-range codes are posted by ProductionEventAdapter.
     */
    public final static int RENDER_NOP = 0;
    public final static int RENDER_PREPARING = 8;
    public final static int RENDER_PREPARED = 1;
    public final static int RENDER_PRODUCTION_PREPARING = 501;
    public final static int RENDER_PRODUCTION_PREPARED = 502;
    public final static int RENDER_PRODUCTION_COMPLETE = 503;
    public final static int RENDER_PRODUCTION_TERMINATED = 504;
    public final static int RENDER_PRODUCTION_CHECK_MEMORY = 505;
    public final static int RENDER_PRODUCTION_PROGRESS = 500;
    public final static int RENDER_PLAYBACK_COMPLETE = 2;
    public final static int RENDER_SEEK_TIME_OUT = 10;
    public final static int RENDER_SEEK_COMPLETE = 4;
    public final static int RENDER_PLAYBACK_STARTED = 5;
    public final static int RENDER_PLAYBACK_PAUSED = 6;
    public final static int RENDER_PLAYBACK_SNAPSHOT_DONE = 7;
    public final static int RENDER_PLAYBACK_CUT_SNAPSHOT_DONE = 9;
    public final static int RENDER_PLAYBACK_GROUP_REPRESENTATION_SNAPSHOT_DONE = 11;

    /**
     * Created on the looper chosen by the constructor; both adapters post through it.
     */
    public final MessageDispatcher eventHandler;

    /**
     * Copied into the engine's cache manager when the engine is built and into each new
     * ProductionManager.
     */
    public boolean cacheEnabled;
    /**
     * Set by the producer when it starts encoding a movie.
     */
    public boolean productionStarted = false;
    public boolean productionActive = false;

    /**
     * Cast to OnCompletionListener for both playback and production completion.
     */
    public Object completionListener;
    /**
     * Each listener is called only when non-null, so leaving one null drops that event.
     */
    public CESARProducer.ProductionListener productionListener;
    public CESARPlayer.PlaybackListener seekListener;
    public CESARPlayer.PlaybackListener playbackStartedListener;
    public CESARPlayer.PlaybackListener playbackPausedListener;
    public CESARPlayer.PlaybackListener snapshotListener;
    public CESARProducer.ProductionListener cancellationListener;

    /**
     * Last percentage delivered for RENDER_PREPARING, RENDER_PRODUCTION_PREPARING and
     * RENDER_PRODUCTION_PROGRESS alike; a message repeating it is dropped. For example 40, 40, 41
     * reaches the listener as 40 then 41, and because it starts at 0 an initial 0 is not
     * delivered.
     */
    public int lastProgress = 0;

    /**
     * Runs on the looper chosen by the constructor, so every listener callback happens on that
     * thread.
     */
    public class MessageDispatcher extends Handler {

        public final EditingManager owner;
        /**
         * Maps a posted Message instance to the movie sent with it, looked up by reference.
         */
        public final IdentityHashMap pendingMovies = new IdentityHashMap();

        public MessageDispatcher(EditingManager editingManager, Looper looper) {
            super(looper);

            owner = editingManager;
        }

        /**
         * The entry is stored before sending, so handleMessage on the looper thread finds it even
         * if it runs at once.
         */
        public final boolean sendMovieMessage(Message message, Movie movie) {
            pendingMovies.put(message, movie);
            return super.sendMessage(message);
        }

        @Override
        public final void handleMessage(Message message) {
            // Messages posted with plain sendMessage, such as those from ProductionEventAdapter,
            // have no entry, so movie is null for them. The entry is removed at once because
            // Android recycles Message objects, and a reused instance must not pick up a stale
            // movie.
            final Movie movie = (Movie) pendingMovies.get(message);
            pendingMovies.remove(message);
            switch (message.what) {
                case RENDER_PREPARED:
                    owner.logVerbose("RENDER_PREPARED");
                    if (null != owner.preparedListener) {
                        ((OnPreparedListener) owner.preparedListener).onPreparing(owner, movie, 100);
                        ((OnPreparedListener) owner.preparedListener).onPrepared(owner, movie);
                    }
                    break;
                case RENDER_PREPARING:
                    if (owner.lastProgress != message.arg1) {
                        owner.lastProgress = message.arg1;
                        owner.logVerbose("RENDER_PREPARING: %d", message.arg1);
                        if (null != owner.preparedListener) {
                            ((OnPreparedListener) owner.preparedListener).onPreparing(owner, movie, message.arg1);
                        }
                    }
                    break;
                case RENDER_PLAYBACK_COMPLETE:
                    owner.logVerbose("RENDER_PLAYBACK_COMPLETE");
                    if (null != owner.completionListener) {
                        ((OnCompletionListener) owner.completionListener).onCompletion(owner, movie);
                    }
                    // Repeat mode restarts by seeking to 0 with the pause kept, then starting; the
                    // completion listener has already run by then.
                    if (EditingMode.PLAYBACK_REPEAT == owner.mode) {
                        owner.seekTo(0, true);
                        owner.start();
                    }
                    break;
                case RENDER_PRODUCTION_PREPARING:
                    if (owner.lastProgress != message.arg1) {
                        owner.lastProgress = message.arg1;
                        owner.logVerbose("RENDER_PRODUCTION_PREPARING: %d", message.arg1);
                        if (null != owner.productionListener) {
                            owner.productionListener.onPreparingProgressChanged(owner, movie, message.arg1);
                        }
                    }
                    break;
                case RENDER_PRODUCTION_PREPARED:
                    owner.logVerbose("RENDER_PRODUCTION_PREPARED");
                    if (null != owner.preparedListener) {
                        ((OnPreparedListener) owner.preparedListener).onPrepared(owner, movie);
                    }
                    break;
                case RENDER_PRODUCTION_PROGRESS:
                    if (owner.lastProgress != message.arg1) {
                        owner.lastProgress = message.arg1;
                        owner.logVerbose("RENDER_PRODUCTION_PROGRESS: %d", message.arg1);
                        if (null != owner.productionListener) {
                            owner.productionListener.onProgressChanged(owner, movie, message.arg1);
                        }
                    }
                    break;
                case RENDER_PRODUCTION_COMPLETE:
                    owner.logVerbose("RENDER_PRODUCTION_COMPLETE");
                    if (null != owner.completionListener) {
                        ((OnCompletionListener) owner.completionListener).onCompletion(owner, movie);
                    }
                    break;
                case RENDER_PRODUCTION_CHECK_MEMORY:
                    if (null != owner.productionListener) {
                        owner.productionListener.onCheckMemoryUsage(owner);
                    }
                    break;
                case RENDER_PRODUCTION_TERMINATED:
                    owner.logVerbose("RENDER_PRODUCTION_TERMINATED");
                    if (null != owner.cancellationListener) {
                        owner.cancellationListener.onCancellationDone(owner, movie);
                    }
                    break;
                case RENDER_SEEK_TIME_OUT:
                    if (null != owner.seekListener) {
                        // For this code obj is a SeekTimeoutInfo; the listener gets the cut's
                        // media path and its timeUs.
                        final RenderEngine.SeekTimeoutInfo callbackParam = (RenderEngine.SeekTimeoutInfo) message.obj;
                        owner.logVerbose("RENDER_SEEK_TIME_OUT: %s, %d", callbackParam.cut.getMedia().getPath(), callbackParam.timeUs);
                        owner.seekListener.onSeekTimeout(owner, callbackParam.cut.getMedia().getPath(), callbackParam.timeUs);
                    }
                    break;
                case 1000:
                    // Known event without a listener
                    break;
                case RENDER_SEEK_COMPLETE:
                    owner.logVerbose("RENDER_SEEK_COMPLETE");
                    if (null != owner.seekListener) {
                        // obj must be a Long here; any other type throws ClassCastException on the
                        // looper thread.
                        owner.seekListener.onSeekComplete(owner, movie, (Long) message.obj);
                    }
                    break;
                case RENDER_PLAYBACK_STARTED:
                    owner.logVerbose("RENDER_PLAYBACK_STARTED");
                    if (null != owner.playbackStartedListener) {
                        owner.playbackStartedListener.onPlaybackStarted(owner, movie);
                    }
                    break;
                case RENDER_PLAYBACK_PAUSED:
                    owner.logVerbose("RENDER_PLAYBACK_PAUSED");
                    if (null != owner.playbackPausedListener) {
                        owner.playbackPausedListener.onPlaybackPaused(owner, movie);
                    }
                    break;
                case RENDER_PLAYBACK_SNAPSHOT_DONE:
                    owner.logVerbose("RENDER_PLAYBACK_SNAPSHOT_DONE");
                    if (null != owner.snapshotListener) {
                        owner.snapshotListener.onSnapshotDone(owner, movie);
                    }
                    break;
                case RENDER_PLAYBACK_CUT_SNAPSHOT_DONE: {
                    // obj carries the Cut whose snapshot finished.
                    final Cut cut = (Cut) message.obj;
                    owner.logVerbose("RENDER_PLAYBACK_CUT_SNAPSHOT_DONE: Cut %s", cut);
                    if (null != owner.snapshotListener) {
                        owner.snapshotListener.onSnapshotCutDone(owner, movie, cut);
                    }

                    break;
                }
                case RENDER_PLAYBACK_GROUP_REPRESENTATION_SNAPSHOT_DONE:
                    owner.logVerbose("RENDER_PLAYBACK_GROUP_REPRESENTATION_SNAPSHOT_DONE");
                    if (null != owner.snapshotListener) {
                        owner.snapshotListener.onSnapshotGroupRepresentationDone(owner, movie);
                    }
                    break;
                case RENDER_NOP:
                    owner.logVerbose("RENDER_NOP");
                    break;
                // Codes not listed here, including unmatched engine events, are only logged.
                default:
                    owner.logError("Unknown message type: %d", message.what);
                    break;
            }
        }
    }

    /**
     * Uses Locale.US so numbers format the same on every device, and prefixes the instance hash
     * code to tell managers apart; messageFormat is spliced into the format string, so any % in it
     * is read as a specifier.
     */
    public final void logError(String messageFormat, Object... args) {
        if (DEBUG) {
            Log.e("EditingManager", String.format(Locale.US, "[EditingManager " + hashCode() + "] " + messageFormat, args));
        }
    }

    /**
     * Same as logError at verbose level, with a shorter prefix.
     */
    public final void logVerbose(String messageFormat, Object... args) {
        if (DEBUG) {
            Log.v("EditingManager", String.format(Locale.US, "[" + hashCode() + "] " + messageFormat, args));
        }
    }

    /**
     * Drops the reference at once without waiting for the production to finish; one whose
     * terminated flag is already set gets no messages. With no production this does nothing.
     */
    public final void stopProduction() {
        if (null != productionManager) {
            logVerbose("stopProduction");
            if (!productionManager.terminated) {
                // Drop pending work and ask the production handler to stop
                final Handler handler = productionManager.handler;
                handler.removeMessages(1);
                handler.sendEmptyMessage(2);
            }
            productionManager = null;
            logVerbose("stopProduction END");
        }
    }

    /**
     * After this, start, seekTo, prepareAsync and setMovie see a null engine and return early.
     */
    private void releaseRenderEngine() {
        if (null != renderEngine) {
            logVerbose("releaseRenderEngine");
            renderEngine.release();
            renderEngine = null;
            logVerbose("releaseRenderEngine END");
        }
    }

    /**
     * Forwarded to each ProductionManager built by startInitialProduction.
     */
    public boolean useRenderCache = true;

    /**
     * Returns false at the first failing step, leaving the engine untouched: missing engine,
     * invalid video stream, invalid audio stream or failed parse. On success the engine gets the
     * movie and both segment lists under its movieLock, its resource cache is sized from the list
     * lengths, and segmentation is enabled only when a video segment asks for it.
     */
    public final boolean setMovie(Movie movie) {
        if (null == renderEngine) {
            logError("setMovie: mRenderEngine == null");
            return false;
        } else if (!movieValidator.validate(movie.getVideoStream())) {
            logError("setMovie: Video stream validate FAIL");
            return false;
        } else if (!movieValidator.validate(movie.getAudioStream())) {
            logError("setMovie: Audio stream validate FAIL");
            return false;
        }

        logVerbose("setMovie:");
        if (!parseAndSetMovie(movie)) {
            logError("setMovie: parseAndSetMovie FAIL");
            return false;
        }

        // Hand the parsed segments over to the render engine
        final RenderEngine engine = renderEngine;
        // Locks nest as movieLock, then preProcessLock, then the old thread's lock; code taking
        // more than one of them should keep this order.
        synchronized (engine.movieLock) {
            engine.movie = movie;
            engine.videoSegments = videoSegments;
            engine.audioSegments = audioSegments;
            if (PreProcessingMode.ASYNCHRONOUS == engine.preProcessingMode) {
                // Stop the running pre-processing and start it again for the new segments
                synchronized (engine.preProcessLock) {
                    // The old thread is only flagged to stop, not joined, so it may still be
                    // winding down when the new one starts with argument 0.
                    final RenderEngine.PreProcessThread oldThread = engine.preProcessThread;
                    if (null != oldThread) {
                        synchronized (oldThread.lock) {
                            final VideoPreProcessor preProcessor = oldThread.preProcessor;
                            if (null != preProcessor) {
                                preProcessor.log("terminateProcessing()");
                                preProcessor.terminated = true;
                            }
                            oldThread.running = false;
                        }
                    }
                    (engine.preProcessThread = engine.new PreProcessThread(0)).start();
                }
            }
            // Sized from the lists assigned above, so it must follow those assignments.
            engine.resourceCacheManager.prepareCache(engine.videoSegments.size(), engine.audioSegments.size(), engine.shouldPreload());
            boolean hasSegmentationEffect = false;
            // Stops at the first segment with the effect; for example [none, effect, none] enables
            // segmentation after two checks, and an empty list leaves it disabled.
            final Iterator iterator = engine.videoSegments.iterator();
            while (iterator.hasNext()) {
                if (((Segment) iterator.next()).hasSegmentationEffect()) {
                    hasSegmentationEffect = true;
                    break;
                }
            }
            engine.effectRenderer.setSegmentationEnabled(hasSegmentationEffect);
        }
        logVerbose("setMovie End");

        return true;
    }

    /**
     * Returns early if an engine already exists, so each manager builds at most one.
     */
    private void initRenderEngine() {

        if (null != renderEngine) {
            logError("initRenderEngine: mRenderEngine already init.");
            return;
        }

        // Only PLAYBACK_HIGH_QUALITY sets videoHighQuality and only PLAYBACK_VIDEO_DETECTION sets
        // videoDetect; audio detection mode gets the same flags as normal playback.
        final boolean videoHighQuality = (EditingMode.PLAYBACK_HIGH_QUALITY == mode);
        final boolean videoDetect = (EditingMode.PLAYBACK_VIDEO_DETECTION == mode);
        // True in every mode except video detection.
        final boolean audioDetect = (EditingMode.PLAYBACK_VIDEO_DETECTION != mode);

        renderEngine = new RenderEngine(appContext, portraitMode, enableSpecialROIForADR, preProcessing, clearVideoPreProcessingCache, videoHighQuality, videoDetect, audioDetect, null, null);
        // The same 2,000,000 that startInitialProduction gives ProductionManager.
        renderEngine.segmentPeriodUs = 2000000L;
        // Engine events reach MessageDispatcher through this adapter together with the movie they
        // concern.
        renderEngine.eventListener = new RenderEngineEventAdapter(this);
        final ResourceCacheManager cacheManager = renderEngine.resourceCacheManager;
        if (null != cacheManager) {
            cacheManager.loadFlag = cacheEnabled;
        }
    }

    /**
     * Does nothing without an engine, as in NONE or PRODUCTION mode; repeat playback calls it
     * right after seekTo(0, true).
     */
    public final void start() {
        if (null == renderEngine) {
            logError("start: mRenderEngine == null");
            return;
        }

        logVerbose("start");

        renderEngine.preparePlayback();
        renderEngine.playing = true;
        renderEngine.requestStatus(RenderEngine.RenderStatus.RENDER_STATUS_PLAY, 0L, true);
        renderEngine.playbackStats.reset();
        logVerbose("start END");
    }

    /**
     * autoStart is stored before the PREPARE request so the engine sees it when it handles that
     * request.
     */
    public final void prepareAsync(long seekTimeUs, boolean autoStart) {
        if (null == renderEngine) {
            logError("prepareAsync: mRenderEngine == null");
            return;
        }

        logVerbose("prepareAsync: seekTimeUs: %d", seekTimeUs);

        renderEngine.autoStart = autoStart;
        renderEngine.requestStatus(RenderEngine.RenderStatus.RENDER_STATUS_PREPARE, seekTimeUs, true);
    }

    /**
     * Requests a SEEK to timeUs; needToKeepPause is passed as the request's flag, and repeat
     * playback passes true.
     */
    public final void seekTo(long timeUs, boolean needToKeepPause) {
        if (null == renderEngine) {
            logError("seekTo: mRenderEngine == null");
            return;
        }

        logVerbose("seekToAsync: %d", timeUs);
        renderEngine.requestStatus(RenderEngine.RenderStatus.RENDER_STATUS_SEEK, timeUs, needToKeepPause);
    }

}
