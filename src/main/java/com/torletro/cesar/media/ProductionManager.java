/*
 * Runs one offline render-and-encode pass as a message loop on a private HandlerThread. start
 * builds the encoder session, the render cache and the video and audio iterators. After that, each
 * frame message renders one frame, pushes audio up to that frame's end, drains the muxer and
 * reposts itself until timeUs reaches endUs. Only that thread touches the state fields, except
 * terminated, which is volatile so other threads can read it. finish, stop and the start error
 * path all end in release, which quits the looper; once terminated is set, any message still due
 * returns early.
 */
package com.torletro.cesar.media;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.opengl.EGLExt;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.torletro.cesar.editingmanager.PreparingListener;
import com.torletro.cesar.movie.Segment;
import com.torletro.cesar.renderengine.ResourceCacheManager;
import com.torletro.cesar.renderengine.VideoIterator;
import com.torletro.cesar.renderengine.VideoPreProcessor;
import com.torletro.cesar.renderengine.audio.AudioBuffer;
import com.torletro.cesar.renderengine.audio.AudioIterator;
import com.torletro.cesar.renderengine.audio.AudioIteratorRunnable;
import com.torletro.cesar.renderengine.audio.AudioOutputFormat;

import java.util.List;

/**
 * Produces a movie into the file of its EncodingFormat (the format's label): on its own thread it
 * pre-processes the video segments, then draws the movie frame by frame into the video encoder's
 * input surface and feeds the mixed audio to the audio encoder, muxing both. EditingManager sends
 * what 0 to start and what 2 to stop; each frame is a what 1 message, so a stop takes effect
 * between frames. Events go to eventListener on this thread.
 */
public class ProductionManager {
    /**
     * Also names the HandlerThread.
     */
    private static final String TAG = "ProductionManager";

    /**
     * The handler callback dispatches on these codes. produceFrame reposts MSG_FRAME itself, so
     * start, frames and stop are serialized on one looper.
     */
    private static final int MSG_START = 0;
    private static final int MSG_FRAME = 1;
    private static final int MSG_STOP = 2;

    // AAC at 128 kbit/s; the format carries the video bit rate only.
    private static final int AUDIO_BIT_RATE = 128000;

    public interface OnEventListener {
        void onPrepared();

        void onPreparing(int percentage);

        void onProduction(int percentage);

        void onCompleted();

        void onCheckMemoryUsage();

        void onTerminated();
    }

    /**
     * Every callback is invoked on the production thread, never on the caller's thread.
     */
    public OnEventListener eventListener = null;
    /**
     * Replaced in start with a forwarder to eventListener.onPreparing.
     */
    public PreparingListener preparingListener = null;
    /**
     * The first production of a movie checks the encoder's bit rate.
     */
    public boolean firstTimeProduction = false;
    /**
     * Set once and never reset; start and produceFrame return at once when it is true.
     */
    public volatile boolean terminated = false;
    /**
     * Bound to the production thread's looper; callers post MSG_START and MSG_STOP through it.
     */
    public final Handler handler;

    public final Context context;
    public final EncodingFormat format;
    public final List videoSegments;
    public final List audioSegments;
    public final long segmentPeriodUs;
    public final boolean cacheEnabled;
    public final boolean portraitMode;
    public final boolean hasAudio;
    public final boolean enableSpecialROIForADR;
    public final boolean clearPreProcessingCache;
    public final boolean playWhenReady;
    public final boolean useRenderCache;

    private final HandlerThread thread;
    private MuxerProductionSession session = null;
    private ResourceCacheManager resourceCacheManager = null;
    private VideoIterator videoIterator = null;
    private AudioIterator audioIterator = null;
    private Segment currentSegment = null;
    /**
     * timeUs is the presentation time of the next frame; audioTimeUs is the timestamp of the next
     * audio chunk, derived from the bytes written so far.
     */
    private long timeUs = 0L;
    private long audioTimeUs = 0L;
    /**
     * The end time of the last video segment, set in start; 0 means there is nothing to produce.
     */
    private long endUs = 0L;
    /**
     * Default of about 30 fps, replaced in start when format.frameRate is positive.
     */
    private long frameDurationUs = 33333L;
    /**
     * Starts at -1 so the first frame always reports progress.
     */
    private int lastPercent = -1;
    /**
     * Reused for every audio write and for the end-of-stream marker; only the production thread
     * touches it.
     */
    private final MediaCodec.BufferInfo audioInfo = new MediaCodec.BufferInfo();

    public ProductionManager(Context context, EncodingFormat format, List videoSegments, List audioSegments, long segmentPeriodUs,
                             boolean cacheEnabled, boolean portraitMode, boolean hasAudio, boolean enableSpecialROIForADR,
                             boolean clearPreProcessingCache, boolean playWhenReady, boolean useRenderCache) {
        this.context = context;
        this.format = format;
        this.videoSegments = videoSegments;
        this.audioSegments = audioSegments;
        this.segmentPeriodUs = segmentPeriodUs;
        this.cacheEnabled = cacheEnabled;
        this.portraitMode = portraitMode;
        this.hasAudio = hasAudio;
        this.enableSpecialROIForADR = enableSpecialROIForADR;
        this.clearPreProcessingCache = clearPreProcessingCache;
        this.playWhenReady = playWhenReady;
        this.useRenderCache = useRenderCache;
        // The thread starts in the constructor, so each instance owns a running looper until
        // release quits it.
        thread = new HandlerThread(TAG);
        thread.start();
        handler = new Handler(thread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    case MSG_START:
                        start();
                        break;
                    case MSG_FRAME:
                        produceFrame();
                        break;
                    case MSG_STOP:
                        stop();
                        break;
                    default:
                        // Unknown codes are left unhandled.
                        return false;
                }
                return true;
            }
        });
    }

    private void start() {
        if (terminated) {
            return;
        }
        // Pre-processing reports its progress through preparingListener.
        preparingListener = new PreparingListener() {
            @Override
            public void onPreparing(int percent) {
                if (eventListener != null) {
                    eventListener.onPreparing(percent);
                }
            }
        };
        // Pre-processing runs before any encoder or iterator is created; onPrepared fires right
        // after doProcessing returns.
        VideoPreProcessor preProcessor = new VideoPreProcessor(context, videoSegments, format.width, format.height, true, clearPreProcessingCache);
        preProcessor.listener = new ProductionPreparingForwarder(this);
        preProcessor.doProcessing();
        if (eventListener != null) {
            eventListener.onPrepared();
        }
        try {
            if (format.frameRate > 0) {
                // Integer division, for example 30 fps gives 33333 us and 24 fps gives 41666 us.
                frameDurationUs = 1000000L / format.frameRate;
            }
            // The last segment's end time is taken as the movie end. A null or empty list gives 0,
            // so the first frame message goes straight to finish.
            endUs = videoSegments == null || videoSegments.isEmpty() ? 0L : ((Segment) videoSegments.get(videoSegments.size() - 1)).getEndTime();

            MediaFormat videoFormat = MediaFormat.createVideoFormat(format.videoMimeType, format.width, format.height);
            videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, format.bitrate);
            videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, format.frameRate);
            // Requests a key frame every second.
            videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            MediaFormat audioFormat = null;
            if (hasAudio) {
                audioFormat = MediaFormat.createAudioFormat(format.audioMimeType, format.sampleRate, format.channelCount);
                audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, AUDIO_BIT_RATE);
            }
            // Writes to format.label; firstTimeProduction is handed to the session.
            session = new MuxerProductionSession(format.label, videoFormat, false, audioFormat, false, firstTimeProduction);

            resourceCacheManager = new ResourceCacheManager(context, true, 1.0f, true);
            resourceCacheManager.loadFlag = cacheEnabled;
            videoIterator = new VideoIterator(portraitMode, portraitMode, frameDurationUs, false, resourceCacheManager);
            // The renderer draws into the encoder's input surface.
            videoIterator.renderer.setSurface(session.getInputSurface());
            videoIterator.setViewSize(format.width, format.height);
            // Started only after the renderer has been given the encoder's input surface.
            session.start();

            if (hasAudio && audioSegments != null) {
                AudioOutputFormat outputFormat = new AudioOutputFormat();
                outputFormat.sampleRate = format.sampleRate;
                outputFormat.channelCount = format.channelCount;
                audioIterator = new AudioIterator(outputFormat, resourceCacheManager, false);
                audioIterator.setSegmentList(audioSegments, endUs);
                // Only the producer runs: the chunks go to the encoder, not to a speaker.
                audioIterator.playbackThread = new Thread(new AudioIteratorRunnable(audioIterator), "ProductionAudio");
                audioIterator.playbackThread.start();
            }
        } catch (Exception e) {
            Log.e(TAG, "start failed", e);
            release();
            terminated = true;
            if (eventListener != null) {
                eventListener.onTerminated();
            }
            return;
        }
        // Starts the frame loop; each frame then schedules the next.
        handler.sendEmptyMessage(MSG_FRAME);
    }

    /**
     * Linear scan over half-open ranges [start, end). A time in a gap or past the last segment
     * returns null, and produceFrame then skips drawing but still advances time and writes audio.
     */
    private Segment findSegment(long time) {
        for (Object item : videoSegments) {
            Segment segment = (Segment) item;
            if (time >= segment.getStartTime() && time < segment.getEndTime()) {
                return segment;
            }
        }
        return null;
    }

    /**
     * Draws the frame at timeUs into the encoder with that presentation time, writes the audio up
     * to the frame's end and drains the encoders into the muxer.
     */
    private void produceFrame() {
        if (terminated) {
            return;
        }
        // The loop ends on the first frame whose start reaches endUs, so the last frame drawn
        // starts before endUs.
        if (timeUs >= endUs) {
            finish();
            return;
        }
        Segment segment = findSegment(timeUs);
        if (segment != null) {
            // The iterator is switched, and memory usage checked, only when the frame crosses into
            // a different segment.
            if (segment != currentSegment) {
                videoIterator.setSegment(segment);
                currentSegment = segment;
                if (eventListener != null) {
                    eventListener.onCheckMemoryUsage();
                }
            }
            // EGL takes nanoseconds: a frame at 40000 us is stamped 40000000 ns.
            final long presentationTimeNs = timeUs * 1000L;
            // Runs on the GL thread before the frame is swapped into the encoder.
            videoIterator.renderer.queueTask(new Runnable() {
                @Override
                public void run() {
                    EGLExt.eglPresentationTimeANDROID(EGL14.eglGetCurrentDisplay(), EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW), presentationTimeNs);
                }
            }, false);
            videoIterator.renderAt(timeUs, false, true, true, true);
            videoIterator.renderAndWait();
        }
        long frameEndUs = timeUs + frameDurationUs;
        if (audioIterator != null) {
            // Two bytes per sample per channel, for example 44100 Hz stereo gives 176400 bytes per
            // second.
            int bytesPerSecond = format.sampleRate * format.channelCount * 2;
            // The bytesPerSecond guard avoids a division by zero. Audio is pulled until its
            // running time covers the frame's end.
            while (audioTimeUs < frameEndUs && bytesPerSecond > 0) {
                AudioBuffer buffer = audioIterator.getAudioBuffer();
                // No buffer ready: stop for this frame and resume on the next.
                if (buffer == null) {
                    break;
                }
                int size = buffer.getReadableSize();
                // Empty buffers are not written and do not advance the audio clock.
                if (size > 0) {
                    audioInfo.set(0, size, audioTimeUs, 0);
                    session.writeAudioSampleData(buffer.getArray(), buffer.getReadOffset(), audioInfo);
                    // With 176400 bytes per second, a 4096-byte chunk advances the clock by 4096 *
                    // 1000000 / 176400 = 23219 us.
                    audioTimeUs += size * 1000000L / bytesPerSecond;
                }
                if (buffer.isEndOfStream) {
                    break;
                }
            }
        }
        // A non-final drain moves whatever the encoders have produced so far into the muxer.
        session.drain(timeUs, audioTimeUs, false);
        // For example, endUs of 10 s and timeUs of 2.5 s gives 25. Progress is reported only when
        // the integer percentage changes.
        int percent = endUs > 0 ? (int) (100L * timeUs / endUs) : 100;
        if (percent != lastPercent) {
            lastPercent = percent;
            if (eventListener != null) {
                eventListener.onProduction(percent);
            }
        }
        // Each frame is a separate message, so a queued MSG_STOP can run between two frames.
        timeUs = frameEndUs;
        handler.sendEmptyMessage(MSG_FRAME);
    }

    /**
     * Ends both streams, writes what the encoders still hold and closes the file.
     */
    private void finish() {
        try {
            if (audioIterator != null) {
                // A zero-size write flagged end-of-stream closes the audio track at the last audio
                // timestamp.
                audioInfo.set(0, 0, audioTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                session.writeAudioSampleData(null, 0, audioInfo);
            }
            // The final drain flushes what both encoders still hold before the session is
            // released.
            session.drain(timeUs, audioTimeUs, true);
        } catch (RuntimeException e) {
            Log.e(TAG, "finish failed", e);
            release();
            terminated = true;
            if (eventListener != null) {
                eventListener.onTerminated();
            }
            return;
        }
        release();
        terminated = true;
        if (eventListener != null) {
            eventListener.onCompleted();
        }
    }

    /**
     * Releases only once, but reports onTerminated on every call, even after a completed run.
     */
    private void stop() {
        if (!terminated) {
            release();
            terminated = true;
        }
        if (eventListener != null) {
            eventListener.onTerminated();
        }
    }

    /**
     * Stops audio first, then the renderer, the cache and finally the session. Each member is
     * nulled so a repeated call skips it. Quitting safely lets messages already due still run, and
     * they see terminated.
     */
    private void release() {
        if (audioIterator != null) {
            audioIterator.stop();
            audioIterator = null;
        }
        if (videoIterator != null) {
            videoIterator.stopped = true;
            videoIterator.renderer.release();
            videoIterator = null;
        }
        if (resourceCacheManager != null) {
            resourceCacheManager.stopQueue();
            resourceCacheManager = null;
        }
        if (session != null) {
            session.release();
            session = null;
        }
        thread.quitSafely();
    }
}
