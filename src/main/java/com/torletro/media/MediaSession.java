/*
 * Plays a data source through MediaCodec decoders driven by two HandlerThreads, one running video
 * events and one running audio events, each rescheduling itself while the PLAYING state is set.
 * prepareAsync queues an INIT message on the video thread; init waits for a valid surface, opens
 * one extractor per chosen track, sets up the decoders and an audio renderer, then marks the state
 * PREPARED. Each video event feeds compressed samples to the decoder, keeps one decoded frame
 * pending, and renders or drops it by comparing its timestamp with the audio renderer's clock or a
 * system clock. A seek is stored as a pending command, taken up by the video event (or by the
 * audio event when there is no video), and usually finished by the audio event, with its progress
 * kept in the command. Video work runs under mVideoLock and audio work under mAudioLock; public
 * control methods and SurfaceCallback synchronize on the session object itself.
 */
package com.torletro.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.media.MediaCodec.BufferInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.media.MediaPlayer.TrackInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.torletro.media.StateSet.State;
import com.torletro.media.extra.AdvancedPlayer;
import com.torletro.media.utility.FrameCounter;
import com.torletro.media.utility.LimitingCounter;
import com.torletro.media.video.CLVideoView;
import com.torletro.media.video.VideoPresenter;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * mHandler, the target of every notification sent below, is inherited from MediaSessionAdaptor.
 * The numeric message codes posted to it are passed through unchanged.
 */
class MediaSession extends MediaSessionAdaptor implements AdvancedPlayer {
    private static final String TAG = "MediaSession";
    private static final boolean DEBUG_NO_AUDIO = false;
    private static final boolean DEBUG_NO_VIDEO = false;
    private static final boolean DEBUG_SEEK = false;
    private static final boolean DEBUG_SEEK_OR_SYNC = false;
    private static final boolean DEBUG_SYNC = false;
    private static final boolean DEBUG_FPS = false;
    private static final boolean DEBUG = false;
    private final FrameCounter mFrameCounter = new FrameCounter(TAG); 
    private static final int THRESHOLD_OUT_OF_SYNC = 5;
    /**
     * Upper bound on decode attempts after a video seek; after this many attempts the frame
     * pending at that point is used, even if it is far from the target.
     */
    private static final int SEEK_WORKAROUND_ATTEMPTS = 10;
    /**
     * A decoded frame counts as belonging to the seek when it lies within 5,000,000 us (5 s) of
     * the target time.
     */
    private static final long SEEK_WORKAROUND_THRESHOLD_US = 5 * 1000 * 1000L;
    public static final int AUDIO_EVENT_INTERVAL = 5; // in ms
    /**
     * Also the step added to mWaitFirstFrameTime on each video event. With 10 ms steps, the 11th
     * event still waiting for a first frame reaches 110 ms, passes the 100 ms limit, and starts
     * audio anyway.
     */
    public static final int VIDEO_EVENT_INTERVAL = 10; // in ms
    /**
     * Used only as a base for timeouts. In a video seek, 100 * 5000 = 500,000 us (0.5 s) per
     * blocking dequeue. In an audio seek, 100 * 300 = 30,000 us (30 ms).
     */
    private static final int VIDEO_DECODE_TIMEOUT = 100;
    /**
     * Shared empty array returned before prepare, after stop, and when TrackInfo objects cannot be
     * built.
     */
    private static final TrackInfo[] EMPTY_TRACK_INFO = new TrackInfo[0];
    /**
     * Chooses the extractor seek mode in onVideoEvent. VIDEO_AUDIO uses the closest sync sample,
     * VIDEO_AUDIO_PREVIOUS_SYNC uses the previous one, and VIDEO_ONLY uses the next one.
     * VIDEO_ONLY also leaves audio unseeked, because needSeekAudio does not accept that type.
     */
    private static enum SeekType {
        VIDEO_AUDIO,
        VIDEO_AUDIO_PREVIOUS_SYNC,
        VIDEO_ONLY,
    }
    /**
     * Progress moves in one direction per command. INITIAL means video has not been seeked yet.
     * VIDEO_FRAME_SEEKED allows the audio seek to run. AUDIO_FRAME_SEEKED is set just before the
     * command is finished.
     */
    private static enum SeekProgress {
        INITIAL,
        VIDEO_FRAME_SEEKED,
        AUDIO_FRAME_SEEKED,
    }
    /**
     * One seek request shared by the video and audio threads, which is why its mutable fields are
     * read and written through synchronized accessors.
     */
    private static class SeekCommand {
        private long mTargetTimeUs = -1;
        private long mSeekedVideoTimeUs = -1;
        private SeekProgress mProgress = SeekProgress.INITIAL;
        private final SeekType mType;
        public SeekCommand(long targetTimeUs, SeekType type) {
            mTargetTimeUs = targetTimeUs;
            mType = type;
        }
        /**
         * Once video has landed on a real frame, that frame's time replaces the requested one, so
         * audio seeks to where video actually is. For example, a 10,000,000 us request that lands
         * on a frame at 9,960,000 us makes audio seek to 9,960,000 us.
         */
        synchronized long getTargetTimeUs() { return mSeekedVideoTimeUs < 0 ? mTargetTimeUs : mSeekedVideoTimeUs; }
        synchronized void setSeekedVideoTimeUs(long seekedVideoTimeUs) { this.mSeekedVideoTimeUs = seekedVideoTimeUs; }
        synchronized long getSeekedVideoTimeUs() { return mSeekedVideoTimeUs; }
        synchronized SeekProgress getProgress() { return mProgress; }
        synchronized void setProgress(SeekProgress progress) { mProgress = progress; }
        SeekType getType() { return mType; }
    }
    /**
     * Set of playback flags read and changed by both event threads and by the public methods.
     * PLAYING gates rescheduling, the AT_EOS flags drive end-of-stream handling, and
     * PREPARING/PREPARED track preparation.
     */
    protected final StateSet mState = new StateSet();
    protected TrackInfo[] mTrackInfo = EMPTY_TRACK_INFO;
    /**
     * Read only when an AudioRenderer is created, so a change takes effect at the next audio
     * stream init.
     */
    private int mAudioStreamType = AudioManager.STREAM_MUSIC;
    protected DataSource mDataSource;
    private SurfaceHolder mSurfaceHolder;
    private final SystemTimeSource mSystemTimeSource = new SystemTimeSource();
    /**
     * -1 means no active track of that kind. Each index, together with its codec and renderer,
     * decides whether isVideoTopologyComplete or isAudioTopologyComplete holds.
     */
    protected int mActiveVideoIndex = -1;
    protected int mActiveAudioIndex = -1;
    /**
     * Index of a decoded video frame that has been dequeued but not yet rendered or released, or
     * -1 when there is none. Its BufferInfo is copied into mLastVideoOutputBufferInfo so that the
     * next dequeue can reuse mVideoBufferInfo.
     */
    private int mLastVideoOutputBufferIndex = -1;
    private final BufferInfo mLastVideoOutputBufferInfo = new BufferInfo();
    private final LimitingCounter mOutOfSyncCounter = new LimitingCounter(THRESHOLD_OUT_OF_SYNC);
    protected final ReentrantLock mAudioLock = new ReentrantLock();
    protected final ReentrantLock mVideoLock = new ReentrantLock();
    private Handler mVideoEventHandler;
    private Handler mAudioEventHandler;
    /**
     * Cleared by onSeekTo and set by finishSeekIfNecessary, so message 4 goes out once per public
     * seek. Seeks issued by restartVideoDecoder do not clear it, so they do not trigger that
     * message again.
     */
    private boolean mSeekNotificationSent;
    /**
     * seekToUs writes only the pending slot. An event thread moves it into the current slot only
     * when no seek is running, so a request made during a seek waits for that seek to finish. A
     * second request made before pickup replaces the first.
     */
    private SeekCommand mCurrentSeekCmd;
    private SeekCommand mPendingSeekCmd;
    private final BufferInfo mAudioBufferInfo = new BufferInfo();
    private final BufferInfo mVideoBufferInfo = new BufferInfo();
    protected CLMediaExtractor mAudioSource;
    protected CLMediaExtractor mVideoSource;
    protected CLMediaCodec mAudioCodec;
    protected CLMediaCodec mVideoCodec;
    protected AudioRenderer mAudioRenderer;
    protected final VideoPresenter mVideoPresenter = new VideoPresenter();
    protected CLVideoView.RenderMode mRenderMode = DEFAULT_RENDER_MODE;
    protected ByteBuffer[] mAudioInputBuffers;
    protected ByteBuffer[] mVideoInputBuffers;
    private MediaFormat mAudioOutputFormat;
    private MediaFormat mVideoInputFormat;
    private MediaFormat mVideoOutputFormat;
    private ByteBuffer[] mAudioOutputBuffers;
    private ByteBuffer[] mVideoOutputBuffers;
    /**
     * With raw audio there is no decoder: samples are read straight from the extractor into the
     * 8,192-byte direct buffer and handed to the renderer.
     */
    private boolean mAudioIsRaw;
    private ByteBuffer mAudioRawBuffer;
    protected int mVideoWidth;
    protected int mVideoHeight;
    private CLVideoView mVideoView;
    /**
     * Duration in milliseconds: the largest KEY_DURATION among the initialized tracks, or 0 after
     * stop.
     */
    protected int mDuration;
    /**
     * Number of frames rendered since the last drop. A drop requires this to be above zero and
     * then resets it, so two frames in a row are not dropped.
     */
    private long mSinceLastDropped;
    private long mLastAudioTime;
    private int mWaitFirstFrameTime;
    private boolean mScreenOnWhilePlaying;
    private static final CLVideoView.RenderMode DEFAULT_RENDER_MODE = CLVideoView.RenderMode.EGL_IMAGE_EXTERNAL;
    private int mVideoScalingMode;
    /**
     * Seek target in microseconds, reported by getCurrentPositionUs until a video frame is
     * rendered or audio output is pulled. Either of those resets it to -1, which switches
     * reporting back to the live clocks. It is volatile because the caller thread and both event
     * threads access it.
     */
    private volatile long mCurrentPosition = -1L;
    /**
     * Runs on the view's thread. It keeps the screen on only while both the screen-on option is
     * set and playback is active.
     */
    private final Runnable mUpdateSurfaceScreenOnTask = new Runnable() {
        @Override public void run() {
            if (mVideoView != null)
                mVideoView.setKeepScreenOn(mScreenOnWhilePlaying && isPlaying());
        }
    };

    /**
     * Holds the session weakly so that a registered holder callback does not keep the session
     * alive. Once the session has been collected, the callback unregisters itself from the holder
     * on its next call.
     */
    private static class SurfaceCallback implements SurfaceHolder.Callback {
        private final WeakReference<MediaSession> mSession;

        private SurfaceCallback(MediaSession session) {
            mSession = new WeakReference<MediaSession>(session);
        }
        
        @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.d(TAG, "surfaceChanged format: " + format + " dimension: " + width + "x" + height);
            MediaSession session = mSession.get();
            if (session == null) {
                holder.removeCallback(this);
                return;
            }
        }
        @Override public void surfaceCreated(SurfaceHolder holder) {
            Log.d(TAG, "surfaceCreated");
            onNewSurface(holder, holder.getSurface());
        }
        @Override public void surfaceDestroyed(SurfaceHolder holder) {
            Log.d(TAG, "surfaceDestroyed");
            onNewSurface(holder, null);
        }
        
        /**
         * Runs under the session monitor. While prepare is waiting (WANT_SURFACE), a non-null
         * surface clears the flag and notifyAll wakes the wait() in prepareVideoPresenter, which
         * then re-checks the surface itself. At any other time the surface change rebuilds the
         * video decoder on the new surface, or only tears it down when the surface is gone (null).
         */
        private void onNewSurface(SurfaceHolder holder, Surface surface) {
            MediaSession session = mSession.get();
            if (session == null) {
                holder.removeCallback(this);
                return;
            }
            synchronized (session) {
                if (session.mState.contains(State.WANT_SURFACE)) { // waiting for new surface
                    if (surface != null) {
                        Log.d(TAG, "Got a surface!");
                        session.mState.remove(State.WANT_SURFACE);
                        session.notifyAll(); // Tell async prepare to continue
                    }
                } else {
                    session.restartVideoDecoder(surface);
                }
            }
        }
    }
    private final SurfaceCallback mSurfaceCallback = new SurfaceCallback(this);

    /**
     * Starts a new HandlerThread and binds the handler to its looper. The thread ends when
     * releaseTimers quits that looper.
     */
    private static Handler newHandlerThread(String name, final Handler.Callback callback) {
        HandlerThread t = new HandlerThread(name);
        t.start();
        return new Handler(t.getLooper(), callback);
    }
    
    /**
     * INIT is handled on the video thread, so all preparation, including the blocking wait for a
     * surface, runs off the caller's thread.
     */
    private class VideoEventHandler implements Handler.Callback {
        private static final int PROCESS_VIDEO = 1;
        private static final int INIT = 2;
        private static final int VIDEO_DECODE_ERROR = 3;

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case VIDEO_DECODE_ERROR:
                    onVideoDecodeError();
                    return true;

                case PROCESS_VIDEO:
                    onVideoEvent();
                    return true;

                case INIT:
                    init();
                    return true;
            }
            return false;
        }
    }

    private class AudioEventHandler implements Handler.Callback {
        private static final int PROCESS_AUDIO = 1;
        private static final int SELECT_TRACK = 2;
        private static final int AUDIO_DECODE_ERROR = 3;

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case AUDIO_DECODE_ERROR:
                    onAudioDecodeError();
                    return true;

                case PROCESS_AUDIO:
                    onAudioEvent();
                    return true;

                case SELECT_TRACK:
                    // arg1 carries the track index and obj carries that track's MediaFormat, as
                    // packed by onSelectTrack.
                    onSelectAudioTrack(msg.arg1, (MediaFormat)msg.obj); // Not a public API
                    return true;
            }
            return false;
        }
    }
    
    private void dumpTopologyInfo(String event) {
        try {
            Log.d(TAG, "==========" + event + "==========");
            // A non-negative index is taken to mean its extractor and codec are set; if one is
            // null, the resulting exception is swallowed by the catch below.
            if (mActiveVideoIndex != -1) {
                Log.d(TAG, "[Video] Track index: " + mActiveVideoIndex);
                Log.d(TAG, "[Video] Extractor: " + mVideoSource.toString());
                Log.d(TAG, "[Video] Codec: " + mVideoCodec.toString());
                if (mVideoInputFormat != null)
                    Log.d(TAG, "[Video] Input Format: " + mVideoInputFormat.toString());
                if (mVideoOutputFormat != null)
                    Log.d(TAG, "[Video] Output Format: " + mVideoOutputFormat.toString());
            }
            if (mActiveAudioIndex != -1) {
                Log.d(TAG, "[Audio] Track index: " + mActiveAudioIndex);
                Log.d(TAG, "[Audio] Extractor: " + mAudioSource.toString());
                Log.d(TAG, "[Audio] Codec: " + mAudioCodec.toString());
                if (mAudioOutputFormat != null)
                    Log.d(TAG, "[Audio] Output Format:" + mAudioOutputFormat.toString());
            }
            Log.d(TAG, "=================================");
        } catch (Throwable t) {
            // Logging only; ignore failures
        }
    }
    
    private void ensurePrepared() {
        if (!mState.contains(State.PREPARED))
            throw new IllegalStateException("MediaSession has not been prepared yet!");
    }
    
    /**
     * Feeds compressed samples from the extractor into the codec's input buffers without waiting
     * (timeout 0). It stops when no input buffer is free, or after one buffer when drainAll is
     * false. The input buffer array is chosen by comparing the codec's identity with mAudioCodec.
     */
    protected void drainInputBuffer(CLMediaExtractor extractor, CLMediaCodec codec, boolean drainAll) {
        final boolean isAudio = codec == mAudioCodec;
        final ByteBuffer[] inputBuffers = isAudio ? mAudioInputBuffers : mVideoInputBuffers;
        boolean endOfStream = false;
        for (;;) {
            final int index = codec.dequeueInputBuffer(0);
            if (index < 0)
                break;

            long presentationTimeUs = 0;
            int sampleSize = extractor.readSampleData(inputBuffers[index], 0);
            // A negative size means the extractor has no more samples. An empty buffer is then
            // queued with time 0 and the END_OF_STREAM flag, and the extractor is not advanced.
            if (sampleSize < 0) {
                Log.d(TAG, "INPUT EOS");
                endOfStream = true;
                sampleSize = 0;
            } else
                presentationTimeUs = extractor.getSampleTime();

            final int sampleFlags = extractor.getSampleFlags();
            // Maps the extractor's sync-sample flag onto the codec's sync-frame flag and adds
            // END_OF_STREAM when needed. For example, a key frame that is not at the end gives
            // BUFFER_FLAG_SYNC_FRAME alone.
            final int flags = (((sampleFlags & MediaExtractor.SAMPLE_FLAG_SYNC) != 0) ? MediaCodec.BUFFER_FLAG_SYNC_FRAME : 0) |
                    (endOfStream ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
            codec.queueInputBuffer(index, 0, sampleSize, presentationTimeUs, flags);
            if (!endOfStream)
                extractor.advance();
            if (!drainAll)
                break; // queue a single input buffer only
        }
    }

    protected void drainVideoInputBuffer(boolean drainAll) {
        // A track index of -1 means the extractor has no current sample, so video is marked as
        // ended instead of feeding the decoder.
        if (mVideoSource.getSampleTrackIndex() == -1) {
            Log.d(TAG, "[drainVideoInputBuffer] VIDEO_AT_EOS");
            checkAndNotifyStreamDoneEvent(State.VIDEO_AT_EOS);
            return;
        }
        drainInputBuffer(mVideoSource, mVideoCodec, drainAll);
    }

    protected void drainAudioInputBuffer(boolean drainAll) {
        if (mAudioSource.getSampleTrackIndex() == -1) {
            Log.d(TAG, "[drainAudioInputBuffer] AUDIO_AT_EOS");
            checkAndNotifyStreamDoneEvent(State.AUDIO_AT_EOS);
            return;
        }
        // Raw audio has no decoder to feed; fillAudioOutputBufferFromExtractor reads it directly.
        if (mAudioIsRaw)
            return;
        drainInputBuffer(mAudioSource, mAudioCodec, drainAll);
    }

    private void renderAudioFrame(ByteBuffer buffer, BufferInfo info) {
        // Zero-size buffers, such as an end-of-stream buffer, are skipped, as is any output when
        // no renderer exists.
        if (info.size > 0 && mAudioRenderer != null) {
            mLastAudioTime = info.presentationTimeUs;
            mAudioRenderer.render(info, buffer);
        }
    }

    private void renderVideoFrame(int index, long presentationTimeUs) {
        // Stop reporting the pending seek position
        mCurrentPosition = -1L;
        releaseVideoFrame(index, true, presentationTimeUs);
    }

    private void releaseVideoFrame(int index) {
        releaseVideoFrame(index, false, -1L);
    }

    /**
     * Release a video frame and optionally render it.<br/>
     * 
     * @param index Index of the video frame to process
     * @param render Render the frame or not
     * @param timestampNs Timestamp passed to the presenter when rendering
     */
    private void releaseVideoFrame(int index, boolean render, long timestampNs) {
        // Handles three cases. With no pending frame, index is processed directly. If index is the
        // pending frame, it is processed and the pending slot is cleared. If index is a different
        // frame, the pending one is released unrendered first. For example, with frame 3 pending,
        // a call for 3 renders or drops 3, while a call for 5 discards 3 and then handles 5.
        // Negative indexes and a missing codec do nothing.
        mVideoLock.lock();
        try {
            if (mVideoCodec == null || index < 0)
                return;
            if (mLastVideoOutputBufferIndex == -1) {
                renderAndReleaseVideoFrame(index, render, timestampNs);
            } else if (index == mLastVideoOutputBufferIndex) {
                renderAndReleaseVideoFrame(mLastVideoOutputBufferIndex, render, timestampNs);
                mLastVideoOutputBufferIndex = -1;
                mLastVideoOutputBufferInfo.set(0, 0, 0, 0);
            } else {
                mVideoCodec.releaseOutputBuffer(mLastVideoOutputBufferIndex, false);
                mLastVideoOutputBufferIndex = -1;
                mLastVideoOutputBufferInfo.set(0, 0, 0, 0);
                renderAndReleaseVideoFrame(index, render, timestampNs);
            }
        } finally {
            mVideoLock.unlock();
        }
    }

    private void renderAndReleaseVideoFrame(int index, boolean render, long timestampNs) {
        // Rendering hands the codec, the output buffer and its index to the presenter. Otherwise
        // the buffer goes back to the codec without being shown.
        if (render) {
            mVideoPresenter.render(mVideoCodec, mVideoOutputBuffers[index], index, timestampNs);
        } else {
            mVideoCodec.releaseOutputBuffer(index, false);
        }
    }

    /**
     * Decides whether a pending frame is shown now, kept for later, or dropped. The decision
     * compares the frame's timestamp with the clock from getTimeSource. For example, with the
     * clock at 1,000,000 us, a frame at 950,000 us is 50,000 us late and is dropped if a frame was
     * shown since the last drop; a frame at 1,015,000 us is 15,000 us early and stays pending for
     * the next video event; a frame at 1,005,000 us is rendered.
     */
    private void syncAVSample(BufferInfo info, int index) {
        if (info == null || index == -1)
            return;
        
        // Starting audio first also sets AUDIOPLAYER_STARTED when a renderer exists, so
        // getTimeSource below can pick the audio clock.
        if (!mState.contains(State.AUDIO_RUNNING)) {
            startAudioPlayer();
        }
        long originalPresentationTimeUs = info.presentationTimeUs;
        // After start or a finished seek, the system clock is anchored to the first frame, so that
        // frame shows at once when the system clock is the reference.
        if (mState.contains(State.FIRST_FRAME)) {
            mState.remove(State.FIRST_FRAME);
            mSystemTimeSource.seekTo(info.presentationTimeUs);
            mSinceLastDropped = 0;
        }

        TimeSource timeSource = getTimeSource();
        long refTime = timeSource.getCurrentPosition();
        long diffUs = refTime - info.presentationTimeUs;
        // Keeps mSystemTimeSource seeked to the audio clock, so that a fallback to it, for example
        // once AUDIO_AT_EOS is set, continues from the same point.
        if (timeSource != mSystemTimeSource)
            mSystemTimeSource.seekTo(refTime);
        if (diffUs > 40000 && mSinceLastDropped > 0) { // over 40 ms late and a frame was rendered since the last drop
            Log.w(TAG, "[syncAVSample] we're late by " + diffUs + " us, dropping one after " + mSinceLastDropped + " frames");
            releaseVideoFrame(index);
            mSinceLastDropped = 0;
            return;
        } else if (diffUs < -10000) // over 10 ms early: keep the frame for later
            return;
        mOutOfSyncCounter.clear();
        mSinceLastDropped++;
        renderVideoFrame(index, originalPresentationTimeUs);
    }

    /**
     * Records that one stream has ended. A stream with no complete topology counts as already
     * ended, so for an audio-only file the end of audio alone completes playback. When both flags
     * are set, AT_EOS is added, playback is paused (which clears queued events), and message 2 is
     * posted. Later calls return early until seekToUs clears AT_EOS.
     */
    protected void checkAndNotifyStreamDoneEvent(State state) {
        Log.d(TAG, "checkAndNotifyStreamDoneEvent " + state);
        if (mState.contains(State.AT_EOS)) {
            return;
        }
        mState.add(state);
        
        if (!isAudioTopologyComplete())
            mState.add(State.AUDIO_AT_EOS);
        if (!isVideoTopologyComplete())
            mState.add(State.VIDEO_AT_EOS);
        
        if (!mState.contains(State.AT_EOS) && mState.contains(State.AUDIO_AT_EOS)
                && mState.contains(State.VIDEO_AT_EOS)) {
            Log.d(TAG, "AT_EOS");
            mState.add(State.AT_EOS);
            pause();
            mHandler.sendEmptyMessage(2);
        }
    }
    
    /**
     * Requires mSurfaceHolder to be non-null; prepareVideoPresenter checks that before calling.
     */
    private boolean isValidSurface() {
        Surface surface = mSurfaceHolder.getSurface();
        return surface != null && surface.isValid();
    }

    private boolean isVideoTopologyComplete() {
        return mActiveVideoIndex >= 0 && mVideoCodec != null;
    }
    
    private boolean isAudioTopologyComplete() {
        // Raw audio counts as complete without a codec, but a renderer is always required.
        return mActiveAudioIndex >= 0 && (mAudioIsRaw || mAudioCodec != null) && mAudioRenderer != null;
    }
    
    /**
     * Events are only reposted while PLAYING, so each loop stops by itself after pause. pause also
     * removes any already queued events.
     */
    private void postNextVideoEvent(int delayMs) {
        if (mState.contains(State.PLAYING))
            mVideoEventHandler.sendEmptyMessageDelayed(VideoEventHandler.PROCESS_VIDEO, delayMs);
    }
    
    private void postNextAudioEvent(int delayMs) {
        if (mState.contains(State.PLAYING))
            mAudioEventHandler.sendEmptyMessageDelayed(AudioEventHandler.PROCESS_AUDIO, delayMs);
    }
    
    /**
     * Only reports failure through message 100; the decoder is left as it is, and the next
     * scheduled event tries again.
     */
    private void onVideoDecodeError() {
        Log.w(TAG, "onVideoDecodeError");
        mHandler.sendEmptyMessage(100);
    }

    private void onAudioDecodeError() {
        Log.w(TAG, "onAudioDecodeError need to uninit audio stream!");
        // Holding the video lock keeps a video event from running while audio is torn down. After
        // teardown the audio topology is incomplete, so end-of-stream treats audio as ended and
        // getTimeSource falls back to the system clock.
        mVideoLock.lock();
        try {
            uninitAudioStream();
        } finally {
            mVideoLock.unlock();
        }
    }

    private boolean needSeekVideo() {
        return mCurrentSeekCmd != null && mCurrentSeekCmd.getProgress() == SeekProgress.INITIAL;
    }

    /**
     * VIDEO_ONLY never seeks audio. Other types wait for video to reach VIDEO_FRAME_SEEKED. When
     * there is no complete video topology, audio seeks straight from INITIAL.
     */
    private boolean needSeekAudio() {
        return mCurrentSeekCmd != null
                && EnumSet.of(SeekType.VIDEO_AUDIO, SeekType.VIDEO_AUDIO_PREVIOUS_SYNC).contains(mCurrentSeekCmd.getType())
                && (mCurrentSeekCmd.getProgress() == SeekProgress.VIDEO_FRAME_SEEKED || !isVideoTopologyComplete());
    }

    /**
     * The finally block clears the current command on every path, including the VIDEO_ONLY early
     * return, so the next pending command can be picked up. A seek preview pauses again here,
     * which leaves one frame on screen.
     */
    private void finishSeekIfNecessary() {
        if (mCurrentSeekCmd == null)
            return;
        try {
            if (mCurrentSeekCmd.getType() == MediaSession.SeekType.VIDEO_ONLY)
                return;
            if (mAudioRenderer != null)
                mAudioRenderer.finishSeeking();
            if (mState.contains(State.SEEK_PREVIEW))
                pause();
            if (!mSeekNotificationSent) {
                mSeekNotificationSent = true;
                mState.add(State.FIRST_FRAME); // resync the time source on the next frame
                mHandler.sendEmptyMessage(4);
            }
        } finally {
            mCurrentSeekCmd = null;
        }
    }

    /**
     * Runs on the audio thread. It tries the new track and, on failure, rebuilds the old track
     * with its old format. When either succeeds, the new extractor is seeked to the current
     * position, so audio resumes from the playback point. When both fail, message 100 with 5203 is
     * sent and audio is disabled by setting the index to -1.
     */
    private void onSelectAudioTrack(int index, MediaFormat format) {
        Log.d(TAG, "onSelectAudioTrack " + index);
        
        MediaFormat oldFormat = mAudioSource.getTrackFormat(mActiveAudioIndex);
        mAudioLock.lock();
        try {
            if (index == mActiveAudioIndex)
                return;
            // The position is read before the rebuild, because rebuilding replaces the renderer
            // whose clock getCurrentPositionUs may use.
            long progress = getCurrentPositionUs();
            boolean success = initAudioStream(index, format);
            if (!success)
                success = initAudioStream(mActiveAudioIndex, oldFormat);
            else
                mActiveAudioIndex = index;
            if (success)
                mAudioSource.seekTo(progress, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            else {
                mHandler.sendMessage(mHandler.obtainMessage(100, 5203, 0));
                mActiveAudioIndex = -1;
                return;
            }
            if (mActiveAudioIndex >= 0)
                mHandler.sendMessage(mHandler.obtainMessage(200, 5203, mActiveAudioIndex));
        } finally {
            dumpTopologyInfo("onSelectAudioTrack");
            mAudioLock.unlock();
        }
    }

    /**
     * Only applies when video can show a frame. SEEK_PREVIEW makes audio events skip decoding, and
     * start() gets the event loops running so that one frame is decoded at the new position.
     */
    private synchronized void startSeekPreview() {
        if (!isVideoTopologyComplete())
            return;
        mState.add(State.SEEK_PREVIEW);
        start();
    }

    /**
     * Queue a seek request; a seek preview is started when not playing.<br/>
     * getCurrentPositionUs() reports the requested time until a new frame is rendered.
     * 
     * @param timeUs target time in microseconds
     */
    private synchronized void seekToUs(long timeUs, SeekType type) {
        // Replaces any earlier pending request. Clearing all end-of-stream flags lets decoding
        // resume, and lets a later end be reported again.
        mPendingSeekCmd = new SeekCommand(timeUs, type);
        mState.remove(State.AT_EOS);
        mState.remove(State.AUDIO_AT_EOS);
        mState.remove(State.VIDEO_AT_EOS);
        if (!mState.contains(State.PLAYING))
            startSeekPreview();
        // Report the requested position until a frame is rendered
        mCurrentPosition = timeUs;
    }

    /**
     * Both branches start the renderer; the first start also records AUDIOPLAYER_STARTED, which
     * getTimeSource requires before it uses the audio clock. The audio loop is then kicked with no
     * delay.
     */
    private void startAudioPlayer() {
        if (mAudioRenderer == null)
            return;
        if (!mState.contains(State.AUDIOPLAYER_STARTED)) {
            mAudioRenderer.start();
            mState.add(State.AUDIOPLAYER_STARTED);
        } else {
            mAudioRenderer.start();
        }
        postNextAudioEvent(0);
        mState.add(State.AUDIO_RUNNING);
    }

    /**
     * After onInit, a decoder that cannot render to the presenter's input surface switches the
     * presenter to GLES20 and uses its holder. restartVideoDecoder returns early for such a
     * decoder, so only the holder callback moves.
     */
    private void checkVideoPresenter() {
        if (mVideoCodec != null && !mVideoCodec.canRenderToInputSurface()) {
            mRenderMode = CLVideoView.RenderMode.GLES20;
            mVideoPresenter.setRenderMode(CLVideoView.RenderMode.GLES20);
            setSurfaceHolder(mVideoPresenter.getSurfaceHolder());
        }
    }
    
    /**
     * Set up the video presenter and block until its surface is valid.
     * @throws InterruptedException
     */
    private synchronized void prepareVideoPresenter() throws InterruptedException {
        // wait() releases the session monitor so SurfaceCallback can run. The loop re-checks
        // validity to survive spurious wakeups. There is no timeout here; prepare() stops waiting
        // after 15 s, but this thread keeps blocking until a surface arrives.
        mRenderMode = DEFAULT_RENDER_MODE;
        mVideoPresenter.setRenderMode(DEFAULT_RENDER_MODE);
        setSurfaceHolder(mVideoPresenter.getSurfaceHolder());
        if (mSurfaceHolder != null && !isValidSurface()) {
            Log.w(TAG, "Surface is not avaliable yet!");
            mState.add(State.WANT_SURFACE);
            while (!isValidSurface())
                wait(); // block until SurfaceCallback gets a surface
            Log.i(TAG, "Surface is avaliable now, here we go!");
        }
    }
    
    /**
     * Returns false only when no decoder exists for the MIME type. The raw path returns before the
     * duration is read, so raw tracks do not affect mDuration. Audio decoders are configured with
     * no output surface.
     */
    private boolean initAudioDecoder(MediaFormat audioFormat) {
        String mime = audioFormat.getString(MediaFormat.KEY_MIME);
        Log.d(TAG, String.format("MIME TYPE: %s", mime));
        if ("audio/raw".equals(mime)) {
            mAudioIsRaw = true;
            mAudioRawBuffer = ByteBuffer.allocateDirect(8 * 1024);
            return true;
        } else
            mAudioIsRaw = false;
        try {
            mAudioCodec = CLMediaCodec.createDecoderByType(mime);
        } catch (IllegalStateException | java.io.IOException e) {
            Log.d(TAG, "Cannot decode " + mime);
            return false;
        }
        updateMediaDuration(audioFormat);
        mAudioCodec.configure(audioFormat, null, null, 0);
        mAudioCodec.start();
        initAudioBuffers();
        return true;
    }

    /**
     * A null surface configures the decoder for buffer output. The scaling mode is applied only
     * when there is a surface and a non-zero mode has been set.
     */
    private boolean initVideoDecoder(Surface surface) {
        Log.d(TAG, "ENTER initVideoDecoder " + surface);
        String mime = mVideoInputFormat.getString(MediaFormat.KEY_MIME);
        Log.d(TAG, String.format("MIME TYPE: %s", mime));
        try {
            mVideoCodec = CLMediaCodec.createDecoderByType(mime);
        } catch (IllegalStateException | java.io.IOException e) {
            Log.d(TAG, "Cannot decode " + mime);
            return false;
        }
        mVideoCodec.configure(mVideoInputFormat, surface, null, 0);

        if (surface != null && mVideoScalingMode != 0) {
            mVideoCodec.setVideoScalingMode(mVideoScalingMode);
        }
        mVideoCodec.start();
        initVideoBuffers();
        Log.d(TAG, "LEAVE initVideoDecoder");
        return true;
    }

    @Override
    public void setDataSource(DataSource source) {
        mDataSource = source;
    }
    
    /**
     * Lists every track the extractor reports, not only the selected one, taking the video
     * extractor when present and otherwise the audio one. Returns an empty list when neither is
     * open.
     */
    protected List<MediaFormat> getTrackFormat() {
        List<MediaFormat> formats = new ArrayList<MediaFormat>();
        CLMediaExtractor extractor = mVideoSource != null ? mVideoSource : mAudioSource;
        if (extractor != null) {
            for (int i = 0; i < extractor.getTrackCount(); ++i) {
                formats.add(extractor.getTrackFormat(i));
            }
        }
        return formats;
    }

    protected void onSeekTo(int msec) {
        mSeekNotificationSent = false;
        // The long multiply avoids int overflow: 3,000,000 ms * 1000 is 3,000,000,000, which
        // exceeds Integer.MAX_VALUE.
        seekToUs(msec * 1000L, SeekType.VIDEO_AUDIO);
    }
    
    protected void onDeselectTrack(int index) {
        Log.w(TAG, "deselectTrack() is not supported by this backend. Use selectTrack() will deselect current selected track automatically.");
    }
    
    /**
     * Only audio tracks can be selected; other kinds are logged and ignored. The switch is queued
     * at the front of the audio thread's queue, so it runs before already queued audio events.
     */
    protected void onSelectTrack(int index) {
        Log.d(TAG, "selectTrack " + index);
        CLMediaExtractor extractor = mAudioSource;
        if (extractor == null)
            return;
        if (index >= extractor.getTrackCount())
            throw new IndexOutOfBoundsException("No such track!");
        MediaFormat format = extractor.getTrackFormat(index);
        if (!CLMediaFormat.isAudio(format)) {
            Log.w(TAG, "selectTrack: Track #" + index + " is not an audio track!");
            return;
        }
        mAudioEventHandler.sendMessageAtFrontOfQueue(mAudioEventHandler.obtainMessage(AudioEventHandler.SELECT_TRACK, index, 0, format));
    }
    
    /**
     * Priority order: a pending seek target, then the presenter's position (clamped to 0) when
     * video exists, then the audio renderer, then 0.
     */
    private long getCurrentPositionUs() {
        if (mCurrentPosition >= 0)
            return mCurrentPosition;
        if (isVideoTopologyComplete())
            return Math.max(mVideoPresenter.getCurrentPosition(), 0);
        if (mAudioRenderer != null)
            return mAudioRenderer.getCurrentPosition();
        return 0;
    }

    /**
     * A newly dequeued frame becomes the pending frame. The previous pending frame is released
     * unrendered first, so at most one frame is held. The buffer-changed status refreshes the
     * cached arrays, and the format-changed status passes the new format to the presenter and size
     * listeners.
     */
    private int fillVideoOutputBuffer(int timeoutUs) {
        final int status = mVideoCodec.dequeueOutputBuffer(mVideoBufferInfo, timeoutUs);
        if (status >= 0) {
            releaseVideoFrame(mLastVideoOutputBufferIndex);
            mLastVideoOutputBufferIndex = status;
            CLMediaCodec.copyBufferInfo(mVideoBufferInfo, mLastVideoOutputBufferInfo);
        } else if (status == MediaCodec.INFO_TRY_AGAIN_LATER) {
        } else if (status == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            Log.d(TAG, "fillVideoOutputBuffer INFO_OUTPUT_BUFFERS_CHANGED");
            initVideoBuffers();
        } else if (status == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            Log.d(TAG, "fillVideoOutputBuffer INFO_OUTPUT_FORMAT_CHANGED");
            mVideoOutputFormat = mVideoCodec.getOutputFormat();
            mVideoPresenter.onFormatChanged(mVideoOutputFormat);
            notifyVideoSizeChanged(mVideoOutputFormat);
            dumpTopologyInfo("INFO_OUTPUT_FORMAT_CHANGED");
        }
        // The EOS check reads mVideoBufferInfo, which is only refreshed when the dequeue fills it.
        if ((mVideoBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            checkAndNotifyStreamDoneEvent(State.VIDEO_AT_EOS);
        }
        return status;
    }

    /**
     * Audio output is rendered and returned to the codec immediately; nothing is held back. If the
     * renderer cannot accept a new output format, it is released, decoding continues without
     * output, and timing falls back to the system clock.
     */
    private int fillAudioOutputBufferFromDecoder(int timeoutUs) {
        final int status = mAudioCodec.dequeueOutputBuffer(mAudioBufferInfo, timeoutUs);
        if (status >= 0) {
            renderAudioFrame(mAudioOutputBuffers[status], mAudioBufferInfo);
            mAudioCodec.releaseOutputBuffer(status, false);
        } else if (status == MediaCodec.INFO_TRY_AGAIN_LATER) {
        } else if (status == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            Log.d(TAG, "[fillAudioOutputBuffer] INFO_OUTPUT_BUFFERS_CHANGED");
            initAudioBuffers();
        } else if (status == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            Log.d(TAG, "[fillAudioOutputBuffer] INFO_OUTPUT_FORMAT_CHANGED");
            if (mAudioRenderer != null) {
                mAudioOutputFormat = mAudioRenderer.InitAudioOutput(mAudioCodec.getOutputFormat(), true);
                if (mAudioOutputFormat == null) {
                    mAudioRenderer.release();
                    mAudioRenderer = null;
                }
            }
        }
        return status;
    }
    
    /**
     * Reads one raw sample per call. A negative size marks end of stream and leaves the extractor
     * where it is; otherwise the sample is timestamped, the extractor advances, and the sample is
     * rendered.
     */
    private void fillAudioOutputBufferFromExtractor() {
            mAudioBufferInfo.flags = 0;
            mAudioBufferInfo.offset = 0;
            mAudioBufferInfo.size = mAudioSource.readSampleData(mAudioRawBuffer, 0);
            if (mAudioBufferInfo.size < 0) {
                mAudioBufferInfo.flags |= MediaCodec.BUFFER_FLAG_END_OF_STREAM;
            } else {
                mAudioBufferInfo.presentationTimeUs = mAudioSource.getSampleTime();
                mAudioSource.advance();
                renderAudioFrame(mAudioRawBuffer, mAudioBufferInfo);
            }
        }
    
    private int fillAudioOutputBuffer(int timeoutUs) {
        int status = 0;
        // Pulling audio output ends the window in which the seek target is reported as the
        // position.
        mCurrentPosition = -1L;
        
        // The raw path always returns status 0, so the seek loop in onAudioEvent finishes after
        // one read for raw audio.
        if (mAudioIsRaw)
            fillAudioOutputBufferFromExtractor();
        else
            status = fillAudioOutputBufferFromDecoder(timeoutUs);
        
        if ((mAudioBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
            checkAndNotifyStreamDoneEvent(State.AUDIO_AT_EOS);
        return status;
    }
    
    /**
     * Tears down any previous video stream first, so the old decoder and extractor are released
     * before new ones are stored. Any exception is logged and reported as false.
     */
    protected final boolean initVideoStream(CLMediaExtractor extractor, MediaFormat format) {
        mVideoLock.lock();
        try {
            uninitVideoStream();
            mVideoSource = extractor;
            updateMediaDuration(format);
            mVideoInputFormat = format;
            if (!initVideoDecoder(mVideoPresenter.getSurface()))
                return false;
            notifyVideoSizeChanged(mVideoInputFormat);
            return true;
        } catch (Throwable e) {
            Log.e(TAG, "initVideoStream", e);
        } finally {
            uninitVideoStream();
            mVideoLock.unlock();
        }
        return false;
    }

    /**
     * Failure messages go to mHandler only once PREPARED is set: 5203 when no decoder exists, and
     * 5204 with the component ordinal for a license failure. Earlier failures are reported only
     * through the return value, which onInit collects. A renderer whose output format cannot be
     * set up is released, and the result is false.
     */
    protected final boolean initAudioStream(CLMediaExtractor extractor, MediaFormat format) {
        mAudioLock.lock();
        try {
            uninitAudioStream();
            if (!initAudioDecoder(format) && mState.contains(State.PREPARED)) {
                mHandler.sendMessage(mHandler.obtainMessage(100, 5203, 0));
                uninitAudioStream();
                return false;
            }

            mAudioSource = extractor;
            mAudioRenderer = new AudioRenderer(mAudioStreamType, isVideoTopologyComplete());
            mAudioOutputFormat = mAudioRenderer.InitAudioOutput(format, false);
            if (mAudioOutputFormat == null) {
                mAudioRenderer.release();
                mAudioRenderer = null;
                return false;
            }
            return true;
        } catch (InsufficientLicenseException e) {
            if (mState.contains(State.PREPARED)) {
                mHandler.sendMessage(mHandler.obtainMessage(100, 5204, e.getComponent().ordinal()));
            }
        } catch (Throwable e) {
            Log.e(TAG, "initAudioStream catch Throwable: ", e);
        } finally {
            uninitAudioStream();
            mAudioLock.unlock();
        }
        return false;
    }
    
    /**
     * Cached arrays are null without a codec. They are rebuilt on INFO_OUTPUT_BUFFERS_CHANGED,
     * because the earlier arrays no longer match the codec's buffers.
     */
    private void initAudioBuffers() {
        mAudioInputBuffers = mAudioCodec != null ? mAudioCodec.getInputBuffers() : null;
        mAudioOutputBuffers = mAudioCodec != null ? mAudioCodec.getOutputBuffers() : null;
    }

    private void initVideoBuffers() {
        mVideoInputBuffers = mVideoCodec != null ? mVideoCodec.getInputBuffers() : null;
        mVideoOutputBuffers = mVideoCodec != null ? mVideoCodec.getOutputBuffers() : null;
    }
    
    /**
     * One tick of the video loop. It adopts a pending seek, runs the seek when needed (otherwise
     * feeds one input buffer and polls one output), syncs the pending frame, and finishes a seek
     * when video is responsible for it. Every path inside the try block reschedules the next tick
     * in finally; the not-playing return above does not.
     */
    private void onVideoEvent() {
        if (!mState.contains(State.PLAYING)) {
            Log.w(TAG, "[onVideoEvent] not playing");
            return;
        }
        boolean finish = false;
        mVideoLock.lock();
        try {
            if (mVideoSource == null || mVideoCodec == null) {
                Log.w(TAG, "[onVideoEvent] Video not ready");
                return;
            }
            // A pending seek is adopted only when none is running, so a seek in progress is never
            // replaced mid-way.
            if (mCurrentSeekCmd == null) {
                mCurrentSeekCmd = mPendingSeekCmd;
                mPendingSeekCmd = null;
            }
            // A decoded frame is pending and no video seek is outstanding: just sync it
            if ((mCurrentSeekCmd == null || mCurrentSeekCmd.getProgress() == SeekProgress.VIDEO_FRAME_SEEKED)
                    && mLastVideoOutputBufferIndex != -1) {
                syncAVSample(mLastVideoOutputBufferInfo, mLastVideoOutputBufferIndex);
                return;
            }
            if (needSeekVideo()) { // seek and fetch the expected frame
                SeekType type = mCurrentSeekCmd.getType();
                int mode = MediaExtractor.SEEK_TO_CLOSEST_SYNC;
                switch (type) {
                case VIDEO_AUDIO_PREVIOUS_SYNC:
                    mode = MediaExtractor.SEEK_TO_PREVIOUS_SYNC;
                    break;
                case VIDEO_ONLY:
                    mode = MediaExtractor.SEEK_TO_NEXT_SYNC;
                    break;
                }
                // The pending frame is released before flush, because flush hands every dequeued
                // output buffer back to the codec.
                releaseVideoFrame(mLastVideoOutputBufferIndex);
                mVideoCodec.flush();
                long seekToTime = mCurrentSeekCmd.getTargetTimeUs();
                
                Log.d(TAG, "[onVideoEvent] seek video to " + seekToTime + " us");
                mVideoSource.seekTo(seekToTime, mode);
                // Each attempt releases the pending frame, queues one input buffer and polls for
                // output without waiting. If nothing comes out, it fills every free input buffer
                // and waits up to 0.5 s. A frame far from the target is treated as left over from
                // before the seek, and another attempt is made. For example, target 60,000,000 us
                // with a frame at 2,000,000 us is 58 s off, so it retries.
                for (int attempts = 0; attempts < SEEK_WORKAROUND_ATTEMPTS; attempts++) {
                    releaseVideoFrame(mLastVideoOutputBufferIndex);    // free the decoder before each attempt
                    drainVideoInputBuffer(false);
                    int status = fillVideoOutputBuffer(0);
                    if (status < 0) {
                        drainVideoInputBuffer(true);
                        status = fillVideoOutputBuffer(VIDEO_DECODE_TIMEOUT * 5000);
                    }
                    if (status < 0) {
                        Log.w(TAG, "[onVideoEvent] The decoder can not decode new frame");
                        continue;
                    }
                    if (mState.contains(State.VIDEO_AT_EOS) || Math.abs(mLastVideoOutputBufferInfo.presentationTimeUs - seekToTime) < SEEK_WORKAROUND_THRESHOLD_US)
                        break;
                    Log.w(TAG, "[onVideoEvent] The decoder sent a buffer before seek. presentationTimeUs: " + mLastVideoOutputBufferInfo.presentationTimeUs);
                }
                // Both clocks and the audio renderer are moved to the frame actually found, and
                // that time is stored so the audio seek uses it.
                if (mLastVideoOutputBufferIndex >= 0) {
                    mSystemTimeSource.seekTo(mLastVideoOutputBufferInfo.presentationTimeUs);
                    if (mAudioRenderer != null)
                        mAudioRenderer.seekTo(mLastVideoOutputBufferInfo.presentationTimeUs);
                    mCurrentSeekCmd.setSeekedVideoTimeUs(mLastVideoOutputBufferInfo.presentationTimeUs);
                    Log.d(TAG, "[onVideoEvent] seek video completed at " + mCurrentSeekCmd.getSeekedVideoTimeUs());
                } else {
                    Log.w(TAG, "[onVideoEvent] decoding timed out after seek video!");
                }
                // Otherwise the audio event finishes the seek
                finish = mCurrentSeekCmd.getType() == SeekType.VIDEO_ONLY || mAudioRenderer == null;
                mCurrentSeekCmd.setProgress(SeekProgress.VIDEO_FRAME_SEEKED);
            } else {
                drainVideoInputBuffer(false);
                fillVideoOutputBuffer(0);
            }
            // After a seek this tries to show the found frame right away; a frame that is early
            // stays pending.
            syncAVSample(mLastVideoOutputBufferInfo, mLastVideoOutputBufferIndex);
            if (finish)
                finishSeekIfNecessary();
            // Start the audio player if no frame shows up within 100 ms
            if (mState.contains(State.FIRST_FRAME))
                mWaitFirstFrameTime += VIDEO_EVENT_INTERVAL;
            else
                mWaitFirstFrameTime = 0;
            if (!mState.contains(State.AUDIO_RUNNING) && mWaitFirstFrameTime > 100)
                startAudioPlayer();
        } catch (Throwable e) {
            Log.e(TAG, "onVideoEvent", e);
            releaseVideoFrame(mLastVideoOutputBufferIndex);
            if (needSeekVideo())
                finishSeekIfNecessary();
            if (!mState.contains(State.AUDIO_RUNNING))
                startAudioPlayer();
            mVideoEventHandler.sendEmptyMessageDelayed(VideoEventHandler.VIDEO_DECODE_ERROR, 0);
        } finally {
            postNextVideoEvent(VIDEO_EVENT_INTERVAL);
            mVideoLock.unlock();
        }
        return;
    }
    
    /**
     * One tick of the audio loop. It adopts a pending seek only when there is no video, runs the
     * audio part of a seek once needSeekAudio allows it, and otherwise feeds the decoder and pulls
     * one output buffer. Each path inside try reschedules in finally while PLAYING.
     */
    private void onAudioEvent() {
        if (!mState.contains(State.PLAYING)) {
            Log.w(TAG, "[onAudioEvent] not playing");
            return;
        }
        mAudioLock.lock();
        try {
            if (mAudioSource == null || (!mAudioIsRaw && mAudioCodec == null)) {
                Log.w(TAG, "[onAudioEvent] Audio not ready");
                return;
            }
            if (!isVideoTopologyComplete() && mCurrentSeekCmd == null) {
                mCurrentSeekCmd = mPendingSeekCmd;
                mPendingSeekCmd = null;
            }
            // Flushing the codec drops audio decoded for the old position before the extractor
            // jumps to the target.
            if (needSeekAudio()) { // audio: flush queued data
                if (mAudioCodec != null)
                    mAudioCodec.flush();
                final long seekToTime = mCurrentSeekCmd.getTargetTimeUs();
                if (mAudioRenderer != null)
                    mAudioRenderer.seekTo(seekToTime);
                Log.d(TAG, "[onAudioEvent] seek audio to " + seekToTime + " us");
                mAudioSource.seekTo(seekToTime, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                // A seek preview only seeks; no audio is decoded while previewing.
                if (!mState.contains(State.SEEK_PREVIEW)) {
                    drainAudioInputBuffer(true);
                    // Keeps feeding and waiting up to 30 ms at a time until one output buffer
                    // arrives. Reaching AUDIO_AT_EOS also ends the loop.
                    while (fillAudioOutputBuffer(VIDEO_DECODE_TIMEOUT * 300) < 0) {
                        drainAudioInputBuffer(true);
                        if (mState.contains(State.AUDIO_AT_EOS))
                            break;
                    }
                }
                Log.d(TAG, "[onAudioEvent] seek audio completed");
                mCurrentSeekCmd.setProgress(SeekProgress.AUDIO_FRAME_SEEKED);
                finishSeekIfNecessary();
            } else {
                if (!mState.contains(State.SEEK_PREVIEW)) {
                    drainAudioInputBuffer(true);
                    fillAudioOutputBuffer(0);
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "onAudioEvent catch exception", e);
            if (needSeekAudio()) {
                finishSeekIfNecessary();
            }
            mAudioEventHandler.sendEmptyMessageDelayed(AudioEventHandler.AUDIO_DECODE_ERROR, 0);
        } finally {
            postNextAudioEvent(AUDIO_EVENT_INTERVAL);
            mAudioLock.unlock();
        }
        return;
    }

    /**
     * Walks the tracks and keeps the first audio track and the first video track that initialize,
     * stopping once both are found. Failed tracks are collected. Without video it throws when
     * there is also no audio, or when a video track existed but failed. For example, an audio-only
     * file passes, but a file whose only video track fails throws even if its audio works.
     */
    protected void onInit() {
        Log.v(TAG, "onInit");
        
        CLMediaExtractor extractor = openExtractor(mDataSource);
        List<Integer> failedAudioTracks = new ArrayList<Integer>(), failedVideoTracks = new ArrayList<Integer>();
        boolean videoReady = false;
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);

            if (mAudioRenderer == null && CLMediaFormat.isAudio(format)) { // no audio track set up yet
                if (!initAudioStream(i, format)) {
                    failedAudioTracks.add(i);
                    continue;
                }
                mActiveAudioIndex = i;
                Log.d(TAG, "[onInit] mActiveAudioIndex: " + i);
            }

            if (!videoReady && CLMediaFormat.isVideo(format)) { // no video track set up yet
                if (!initVideoStream(i, format)) {
                    failedVideoTracks.add(i);
                    continue;
                }
                mActiveVideoIndex = i;
                Log.d(TAG, "[onInit] mActiveVideoIndex: " + i);
                videoReady = true;
            }
            
            if (mAudioRenderer != null && videoReady)
                break;
        }
        Log.w(TAG, "init fail tracks A = " + failedAudioTracks + ", V = " + failedVideoTracks);
        if (!videoReady) {
            if (mAudioRenderer == null)
                throw new IllegalStateException("No vaild audio and video stream.");
            else if (!failedVideoTracks.isEmpty())
                throw new IllegalStateException("No vaild video stream.");
        }
        mTrackInfo = createTrackInfo();
        // A license message is sent only when no audio could be set up at all, and only for the
        // first failed audio track whose normalized MIME needs an in-app purchase.
        for (int lostTrack : failedAudioTracks) {
            MediaFormat format = extractor.getTrackFormat(lostTrack);
            String mime = MimeUtil.normalizeMime(format.getString("mime"));
            if (mAudioRenderer == null && StaticConfig.hasInAppPurchase(mime)) { // no audio could be set up: report the missing license
                mHandler.sendMessage(mHandler.obtainMessage(
                        100,
                        5204,
                        InsufficientLicenseException.Component.of(mime).ordinal()));
                break;
            }
        }
        // This extractor was only used to list tracks; each stream opened its own extractor in
        // initAudioStream(int, ...) and initVideoStream(int, ...).
        extractor.release();
        dumpTopologyInfo("onInit done");
    }
    
    protected void onInitHandlers(Looper audioLooper, Looper videoLooper) {
        // Empty for hook only
    }
    
    /**
     * Runs on the video thread. PREPARING is removed whether preparation succeeds or fails, which
     * ends the wait in prepare(). Failure leaves PREPARE_CANCELLED set and sends message 100.
     * Success sends message 1, followed by message 200 when an audio track is active.
     */
    private void init() {
        try {
            prepareVideoPresenter();
            onInit();
            checkVideoPresenter();
            {
                mState.remove(State.PREPARING);
                mState.add(State.PREPARED);
                mHandler.sendEmptyMessage(1);
            }
            if (mActiveAudioIndex >= 0)
                mHandler.sendMessage(mHandler.obtainMessage(200, 5203, mActiveAudioIndex));
        } catch (Throwable e) {
            Log.e(TAG, "init", e);
            mState.remove(State.PREPARING);
            mState.add(State.PREPARE_CANCELLED);
            mHandler.sendEmptyMessage(100);
        }
    }
    
    @Override
    public void setVideoScalingMode(int mode) {
        Log.w(TAG, "setVideoScalingMode() is called, this feature may not play well with CLVideoView.");
        mVideoScalingMode = mode;
    }

    @Override
    public int getVideoWidth() {
        return mVideoWidth;
    }

    @Override
    public int getVideoHeight() {
        return mVideoHeight;
    }

    @Override
    public TrackInfo[] getTrackInfo() throws IllegalStateException {
        return mTrackInfo;
    }
    
    @Override
    public void setAudioStreamType(int streamtype) {
        mAudioStreamType = streamtype;
    }
    
    /**
     * Builds TrackInfo objects by writing a Parcel and reading it back through TrackInfo's
     * CREATOR, which is reached by reflection. The layout is a count, then for each track a
     * non-zero presence marker, a track type and a language ("und" when missing). If reflection
     * fails, the empty array is used. The Parcel is recycled on every path.
     */
    private TrackInfo[] createTrackInfo() {
        TrackInfo[] trackInfo = null;
        Parcel parcel = Parcel.obtain();
        try {
            parcel.setDataPosition(0);
            List<MediaFormat> formats = getTrackFormat();
            parcel.writeInt(formats.size());
            for (MediaFormat format : formats) {
                parcel.writeInt(2); // non-zero: element present
                if (CLMediaFormat.isAudio(format))
                    parcel.writeInt(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO);
                else if (CLMediaFormat.isVideo(format))
                    parcel.writeInt(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO);
                else
                    parcel.writeInt(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_UNKNOWN);
                if (format.containsKey(MediaFormat.KEY_LANGUAGE))
                    parcel.writeString(format.getString(MediaFormat.KEY_LANGUAGE));
                else
                    parcel.writeString("und");
            }
            try { 
                Field field = TrackInfo.class.getDeclaredField("CREATOR");
                field.setAccessible(true);
                @SuppressWarnings("unchecked")
                Parcelable.Creator<TrackInfo> creator = (Parcelable.Creator<TrackInfo>) field.get(null);
                parcel.setDataPosition(0);
                trackInfo = parcel.createTypedArray(creator);
            } catch (Throwable e) {
                Log.e(TAG, "Reflection access error", e);
                trackInfo = EMPTY_TRACK_INFO;
            }
        } finally {
            parcel.recycle();
        }
        return trackInfo;
    }

    private void updateMediaDuration(MediaFormat format) {
        if (!format.containsKey(MediaFormat.KEY_DURATION))
            return;
        // Converts microseconds to milliseconds and keeps the largest value. For example,
        // 125,500,000 us becomes 125,500 ms, which replaces a shorter value from another track.
        int durationMs = (int) (format.getLong(MediaFormat.KEY_DURATION) / 1000);
        if (durationMs > mDuration)
            mDuration = durationMs;
    }
    
    protected void notifyVideoSizeChanged(MediaFormat format) {
        mVideoWidth = format.getInteger(MediaFormat.KEY_WIDTH);
        mVideoHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
        // Posts message 5 with width in arg1 and height in arg2.
        mHandler.sendMessage(mHandler.obtainMessage(5, mVideoWidth, mVideoHeight));
    }
    
    /**
     * Hands the surface to the presenter and rebuilds the decoder on it. Nothing here follows
     * later surface changes, which is why every new surface must be set again.
     */
    @Override
    @Deprecated
    public synchronized void setSurface(Surface surface) {
        Log.w(TAG, "setSurface() is called! You must call it again whenever the surface is destroyed and/or created. Otherwise the video will stop!");
        mVideoPresenter.setSurface(surface);
        restartVideoDecoder(surface);
    }

    @Override
    public void setVideoView(CLVideoView videoView) {
        mVideoView = videoView;
        mVideoPresenter.setVideoView(videoView);
    }

    @Override
    public synchronized void setDisplay(SurfaceHolder surfaceHolder) {
        mVideoPresenter.setSurfaceHolder(surfaceHolder);
        setSurfaceHolder(surfaceHolder);
    }

    /**
     * Screen-on changes are posted to the view's thread, because View methods must run on the
     * thread that owns the view.
     */
    private void updateSurfaceScreenOn() {
        if (mVideoView != null) {
            mVideoView.post(mUpdateSurfaceScreenOnTask);
        }
    }
    
    /**
     * Each looper is quit while holding its lock, so an event that is running finishes before its
     * thread is told to stop. The handlers are nulled so that initHandlers creates fresh threads
     * on the next prepare.
     */
    private void releaseTimers() {
        mVideoLock.lock();
        try {
            if (mVideoEventHandler != null) {
                mVideoEventHandler.getLooper().quit();
                mVideoEventHandler = null;
            }
        } finally {
            mVideoLock.unlock();
        }
        mAudioLock.lock();
        try {
            if (mAudioEventHandler != null) {
                mAudioEventHandler.getLooper().quit();
                mAudioEventHandler = null;
            }
        } finally {
            mAudioLock.unlock();
        }
    }

    /**
     * Drops every queued message on both threads, including reschedules, pending track switches
     * and queued error messages.
     */
    private void clearAVEvents() {
        mVideoLock.lock();
        try {
            if (mVideoEventHandler != null)
                mVideoEventHandler.removeCallbacksAndMessages(null);
        } finally {
            mVideoLock.unlock();
        }
        mAudioLock.lock();
        try {
            if (mAudioEventHandler != null)
                mAudioEventHandler.removeCallbacksAndMessages(null);
        } finally {
            mAudioLock.unlock();
        }
    }

    /**
     * The lock is reentrant, so callers that already hold mAudioLock can call this. The codec is
     * stopped before it is released, and the buffer arrays are nulled through initAudioBuffers.
     */
    private void uninitAudioStream() {
        mAudioLock.lock();
        try {
            mAudioOutputFormat = null;
            mAudioIsRaw = false;
            mAudioRawBuffer = null;
            if (mAudioSource != null) {
                mAudioSource.release();
                mAudioSource = null;
            }
            if (mAudioRenderer != null) {
                mAudioRenderer.release();
                mAudioRenderer = null;
            }
            if (mAudioCodec != null) {
                mAudioCodec.stop();
                mAudioCodec.release();
                mAudioCodec = null;
            }
            initAudioBuffers();
        } finally {
            mAudioLock.unlock();
        }
    }
    
    /**
     * The pending output frame goes back to the codec before stop, and the buffer arrays are
     * nulled afterwards. Callers hold mVideoLock.
     */
    private void uninitVideoDecoder() {
        if (mVideoCodec == null)
            return;
        mVideoOutputFormat = null;
        releaseVideoFrame(mLastVideoOutputBufferIndex);
        mVideoCodec.stop();
        mVideoCodec.release();
        mVideoCodec = null;
        initVideoBuffers();
    }

    private void uninitVideoStream() {
        mVideoLock.lock();
        try {
            // Width and height reset to 0 so getVideoWidth and getVideoHeight report no video
            // until a stream is set up again.
            mVideoWidth = 0;
            mVideoHeight = 0;
            mVideoInputFormat = null;
            uninitVideoDecoder();
            if (mVideoSource != null) {
                mVideoSource.release();
                mVideoSource = null;
            }
        } finally {
            mVideoLock.unlock();
        }
    }

    /**
     * Rate control is only available through the audio renderer, so it throws when no audio
     * exists.
     */
    @Override
    public void setPlaybackRate(int rate) throws IllegalArgumentException, IllegalStateException {
        if (mAudioRenderer == null)
            throw new IllegalStateException();
        mAudioRenderer.setRate(rate);
    }

    @Override
    public int getPlaybackRate() throws IllegalStateException {
        if (mAudioRenderer == null)
            throw new IllegalStateException();
        return mAudioRenderer.getRate();
    }

    @Override
    public int[] getRateChangeCapability() throws IllegalStateException {
        if (mAudioRenderer == null)
            throw new IllegalStateException();
        return mAudioRenderer.getRateChangeCaps();
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        // Acts only on a change. The update is posted even without a view, in which case nothing
        // happens.
        if (mScreenOnWhilePlaying != screenOn) {
            if (screenOn && mVideoView == null) {
                Log.w(TAG, "setScreenOnWhilePlaying(true) is ineffective without a VideoView");
            }
            mScreenOnWhilePlaying = screenOn;
            updateSurfaceScreenOn();
        }
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        throw new UnsupportedOperationException("setWakeMode() is unsupported!");
    }

    /**
     * Blocks up to 15,000 ms for init to clear PREPARING, on success or on failure, and throws on
     * timeout. A failed init returns normally with PREPARE_CANCELLED set.
     */
    @Override
    public synchronized void prepare() {
        prepareAsync();
        if (!mState.waitNoneOf(15000L, State.PREPARING))
            throw new IllegalStateException("prepare() timeout!");
    }

    /**
     * Handlers must exist before INIT is queued. The flags are set first, so init's own changes to
     * PREPARING and PREPARED come after them.
     */
    @Override
    public synchronized void prepareAsync() {
        initHandlers();
        mState.add(State.PREPARING);
        mState.remove(State.PREPARED);
        mState.remove(State.PREPARE_CANCELLED);
        mVideoEventHandler.sendEmptyMessage(VideoEventHandler.INIT);
    }
    
    /**
     * FIRST_FRAME makes syncAVSample anchor the clock to the next frame. With video, audio starts
     * from syncAVSample or after the 100 ms first-frame wait; without video it starts here. After
     * the end of the stream, a seek to 0 clears the end flags and playback restarts.
     */
    @Override
    public synchronized void start() {
        ensurePrepared();
        Log.d(TAG, "start in");
        mState.add(State.FIRST_FRAME);
        mState.add(State.PLAYING);
        updateSurfaceScreenOn();
        postNextVideoEvent(0);
        if (!isVideoTopologyComplete())
            startAudioPlayer();
        if (mState.contains(State.AT_EOS))
            seekToUs(0, SeekType.VIDEO_AUDIO); // restart from beginning
        Log.d(TAG, "start out");
    }

    /**
     * Existing threads are reused; new ones are created only after releaseTimers has nulled the
     * handlers or on first use.
     */
    private void initHandlers() {
        if (mVideoEventHandler == null)
            mVideoEventHandler = newHandlerThread("MediaSession.Video", new VideoEventHandler());
        if (mAudioEventHandler == null)
            mAudioEventHandler = newHandlerThread("MediaSession.Audio", new AudioEventHandler());
        onInitHandlers(mAudioEventHandler.getLooper(), mVideoEventHandler.getLooper());
    }

    /**
     * Does nothing when not playing. Queued events are removed and PLAYING is cleared, so neither
     * loop reposts itself. Ending a seek preview also happens here.
     */
    @Override
    public synchronized void pause() {
        Log.d(TAG, "pause in");
        if (!mState.contains(State.PLAYING))
            return;
        clearAVEvents();
        if (mAudioRenderer != null) {
            mAudioRenderer.pause();
            mState.remove(State.AUDIO_RUNNING);
        }
        mState.remove(State.PLAYING);
        mState.remove(State.SEEK_PREVIEW);
        updateSurfaceScreenOn();
        Log.d(TAG, "pause out");
    }

    /**
     * Clears every flag, PREPARED included, so start, seekTo and selectTrack throw until the
     * session is prepared again. The event threads are stopped before the streams are torn down.
     */
    @Override
    public synchronized void stop() throws IllegalStateException {
        mState.clear();
        updateSurfaceScreenOn();
        mDuration = 0;
        releaseTimers();
        mVideoPresenter.clear();
        uninitVideoStream();
        uninitAudioStream();
        mTrackInfo = EMPTY_TRACK_INFO;
    }

    @Override
    public final void seekTo(int msec) {
        ensurePrepared();
        onSeekTo(msec);
    }
    
    @Override
    public int getCurrentPosition() {
        // Truncates toward zero: 1,999,999 us reports 1999 ms.
        return (int) (getCurrentPositionUs() / 1000);
    }

    @Override
    public final synchronized void selectTrack(int index) {
        ensurePrepared();
        onSelectTrack(index);
    }

    @Override
    public final void deselectTrack(int index) throws IllegalStateException {
        ensurePrepared();
        onDeselectTrack(index);
    }

    @Override
    public void fastSeekTo(int msec) throws IllegalStateException {
        // Default implementation: a regular seek
        seekTo(msec);
    }

    @Override
    public int getDuration() {
        return mDuration;
    }

    @Override
    public boolean isPlaying() {
        return getState().contains(State.PLAYING);
    }

    @Override
    public Bitmap captureFrame() throws RuntimeException {
        if (mVideoPresenter == null)
            throw new RuntimeException(new IllegalStateException("VideoPresenter not available"));
        return mVideoPresenter.captureFrame();
    }

    public CLTimedTextRenderer getTimedTextRenderer() {
        return mVideoPresenter.getTimedTextRenderer();
    }

    @Override
    public void forwardStep() {
    }

    @Override
    public void backwardStep() {
    }
    
    /**
     * Detaching the holder also removes the surface callback, and clearing mHandler's queue drops
     * notifications not yet delivered.
     */
    @Override
    public synchronized void release() {
        Log.d(TAG, "release in");
        stop();
        mVideoPresenter.release();
        setSurfaceHolder(null);
        mHandler.removeCallbacksAndMessages(null);
        mVideoView = null;
        Log.d(TAG, "release out");
    }

    public Set<State> getState() {
        return mState.view();
    }
    
    /**
     * The audio renderer is the clock only while it exists, has been started at least once, and
     * audio has not ended. Otherwise the system clock is used.
     */
    private TimeSource getTimeSource() {
        return mAudioRenderer != null && !mState.contains(State.AUDIO_AT_EOS) && (mState.contains(State.AUDIOPLAYER_STARTED)) ?
                mAudioRenderer : mSystemTimeSource;
    }

    /**
     * Opens an extractor on the source; a failure to open it (an IOException) is thrown on
     * unchecked, to the player's error handling.
     */
    private boolean initAudioStream(int index, MediaFormat format) {    
        // Each stream gets its own extractor with only its track selected, so audio and video read
        // positions move independently.
        CLMediaExtractor extractor = openExtractor(mDataSource);
        extractor.selectTrack(index);
        return initAudioStream(extractor, format);
    }
    
    private boolean initVideoStream(int index, MediaFormat format) {    
        CLMediaExtractor extractor = openExtractor(mDataSource);
        extractor.selectTrack(index);
        return initVideoStream(extractor, format);
    }

    /**
     * Setting the same holder again does nothing. Otherwise the callback moves to the new holder,
     * and the decoder is rebuilt on its surface, or only torn down when the holder is null.
     */
    private void setSurfaceHolder(SurfaceHolder sh) {
        if (mSurfaceHolder == sh)
            return;
        if (mSurfaceHolder != null)
            mSurfaceHolder.removeCallback(mSurfaceCallback);
        mSurfaceHolder = sh;
        if (mSurfaceHolder != null) {
            mSurfaceHolder.addCallback(mSurfaceCallback);
            restartVideoDecoder(mSurfaceHolder.getSurface());
        } else
            restartVideoDecoder(null);
    }
    
    /**
     * Returns early before preparation (no input format) or when the decoder cannot render to a
     * surface. Otherwise it rebuilds the decoder, and with a surface, seeks back to the
     * presenter's position so the new decoder resumes where playback was. This seek does not clear
     * mSeekNotificationSent.
     */
    private void restartVideoDecoder(Surface surface) {
        mVideoLock.lock();
        try {
            if (mVideoInputFormat == null || !mVideoCodec.canRenderToInputSurface())
                return;
            uninitVideoDecoder();
            if (surface == null)
                return;
            initVideoDecoder(surface);
            seekToUs(Math.max(mVideoPresenter.getCurrentPosition(), 0), SeekType.VIDEO_AUDIO);
        } finally {
            mVideoLock.unlock();
        }
    }
}
