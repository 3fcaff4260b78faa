package com.torletro.cesar.renderengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.torletro.cesar.editingmanager.EditingManager;
import com.torletro.cesar.glrenderer.GLRendererBase;
import com.torletro.cesar.movie.Cut;
import com.torletro.cesar.movie.Movie;
import com.torletro.cesar.movie.Segment;
import com.torletro.cesar.renderengine.audio.AudioIterator;
import com.torletro.cesar.renderengine.audio.AudioOutputFormat;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Locale;

/**
 * The playback engine EditingManager drives: it owns the resource cache, the video iterator (the
 * GL renderer of the segments) and the audio iterator, and runs the requested status changes
 * (prepare, play, pause, seek) one after the other on its own thread. Events go to eventListener
 * with EditingManager's RENDER_* codes as arg1.
 */
public class RenderEngine {
    private static final String TAG = "RenderEngine";

    public enum RenderStatus {
        RENDER_STATUS_PREPARE, RENDER_STATUS_PLAY, RENDER_STATUS_PAUSE, RENDER_STATUS_SEEK
    }

    public interface OnEventListener {
        boolean onEvent(RenderEngine renderEngine, Movie movie, int arg1, int arg2);

        boolean onEvent(RenderEngine renderEngine, Movie movie, int arg1, int arg2, Object obj);
    }

    /**
     * Payload of RENDER_SEEK_TIME_OUT: the cut whose frame did not come and the time asked for.
     */
    public static final class SeekTimeoutInfo {
        public final Cut cut;
        public final long timeUs;

        public SeekTimeoutInfo(Cut cut, long timeUs) {
            this.cut = cut;
            this.timeUs = timeUs;
        }
    }

    /**
     * The engine and movie a pre-processing run reports its progress for.
     */
    public static final class PreparingOwner {
        public final RenderEngine engine;
        public final Movie movie;

        public PreparingOwner(RenderEngine engine, Movie movie) {
            this.engine = engine;
            this.movie = movie;
        }
    }

    /**
     * Frames drawn since the last reset, for the playback frame rate.
     */
    public static final class PlaybackStats {
        public long startTimeMs = SystemClock.elapsedRealtime();
        public int frameCount = 0;

        public final synchronized void reset() {
            startTimeMs = SystemClock.elapsedRealtime();
            frameCount = 0;
        }

        public final synchronized void onFrame() {
            frameCount++;
        }

        public final synchronized double getFps() {
            long elapsed = SystemClock.elapsedRealtime() - startTimeMs;
            return elapsed > 0 ? frameCount * 1000.0 / elapsed : 0.0;
        }
    }

    /**
     * Pre-processes the video segments (the frames of slow sources written ahead) in the
     * background while the movie is shown; setMovie flags the running one to stop.
     */
    public class PreProcessThread extends Thread {
        public final Object lock = new Object();
        public final long startTimeUs;
        public VideoPreProcessor preProcessor = null;
        public boolean running = true;

        public PreProcessThread(long startTimeUs) {
            super("PreProcessThread");
            this.startTimeUs = startTimeUs;
        }

        @Override
        public void run() {
            VideoPreProcessor processor;
            synchronized (lock) {
                if (!running) {
                    return;
                }
                processor = new VideoPreProcessor(context, videoSegments, viewWidth, viewHeight, false, clearPreProcessingCache);
                processor.listener = new PreparingEventForwarder(new PreparingOwner(RenderEngine.this, movie));
                preProcessor = processor;
            }
            processor.doProcessing();
            synchronized (lock) {
                preProcessor = null;
                running = false;
            }
        }
    }

    public final Context context;
    public final boolean portraitMode;
    public final boolean enableSpecialROIForADR;
    public final EditingManager.PreProcessingMode preProcessingMode;
    public final boolean clearPreProcessingCache;
    public final boolean videoHighQuality;
    public final boolean videoDetect;
    public final boolean audioEnabled;

    public final ResourceCacheManager resourceCacheManager;
    public final VideoIterator videoIterator;
    /**
     * The GL renderer of the effects, the video iterator's.
     */
    public final GLRendererBase effectRenderer;
    public AudioIterator audioIterator = null;

    public OnEventListener eventListener = null;
    public long segmentPeriodUs = 2000000L;

    public final Object movieLock = new Object();
    public Movie movie = null;
    public List videoSegments = null;
    public List audioSegments = null;

    public final Object preProcessLock = new Object();
    public PreProcessThread preProcessThread = null;

    public final PlaybackStats playbackStats = new PlaybackStats();
    public volatile boolean playing = false;
    public volatile boolean autoStart = false;
    public volatile long currentPositionUs = 0L;
    // The cut a cut snapshot was asked for, told with RENDER_PLAYBACK_CUT_SNAPSHOT_DONE.
    public volatile Cut currentSnapshotCut = null;
    public int viewWidth = 0;
    public int viewHeight = 0;

    private final HandlerThread renderThread;
    private final Handler renderHandler;
    private Segment currentSegment = null;
    private long playStartPositionUs = 0L;
    private long playStartRealtimeMs = 0L;

    private static final int MSG_STATUS = 1;
    private static final int MSG_FRAME = 2;

    public RenderEngine(Context context, boolean portraitMode, boolean enableSpecialROIForADR, EditingManager.PreProcessingMode preProcessingMode,
                        boolean clearPreProcessingCache, boolean videoHighQuality, boolean videoDetect, boolean audioEnabled,
                        AudioOutputFormat audioFormat, OnEventListener eventListener) {
        this.context = context;
        this.portraitMode = portraitMode;
        this.enableSpecialROIForADR = enableSpecialROIForADR;
        this.preProcessingMode = preProcessingMode;
        this.clearPreProcessingCache = clearPreProcessingCache;
        this.videoHighQuality = videoHighQuality;
        this.videoDetect = videoDetect;
        this.audioEnabled = audioEnabled;
        this.eventListener = eventListener;
        // High quality playback draws the particles at full size.
        this.resourceCacheManager = new ResourceCacheManager(context, true, videoHighQuality ? 1.0f : 0.5f, true);
        this.videoIterator = new VideoIterator(portraitMode, portraitMode, resourceCacheManager);
        this.effectRenderer = videoIterator.renderer;
        // The renderer's snapshot and seek-timeout reports become engine events.
        this.videoIterator.videoRendererListener = new VideoIterator.VideoRendererListener.Adapter() {
            @Override
            public void onCutSnapshotDone() {
                sendEvent(EditingManager.RENDER_PLAYBACK_CUT_SNAPSHOT_DONE, 0, currentSnapshotCut);
            }

            @Override
            public void onGroupRepresentationSnapshotDone() {
                sendEvent(EditingManager.RENDER_PLAYBACK_GROUP_REPRESENTATION_SNAPSHOT_DONE, 0);
            }

            @Override
            public void onSeekTimeout(Cut cut, long timeUs, long seekDuration) {
                sendEvent(EditingManager.RENDER_SEEK_TIME_OUT, 0, new SeekTimeoutInfo(cut, timeUs));
            }

            @Override
            public void onSnapshotDone() {
                sendEvent(EditingManager.RENDER_PLAYBACK_SNAPSHOT_DONE, 0);
            }
        };
        if (audioEnabled) {
            this.audioIterator = new AudioIterator(audioFormat != null ? audioFormat : new AudioOutputFormat(), resourceCacheManager, true);
            this.audioIterator.start();
        }
        renderThread = new HandlerThread("RenderEngine");
        renderThread.start();
        renderHandler = new Handler(renderThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (MSG_STATUS == message.what) {
                    handleStatus((RenderStatus) message.obj, ((long) message.arg1 << 32) | (message.arg2 & 0xffffffffL));
                } else if (MSG_FRAME == message.what) {
                    renderNextFrame();
                }
                return true;
            }
        });
    }

    public final void log(String format, Object... args) {
        if (EditingManager.DEBUG) {
            Log.v(TAG, String.format(Locale.US, "[" + hashCode() + "] " + format, args));
        }
    }

    /**
     * Segments are loaded ahead only when the cache keeps them.
     */
    public final boolean shouldPreload() {
        return resourceCacheManager.loadFlag;
    }

    /**
     * Resets the play position to the current one, so a start continues where the movie stands.
     */
    public final void preparePlayback() {
        playStartPositionUs = currentPositionUs;
        playStartRealtimeMs = SystemClock.elapsedRealtime();
    }

    /**
     * Queues a status change for the engine thread. A pause kept by needToKeepPause stays paused
     * after a seek; otherwise playback goes on from the new time.
     */
    public final void requestStatus(RenderStatus status, long timeUs, boolean needToKeepPause) {
        if (RenderStatus.RENDER_STATUS_SEEK == status || RenderStatus.RENDER_STATUS_PAUSE == status) {
            renderHandler.removeMessages(MSG_FRAME);
        }
        if (RenderStatus.RENDER_STATUS_SEEK == status && needToKeepPause) {
            playing = false;
        }
        Message message = renderHandler.obtainMessage(MSG_STATUS, (int) (timeUs >>> 32), (int) timeUs, status);
        renderHandler.sendMessage(message);
    }

    public final void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        videoIterator.setViewSize(width, height);
    }

    /**
     * Seeks to timeUs, then reads the drawn frame on the GL thread and saves it at path in the
     * format, scaled to width x height (-1 keeps the view's size); RENDER_PLAYBACK_SNAPSHOT_DONE
     * follows.
     */
    public final void snapshotFrame(final Bitmap.CompressFormat format, final int width, final int height,
                                    final String path, long timeUs) {
        requestStatus(RenderStatus.RENDER_STATUS_SEEK, timeUs, true);
        // Posted after the seek, so the frame is drawn before the read is queued.
        renderHandler.post(new Runnable() {
            @Override
            public void run() {
                effectRenderer.queueTask(new Runnable() {
                    @Override
                    public void run() {
                        int viewW = effectRenderer.getViewWidth();
                        int viewH = effectRenderer.getViewHeight();
                        if (viewW > 0 && viewH > 0) {
                            ByteBuffer pixels = ByteBuffer.allocateDirect(viewW * viewH * 4).order(ByteOrder.nativeOrder());
                            GLES20.glReadPixels(0, 0, viewW, viewH, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
                            pixels.rewind();
                            Bitmap bitmap = Bitmap.createBitmap(viewW, viewH, Bitmap.Config.ARGB_8888);
                            bitmap.copyPixelsFromBuffer(pixels);
                            // GL rows start at the bottom.
                            Matrix matrix = new Matrix();
                            if (width > 0 && height > 0) {
                                matrix.preScale((float) width / viewW, -(float) height / viewH);
                            } else {
                                matrix.preScale(1.0f, -1.0f);
                            }
                            Bitmap frame = Bitmap.createBitmap(bitmap, 0, 0, viewW, viewH, matrix, true);
                            try (FileOutputStream out = new FileOutputStream(path)) {
                                frame.compress(format != null ? format : Bitmap.CompressFormat.JPEG, 100, out);
                            } catch (IOException e) {
                                Log.e(TAG, "snapshotFrame: " + e.getMessage());
                            }
                            bitmap.recycle();
                            frame.recycle();
                        }
                        sendEvent(EditingManager.RENDER_PLAYBACK_SNAPSHOT_DONE, 0);
                    }
                }, false);
            }
        });
    }

    private boolean sendEvent(int what, int arg) {
        OnEventListener listener = eventListener;
        return listener != null && listener.onEvent(this, movie, what, arg);
    }

    private boolean sendEvent(int what, int arg, Object obj) {
        OnEventListener listener = eventListener;
        return listener != null && listener.onEvent(this, movie, what, arg, obj);
    }

    /**
     * The video segment that holds the time; past the end, the last one.
     */
    private Segment findVideoSegment(long timeUs) {
        List segments = videoSegments;
        if (segments == null || segments.isEmpty()) {
            return null;
        }
        for (Object item : segments) {
            Segment segment = (Segment) item;
            if (timeUs >= segment.getStartTime() && timeUs < segment.getEndTime()) {
                return segment;
            }
        }
        return (Segment) segments.get(segments.size() - 1);
    }

    private long getMovieEndTimeUs() {
        List segments = videoSegments;
        if (segments == null || segments.isEmpty()) {
            return 0L;
        }
        return ((Segment) segments.get(segments.size() - 1)).getEndTime();
    }

    /**
     * Draws the frame at the time, loading its segment first when the time left the current one.
     */
    private boolean renderFrameAt(long timeUs, boolean seek) {
        synchronized (movieLock) {
            Segment segment = findVideoSegment(timeUs);
            if (segment == null) {
                return false;
            }
            if (segment != currentSegment) {
                videoIterator.setSegment(segment);
                currentSegment = segment;
            }
        }
        currentPositionUs = timeUs;
        // renderAt prepares the frame's objects; renderAndWait has the renderer draw them.
        boolean rendered = videoIterator.renderAt(timeUs, false, seek, seek, true) && videoIterator.renderAndWait();
        if (rendered) {
            playbackStats.onFrame();
        }
        return rendered;
    }

    private void handleStatus(RenderStatus status, long timeUs) {
        log("handleStatus %s, %d", status, timeUs);
        switch (status) {
            case RENDER_STATUS_PREPARE:
                if (audioIterator != null && audioSegments != null) {
                    audioIterator.setSegmentList(audioSegments, getMovieEndTimeUs());
                    audioIterator.seek(timeUs);
                }
                renderFrameAt(timeUs, true);
                sendEvent(EditingManager.RENDER_PREPARED, 100);
                if (autoStart) {
                    preparePlayback();
                    playing = true;
                    startPlaying();
                }
                break;
            case RENDER_STATUS_PLAY:
                preparePlayback();
                startPlaying();
                break;
            case RENDER_STATUS_PAUSE:
                playing = false;
                if (audioIterator != null) {
                    audioIterator.pausePlayback();
                }
                sendEvent(EditingManager.RENDER_PLAYBACK_PAUSED, 0);
                break;
            case RENDER_STATUS_SEEK:
                if (audioIterator != null) {
                    audioIterator.seek(timeUs);
                }
                renderFrameAt(timeUs, true);
                sendEvent(EditingManager.RENDER_SEEK_COMPLETE, 0, Long.valueOf(timeUs / 1000L));
                if (playing) {
                    preparePlayback();
                    renderHandler.sendEmptyMessage(MSG_FRAME);
                }
                break;
        }
    }

    private void startPlaying() {
        if (!playing) {
            return;
        }
        if (audioIterator != null) {
            audioIterator.startPlayback();
        }
        sendEvent(EditingManager.RENDER_PLAYBACK_STARTED, 0);
        renderHandler.sendEmptyMessage(MSG_FRAME);
    }

    /**
     * One frame of playback at the wall-clock position; the next one is queued one frame later,
     * until the end of the movie completes playback.
     */
    private void renderNextFrame() {
        if (!playing) {
            return;
        }
        long timeUs = playStartPositionUs + (SystemClock.elapsedRealtime() - playStartRealtimeMs) * 1000L;
        long endUs = getMovieEndTimeUs();
        if (timeUs >= endUs) {
            playing = false;
            currentPositionUs = endUs;
            if (audioIterator != null) {
                audioIterator.pausePlayback();
            }
            sendEvent(EditingManager.RENDER_PLAYBACK_COMPLETE, 0);
            return;
        }
        renderFrameAt(timeUs, false);
        renderHandler.sendEmptyMessageDelayed(MSG_FRAME, videoIterator.frameDurationUs / 1000L);
    }

    /**
     * Stops playback and pre-processing, frees the renderer, the iterators and the cache, and ends
     * the engine thread.
     */
    public final void release() {
        playing = false;
        renderHandler.removeCallbacksAndMessages(null);
        synchronized (preProcessLock) {
            PreProcessThread thread = preProcessThread;
            if (thread != null) {
                synchronized (thread.lock) {
                    if (thread.preProcessor != null) {
                        thread.preProcessor.terminated = true;
                    }
                    thread.running = false;
                }
                preProcessThread = null;
            }
        }
        if (audioIterator != null) {
            audioIterator.stop();
        }
        videoIterator.stopped = true;
        // The renderer frees its GL objects on its own thread, after the frame this thread may
        // still be queuing for it.
        renderHandler.post(new Runnable() {
            @Override
            public void run() {
                effectRenderer.queueTask(new Runnable() {
                    @Override
                    public void run() {
                        effectRenderer.release();
                    }
                }, false);
            }
        });
        resourceCacheManager.stopQueue();
        renderThread.quitSafely();
    }
}
