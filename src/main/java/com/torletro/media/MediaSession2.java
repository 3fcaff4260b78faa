/*
 * Plays a data source by pulling samples from an extractor and feeding audio and video decoders on
 * three looper threads. A master thread prepares, reads input, applies seeks and switches tracks;
 * a video thread dequeues frames and times them; an audio thread moves decoded audio into a
 * renderer. Public calls mostly change flags in mState and post messages to the master handler,
 * and results go back to listeners as messages on mHandler. A seek is a SeekCommand that the
 * master thread applies to the extractor and that the video and audio threads each mark done, the
 * video side fixing the exact landing time first. prepare or prepareAsync must succeed before
 * start, seeks or track selection, and stop tears down the threads, decoders and extractor.
 */
package com.torletro.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.media.MediaCodec.BufferInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.torletro.media.extra.AdvancedPlayer;
import com.torletro.media.extra.AudioEqualizer;
import com.torletro.media.utility.CLUtility;
import com.torletro.media.utility.FrameCounter;
import com.torletro.media.video.CLVideoView;
import com.torletro.media.video.VideoPresenter;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Outward notifications go through mHandler, which is not declared here and comes from the
 * superclass: message 1 after preparing, 2 at end of stream, 4 on seek completion, 5 on a size
 * change, 100 for errors and 200 for the audio track index.
 */
class MediaSession2 extends MediaSessionAdaptor implements AdvancedPlayer, AudioEqualizer {
    private static final String TAG = "MediaSession2";
    private static final boolean DEBUG = false;
    private static final boolean DEBUG_FPS = false;
    private static final boolean DEBUG_NO_VIDEO = false;
    private static final boolean DEBUG_NO_AUDIO = false;
    private static final boolean DEBUG_SYNC = false;
    private static final boolean DEBUG_SEEK = false;
    private static final boolean DEBUG_SEEK_OR_SYNC = false;
    private static final boolean DMP_LOGO_BUILD = false;

    // 5 sec
    private static final long SEEK_WORKAROUND_THRESHOLD_US = 5000000;
    /**
     * How many times one non-fast seek may throw away a decoded frame that lands
     * SEEK_WORKAROUND_THRESHOLD_US or more from the requested time. Once this many frames have
     * been discarded, the next frame is accepted wherever it lands.
     */
    private static final int SEEK_WORKAROUND_ATTEMPTS = 10;
    // 10 ms
    private static final long AUDIO_EVENT_INTERVAL = 10;
    // 8 ms
    private static final long VIDEO_EVENT_INTERVAL = 8;
    /**
     * Value meaning "no track selected" for mAudioTrackIndex and mVideoTrackIndex; the topology
     * checks test for an index of 0 or more.
     */
    private static final int INVALID_TRACK_INDEX = -1;

    /**
     * API level compared with Build.VERSION.SDK_INT when createTrackInfo chooses the parcel
     * layout.
     */
    private static final int ANDROID_6_VERSION = 23;

    /**
     * Shared empty result for getTrackInfo before onInit, after stop, and when building track info
     * fails.
     */
    private static final MediaPlayer.TrackInfo[] EMPTY_TRACK_INFO = new MediaPlayer.TrackInfo[0];

    /**
     * Applied again on every prepare; checkVideoPresenter falls back to GLES20 when the video
     * decoder cannot render to the input surface.
     */
    private static final CLVideoView.RenderMode DEFAULT_RENDER_MODE = CLVideoView.RenderMode.EGL_IMAGE_EXTERNAL;

    private final FrameCounter mFrameCounter = new FrameCounter(TAG);

    /**
     * Every playback flag (PLAYING, PREPARED, seek and end-of-stream markers) lives here. It is
     * read and changed from the caller's thread and from all three looper threads.
     */
    protected final StateSet mState = new StateSet();
    /**
     * Set by setDataSource; onInit opens the extractor on it and initAudioDecoder reads its path.
     */
    protected DataSource mDataSource;

    /**
     * Built once in onInit from the extractor's track formats; stop resets it to the empty array.
     */
    protected MediaPlayer.TrackInfo[] mTrackInfo = EMPTY_TRACK_INFO;

    /**
     * In milliseconds. updateMediaDuration only ever raises it, so it keeps the longest track
     * duration seen; stop sets it back to 0.
     */
    protected int mDuration;
    /**
     * Read from the video format in notifyVideoSizeChanged; uninitVideoStream sets both to 0.
     */
    protected int mVideoWidth, mVideoHeight;

    protected int mVideoTrackIndex = INVALID_TRACK_INDEX;

    private enum TrackType {
        Audio,
        Video
    }

    /**
     * Assigned in onInit only after tracks are selected; sample reads and seeks on it run under
     * mMainLock on the master thread.
     */
    protected CLMediaExtractor mExtractor;

    protected CLMediaCodec mAudioDecoder;
    /**
     * Created lazily: for decoded audio on the first decoded buffer or an output format change,
     * for raw audio during initAudioStream. Rate and equalizer calls throw while it is null.
     */
    protected AudioRenderer mAudioRenderer;
    protected int mAudioTrackIndex = INVALID_TRACK_INDEX;
    private int mAudioStreamType = AudioManager.STREAM_MUSIC;
    /**
     * True when the selected audio track is raw PCM. No audio decoder exists then, and samples go
     * from the extractor straight to the renderer on the master thread.
     */
    private boolean mAudioIsRaw;
    /**
     * Scratch buffer for one raw audio sample, sized in initAudioDecoder.
     */
    private ByteBuffer mAudioRawBuffer;
    /**
     * Presentation time of the last audio buffer handed to the renderer.
     */
    private long mLastAudioTime;

    protected CLMediaCodec mVideoDecoder;
    /**
     * Format of the selected video track, kept so a new decoder can be configured when the surface
     * changes.
     */
    private MediaFormat mVideoInputFormat;
    private MediaFormat mVideoOutputFormat;
    /**
     * Fallback clock for video pacing. It restarts at the first frame after a start or seek, and
     * syncAVSample keeps it equal to the audio clock while audio drives timing.
     */
    private final SystemTimeSource mSystemTimeSource = new SystemTimeSource();
    /**
     * Index of the one decoded video buffer held until its display time, or -1 if none; the video
     * thread holds at most one at a time.
     */
    private int mLastVideoOutputBufferIndex = -1;
    /**
     * Copy of the held buffer's info, needed because mVideoBufferInfo is overwritten by every
     * dequeue.
     */
    private final BufferInfo mLastVideoOutputBufferInfo = new BufferInfo();
    /**
     * Buffer arrays read from the decoders. initAudioBuffers and initVideoBuffers refresh them on
     * INFO_OUTPUT_BUFFERS_CHANGED and set them to null when the decoder is gone.
     */
    protected ByteBuffer[] mAudioInputBuffers;
    private ByteBuffer[] mAudioOutputBuffers;
    protected ByteBuffer[] mVideoInputBuffers;
    private ByteBuffer[] mVideoOutputBuffers;

    /**
     * One handler per looper thread, created in initHandlers. The master handler serializes init,
     * input reading, seeks, track switches and surface changes.
     */
    private Handler mMasterHandler;
    private Handler mVideoHandler;
    private Handler mAudioHandler;
    /**
     * Set when a message is put at the front of the master queue; onProcessInput checks it so its
     * sample loop ends and that message can run.
     */
    private volatile boolean mHasUrgentEvent;
    /**
     * Frames rendered since the last drop or first frame. A late frame is dropped only while this
     * is above 0, so two frames in a row are never dropped.
     */
    private long mSinceLastDropped;

    /**
     * Reused by every audio dequeue on the audio thread and by every raw sample read on the master
     * thread.
     */
    private final BufferInfo mAudioBufferInfo = new BufferInfo();
    private final BufferInfo mVideoBufferInfo = new BufferInfo();

    /**
     * mMainLock guards the extractor and the input loop; the other two guard each decoder and its
     * state. When several are held together they are taken in the order main, video, audio
     * (onSeekInput) or main, audio (onSelectAudioTrack).
     */
    protected final Object mMainLock = new Object();
    protected final Object mAudioLock = new Object();
    protected final Object mVideoLock = new Object();

    protected final VideoPresenter mVideoPresenter = new VideoPresenter();
    protected CLVideoView.RenderMode mRenderMode = DEFAULT_RENDER_MODE;
    /**
     * Holder whose surface the video decoder renders to; mSurfaceCallback stays registered on it
     * while it is set.
     */
    private SurfaceHolder mSurfaceHolder;
    private boolean mScreenOnWhilePlaying;

    // only for estimating current position before avsync and pending seeks
    private volatile long mCurrentPosition = -1L;

    /**
     * The seek being applied, or null. onSeekInput sets it on the master thread, the audio and
     * video threads read it, and it is cleared once both halves are done or at end of stream.
     */
    private SeekCommand mCurrentSeekCmd;

    /**
     * Makes notifySeekComplete send at most once per onSeekTo or onFastSeekTo, which reset it.
     */
    private boolean mSeekNotificationSent;

    private CLVideoView mVideoView;

    /**
     * 0 means no scaling mode is passed to the video decoder.
     */
    private int mVideoScalingMode;

    public CLTimedTextRenderer getTimedTextRenderer() {
        return mVideoPresenter.getTimedTextRenderer();
    }

    /**
     * Runs right after onInit has created the video decoder. If that decoder cannot draw into the
     * presenter's input surface, the presenter switches to GLES20 mode and the session binds to
     * the holder that mode provides.
     */
    private void checkVideoPresenter() {
        if (mVideoDecoder != null && !mVideoDecoder.canRenderToInputSurface()) {
            mRenderMode = CLVideoView.RenderMode.GLES20;
            mVideoPresenter.setRenderMode(mRenderMode);
            setSurfaceHolder(mVideoPresenter.getSurfaceHolder());
        }
    }

    /**
     * Drops every queued message on the three handlers, including pending seeks and track
     * switches, each under its own lock. pause uses it so no further input, audio or video events
     * run once PLAYING is cleared.
     */
    private void clearAVEvents() {
        synchronized (mMainLock) {
            if (mMasterHandler != null) mMasterHandler.removeCallbacksAndMessages(null);
        }

        synchronized (mVideoLock) {
            if (mVideoHandler != null) mVideoHandler.removeCallbacksAndMessages(null);
        }

        synchronized (mAudioLock) {
            if (mAudioHandler != null) mAudioHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Writes one record per extractor track into a Parcel in the layout that
     * MediaPlayer.TrackInfo's CREATOR reads, then reads the Parcel back through that CREATOR found
     * by reflection. Each record holds a leading int chosen by API level, the track type, the MIME
     * type (or "und") on API 23 and up, and the language (or "und"). If reflection or reading
     * fails, the error is logged and the empty array is returned. The Parcel is recycled either
     * way.
     */
    @SuppressLint("InlinedApi")
    private MediaPlayer.TrackInfo[] createTrackInfo() {
        MediaPlayer.TrackInfo[] trackInfo = EMPTY_TRACK_INFO;
        Parcel parcel = Parcel.obtain();

        try {
            parcel.setDataPosition(0);

            List<MediaFormat> formats = getTrackFormat();
            // The count comes first because createTypedArray reads the array length before the
            // records.
            parcel.writeInt(formats.size());
            for (MediaFormat format: formats) {
                if (Build.VERSION.SDK_INT >= ANDROID_6_VERSION) {
                    parcel.writeInt(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT);
                } else {
                    parcel.writeInt(2);
                }

                if (CLMediaFormat.isAudio(format)) {
                    parcel.writeInt(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO);
                } else if (CLMediaFormat.isVideo(format)) {
                    parcel.writeInt(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO);
                } else {
                    parcel.writeInt(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_UNKNOWN);
                }

                if (Build.VERSION.SDK_INT >= ANDROID_6_VERSION) {
                    if (format.containsKey(MediaFormat.KEY_MIME)) {
                        parcel.writeString(format.getString(MediaFormat.KEY_MIME));
                    } else {
                        parcel.writeString("und");
                    }
                }

                // The language is written when the format has one and the SDK is at or below
                // JELLY_BEAN or at or above KITKAT; every other case writes "und".
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN && format.containsKey(MediaFormat.KEY_LANGUAGE)) {
                    parcel.writeString(format.getString(MediaFormat.KEY_LANGUAGE));
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && format.containsKey(MediaFormat.KEY_LANGUAGE)) {
                    parcel.writeString(format.getString(MediaFormat.KEY_LANGUAGE));
                } else {
                    parcel.writeString("und");
                }
            }

            try {
                // Any failure from here on (missing field, access denied, a layout the CREATOR
                // cannot read) lands in the catch below and leaves the empty array.
                Field field = MediaPlayer.TrackInfo.class.getDeclaredField("CREATOR");
                field.setAccessible(true);
                @SuppressWarnings("unchecked")
                Parcelable.Creator<MediaPlayer.TrackInfo> creator = (Parcelable.Creator<MediaPlayer.TrackInfo>)field.get(null);

                // Rewinds so createTypedArray reads from the count written first.
                parcel.setDataPosition(0);
                trackInfo = parcel.createTypedArray(creator);
            } catch (Throwable e) {
                Log.e(TAG, "Reflection access error", e);
            }
        } finally {
            parcel.recycle();
        }

        return trackInfo;
    }

    /**
     * Used when an audio sample fails to decode: it tears the audio stream down and quits the
     * audio looper, so no more audio events run for this session.
     */
    private void disableAudioTrack() {
        Log.w(TAG, "disableAudioTrack");
        uninitAudioStream();
        releaseTimer(mAudioLock, mAudioHandler);
    }

    /**
     * Picks the teardown for the track whose sample failed in onProcessInput.
     */
    private void disableTrack(TrackType type) {
        if (type == TrackType.Audio) {
            disableAudioTrack();
        } else {
            disableVideoTrack();
        }
    }

    /**
     * Video counterpart of disableAudioTrack: it releases the decoder and quits the video looper.
     */
    private void disableVideoTrack() {
        Log.w(TAG, "disableVideoTrack");
        uninitVideoStream();
        releaseTimer(mVideoLock, mVideoHandler);
    }

    /**
     * Returns the renderer's equalizer post-processor. It throws a RuntimeException wrapping an
     * IllegalStateException when no renderer exists yet (before the first decoded audio) or when
     * the renderer offers no equalizer.
     */
    private AudioEqualizer ensureEqualizerAvailable() throws RuntimeException {
        if (mAudioRenderer == null) {
            throw new RuntimeException(new IllegalStateException("AudioRenderer not available"));
        }

        AudioEqualizer equalizer = mAudioRenderer.getPostProcessorInterface(AudioEqualizer.class);
        if (equalizer == null) {
            throw new RuntimeException(new IllegalStateException("AudioEqualizer not available"));
        }

        return equalizer;
    }

    /**
     * Guard for start, seeks and track calls; only a successful init sets PREPARED.
     */
    private void ensurePrepared() {
        if (!mState.contains(StateSet.State.PREPARED)) {
            throw new IllegalStateException("MediaSession has not been prepared yet!");
        }
    }

    /**
     * Moves decoded audio to the renderer and reports audio end of stream. Clearing
     * mCurrentPosition first lets positions come from the renderer or presenter again once audio
     * runs. It returns the dequeue result, or 0 for raw audio, whose samples are rendered on the
     * master thread instead.
     */
    private int fillAudioOutputBuffer(int timeoutUs) {
        mCurrentPosition = -1L;

        if (mAudioIsRaw) {
            return 0;
        }

        // NOTE: the fillAudioOutputBufferFromDecoder() could throw an exception
        // in the decoder error handling.
        // We need to handle the possible exception to avoid killing the AudioHandler
        int outputBufferIndex = fillAudioOutputBufferFromDecoder(timeoutUs);

        // Audio has ended when the EOS flag is seen, or when nothing is dequeued after all input
        // was queued. This is reported only if video is playing too or the position is within 500
        // ms of the duration; otherwise later audio events check again.
        if ((mAudioBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0 ||
            (outputBufferIndex < 0 && mState.contains(StateSet.State.INPUT_AT_EOS))) {
            if (isVideoTopologyComplete() || isCloseToEOS()) {
                checkAndNotifyStreamDoneEvent(StateSet.State.AUDIO_AT_EOS);
            }
        }

        return outputBufferIndex;
    }

    /**
     * Dequeues one buffer, waiting up to timeoutUs. A real index is rendered and released at once
     * and never held. The negative info codes either refresh the buffer arrays or rebuild the
     * renderer for a new output format. If that rebuild fails, the audio stream is torn down
     * before the error is rethrown to onAudioEvent.
     */
    private int fillAudioOutputBufferFromDecoder(int timeoutUs) {
        int outputBufferIndex = mAudioDecoder.dequeueOutputBuffer(mAudioBufferInfo, timeoutUs);
        if (outputBufferIndex >= 0) {
            // Create the audio output on the first decoded buffer if it does not exist yet.
            if (mAudioRenderer == null) {
                // A failure is ignored: renderAudioFrame then drops this buffer because there is
                // no renderer, and creation is tried again on the next buffer.
                try {
                    initAudioOutput(mAudioDecoder.getOutputFormat());

                } catch (Throwable e) { }
            }

            renderAudioFrame(mAudioOutputBuffers[outputBufferIndex], mAudioBufferInfo);

            mAudioDecoder.releaseOutputBuffer(outputBufferIndex, false);
        } else if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
        } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            Log.d(TAG, "[fillAudioOutputBuffer] INFO_OUTPUT_BUFFERS_CHANGED");
            initAudioBuffers();
        } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            Log.d(TAG, "[fillAudioOutputBuffer] INFO_OUTPUT_FORMAT_CHANGED");
            MediaFormat format = mAudioDecoder.getOutputFormat();

            try {
                initAudioOutput(format);

            } catch (RuntimeException e) {
                uninitAudioStream();
                throw e;
            }
        }

        return outputBufferIndex;
    }

    /**
     * Raw audio path, run on the master thread. It reads one sample into mAudioRawBuffer, renders
     * it with the extractor's timestamp and advances. A negative size means no more data and sets
     * EOS in the info. It returns false at the end of data so onProcessInput stops its loop.
     */
    private boolean fillAudioOutputBufferFromExtractor() {
        mAudioBufferInfo.flags = 0;
        mAudioBufferInfo.offset = 0;
        mAudioBufferInfo.size = mExtractor.readSampleData(mAudioRawBuffer, 0);

        if (mAudioBufferInfo.size < 0) {
            mAudioBufferInfo.flags |= MediaCodec.BUFFER_FLAG_END_OF_STREAM;
            return false;
        }

        mAudioBufferInfo.presentationTimeUs = mExtractor.getSampleTime();
        renderAudioFrame(mAudioRawBuffer, mAudioBufferInfo);

        return mExtractor.advance();
    }

    /**
     * Dequeues one decoded video frame. A new frame replaces the held one, and the old one is
     * released without rendering, so only the newest frame waits for its display time. A format
     * change updates the presenter and the reported video size. It returns the dequeue result.
     */
    private int fillVideoOutputBuffer(int timeoutUs) {
        int outputBufferIndex = mVideoDecoder.dequeueOutputBuffer(mVideoBufferInfo, timeoutUs);

        if (outputBufferIndex >= 0) {
            releaseVideoFrame(mLastVideoOutputBufferIndex);

            mLastVideoOutputBufferIndex = outputBufferIndex;
            CLMediaCodec.copyBufferInfo(mVideoBufferInfo, mLastVideoOutputBufferInfo);

        } else if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
        } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            Log.d(TAG, "fillVideoOutputBuffer INFO_OUTPUT_BUFFERS_CHANGED");
            initVideoBuffers();
        } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            Log.d(TAG, "fillVideoOutputBuffer INFO_OUTPUT_FORMAT_CHANGED");

            mVideoOutputFormat = mVideoDecoder.getOutputFormat();
            mVideoPresenter.onFormatChanged(mVideoOutputFormat);
            notifyVideoSizeChanged(mVideoOutputFormat);
        }

        // Same end-of-stream rule as audio, but without the check against the duration.
        if ((mVideoBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0 ||
            (outputBufferIndex < 0 && mState.contains(StateSet.State.INPUT_AT_EOS))) {
            checkAndNotifyStreamDoneEvent(StateSet.State.VIDEO_AT_EOS);
        }

        return outputBufferIndex;
    }

    /**
     * Ends the current seek at once by marking both halves done; checkAndNotifyStreamDoneEvent
     * calls it when playback reaches end of stream.
     */
    private void finishSeek() {
        //Any existing SeekCommand will be deleted
        if (mCurrentSeekCmd == null) {
            return;
        }
        mCurrentSeekCmd.markAudioDone();
        mCurrentSeekCmd.markVideoDone();
        finishSeekIfNecessary();
    }

    /**
     * Runs on the master thread for SEEK_DONE and clears the command once both halves are done. A
     * preview seek pauses again after its frame has been shown, then the listener is notified.
     */
    private void finishSeekIfNecessary() {
        if (mCurrentSeekCmd != null && mCurrentSeekCmd.isDone()) {
            mCurrentSeekCmd = null;
            if (mState.contains(StateSet.State.SEEK_PREVIEW)) {
               pause();
            }
            notifySeekComplete();
        }
    }

    /**
     * Handler body for the audio FLUSH message; taking the audio lock keeps it from running in the
     * middle of onAudioEvent.
     */
    private void flushAudio() {
        synchronized (mAudioLock) {
            if (mAudioDecoder != null) mAudioDecoder.flush();
        }
    }

    /**
     * Position in microseconds. A pending seek target comes first, then the time of the last
     * rendered video frame (never negative), then the audio renderer's position, and 0 when there
     * is none.
     */
    private long getCurrentPositionUs() {
        if (mCurrentPosition >= 0) {
            return mCurrentPosition;
        } else if (isVideoTopologyComplete()) {
            return Math.max(mVideoPresenter.getCurrentPosition(), 0);
        }
        return mAudioRenderer != null ? mAudioRenderer.getCurrentPosition() : 0;
    }

    /**
     * Audio drives timing only when a renderer exists, is running and has not reached end of
     * stream; otherwise video is paced by mSystemTimeSource.
     */
    private TimeSource getTimeSource() {
        return (mAudioRenderer == null ||
                mState.contains(StateSet.State.AUDIO_AT_EOS) ||
                !mState.contains(StateSet.State.AUDIO_RUNNING) ?
                mSystemTimeSource : mAudioRenderer);
    }

    /**
     * Runs on the master thread for INIT. The order matters: the presenter must have a valid
     * surface before onInit builds the video decoder on it, and checkVideoPresenter needs that
     * decoder. Success swaps PREPARING for PREPARED and sends message 1. Any failure swaps it for
     * PREPARE_CANCELLED and reports error code 1; either way the wait in prepare() ends.
     */
    private void init() {
        try {
            prepareVideoPresenter();
            onInit();
            checkVideoPresenter();
            mState.remove(StateSet.State.PREPARING);
            mState.add(StateSet.State.PREPARED);
            mHandler.sendEmptyMessage(1);
            notifyAudioTrackChanged();
        } catch (Throwable e) {
            Log.e(TAG, "init", e);
            mState.remove(StateSet.State.PREPARING);
            mState.add(StateSet.State.PREPARE_CANCELLED);
            notifyError();
        }
    }

    /**
     * Reads the decoder's buffer arrays again; with no decoder both become null.
     */
    private void initAudioBuffers() {
        mAudioInputBuffers =  (mAudioDecoder == null ? null : mAudioDecoder.getInputBuffers());
        mAudioOutputBuffers = (mAudioDecoder == null ? null : mAudioDecoder.getOutputBuffers());
    }

    /**
     * Sets up audio for format. Raw PCM only gets a sample buffer here, and initAudioStream then
     * creates its renderer. Anything else gets a started decoder. It returns true whenever it does
     * not throw.
     */
    private boolean initAudioDecoder(MediaFormat format) {
        String mimeType = format.getString(MediaFormat.KEY_MIME);

        Log.d(TAG, "audio type: " + mimeType);

        if (MediaFormat.MIMETYPE_AUDIO_RAW.equals(mimeType)) {
            mAudioIsRaw = true;

            // 100 ms of samples when there is video, 1 s otherwise
            int bufferSize = (int) (format.getInteger(MediaFormat.KEY_SAMPLE_RATE) *
                             format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) *
                             2 * (isVideoTopologyComplete() ? 0.1F : 1.0F));
            // Never below 8192 bytes. For example, 8000 Hz mono with video gives 8000*1*2*0.1 =
            // 1600 bytes, raised to 8192, while 48000 Hz stereo without video gives 48000*2*2*1 =
            // 192000 bytes.
            bufferSize = Math.max(bufferSize, 8192);

            Log.d(TAG, "audio/raw buffer size:" + bufferSize);

            mAudioRawBuffer = ByteBuffer.allocateDirect(bufferSize);
            updateMediaDuration(format);
            return true;
        }

        mAudioIsRaw = false;

        // A path ending in an avi extension tries the decoder with useExtra first. Any failure
        // retries once with the opposite choice, and a second failure propagates to the caller.
        boolean useExtra = mDataSource.path != null &&
                CLUtility.getFileExtension(mDataSource.path).equalsIgnoreCase("avi");

        try {
            setupAudioDecoder(CLMediaCodec.createDecoderByType(mimeType, useExtra), format);
        } catch (Throwable e) {
            Log.w(TAG, "retry audio decoder:" + mimeType + ", useExtra:" + !useExtra);
            setupAudioDecoder(createDecoder(mimeType, !useExtra), format);
        }

        return true;
    }

    /**
     * Replaces any existing renderer with one for format. If InitAudioOutput returns null, the new
     * renderer is released and this throws, leaving mAudioRenderer null.
     */
    private void initAudioOutput(MediaFormat format) {
        if (mAudioRenderer != null) {
            mAudioRenderer.release();
            mAudioRenderer = null;
        }

        mAudioRenderer = new AudioRenderer(mAudioStreamType, isVideoTopologyComplete());
        if (mAudioRenderer.InitAudioOutput(format, true) == null) {
            mAudioRenderer.release();
            mAudioRenderer = null;

            throw new RuntimeException("Cannot initialize audio output.");
        }
    }

    /**
     * Creates each looper thread only if its handler is missing, so repeated prepareAsync calls
     * reuse the threads. It then hands the three loopers to onInitHandlers.
     */
    private void initHandlers() {
        if (mMasterHandler == null) {
            mMasterHandler = newHandlerThread("MediaSession.Master", new MasterHandler(), Thread.MAX_PRIORITY);
        }

        if (mVideoHandler == null) {
            mVideoHandler = newHandlerThread("MediaSession.Video", new VideoHandler(), Thread.MAX_PRIORITY);
        }

        if (mAudioHandler == null) {
            mAudioHandler = newHandlerThread("MediaSession.Audio", new AudioHandler(), Thread.MAX_PRIORITY);
        }

        onInitHandlers(mMasterHandler.getLooper(), mAudioHandler.getLooper(), mVideoHandler.getLooper());
    }

    private void initVideoBuffers() {
        mVideoInputBuffers = (mVideoDecoder == null ? null : mVideoDecoder.getInputBuffers());
        mVideoOutputBuffers = (mVideoDecoder == null ? null : mVideoDecoder.getOutputBuffers());
    }

    /**
     * Creates, configures and starts a decoder for mVideoInputFormat that renders to surface
     * (which may be null). It returns false only when no decoder can be created for the MIME type;
     * a configure or start failure throws instead.
     */
    private boolean initVideoDecoder(Surface surface) {
        Log.d(TAG, "ENTER initVideoDecoder " + surface);

        String mimeType = mVideoInputFormat.getString(MediaFormat.KEY_MIME);

        Log.d(TAG, "video type: " + mimeType);

        try {
            mVideoDecoder = CLMediaCodec.createDecoderByType(mimeType);
        } catch (IllegalStateException | java.io.IOException e) {
            Log.d(TAG, "Cannot decode " + mimeType);
            return false;
        }

        mVideoDecoder.configure(mVideoInputFormat, surface, null, 0);

        // A scaling mode matters only when rendering to a surface, and 0 means none was set.
        if (surface != null && mVideoScalingMode != 0) {
            mVideoDecoder.setVideoScalingMode(mVideoScalingMode);
        }

        mVideoDecoder.start();

        initVideoBuffers();

        Log.d(TAG, "LEAVE initVideoDecoder");
        return true;
    }

    /**
     * Audio counts as present when a track is selected and either raw mode or a decoder exists.
     */
    private boolean isAudioTopologyComplete() {
        return (mAudioTrackIndex >= 0 && (mAudioIsRaw || mAudioDecoder != null));
    }

    /**
     * True when the duration is unknown (0 or less) or 500 ms or less remains. For example, a
     * 120000 ms duration is 120,000,000 us; at 119,600,000 us, 400,000 us remain, so this returns
     * true.
     */
    private boolean isCloseToEOS() {
        Log.d(TAG, "duration:" + mDuration);

        if (mDuration <= 0) {
            return true;
        }

        long durationUs = mDuration * 1000L;
        long currUs = getCurrentPositionUs();
        Log.d(TAG, "Current position:" + currUs + "us, Duration:" + durationUs + "us");

        return (durationUs - currUs > 500000) ? false : true;
    }

    /**
     * Needs mSurfaceHolder to be set; prepareVideoPresenter checks that first.
     */
    private boolean isValidSurface() {
        Surface surface = mSurfaceHolder.getSurface();
        return (surface != null && surface.isValid());
    }

    /**
     * Video counts as present only with a selected track and a live decoder.
     */
    private boolean isVideoTopologyComplete() {
        return (mVideoTrackIndex >= 0 && mVideoDecoder != null);
    }

    /**
     * True while a seek is active and its audio half is not finished; needSeekVideo below is the
     * same for video.
     */
    private boolean needSeekAudio() {
        return (mCurrentSeekCmd != null && !mCurrentSeekCmd.isAudioDone());
    }

    private boolean needSeekVideo() {
        return (mCurrentSeekCmd != null && !mCurrentSeekCmd.isVideoDone());
    }

    /**
     * Each handler runs on its own new HandlerThread at the given priority. The thread lives until
     * releaseTimer quits its looper.
     */
    private static Handler newHandlerThread(String name, Handler.Callback callback, int priority) {
        HandlerThread handlerThread = new HandlerThread(name);
        handlerThread.setPriority(priority);
        handlerThread.start();
        return new Handler(handlerThread.getLooper(), callback);
    }

    /**
     * Sends the selected audio track index as arg2 of message 200 with arg1 5203; nothing is sent
     * when no audio track is selected.
     */
    private void notifyAudioTrackChanged() {
        if (mAudioTrackIndex < 0) {
            return;
        }

        mHandler.sendMessage(
                mHandler.obtainMessage(
                        200, 5203, mAudioTrackIndex));
    }

    private void notifyError() {
        notifyError(1);
    }

    private void notifyError(int errorCode) {
        notifyError(errorCode, 0);
    }

    /**
     * Errors go out as message 100 on mHandler with the code and extra as arguments. The shorter
     * overloads default the code to 1 and the extra to 0.
     */
    private void notifyError(int errorCode, int extra) {
        mHandler.sendMessage(mHandler.obtainMessage(100, errorCode, extra));
    }

    /**
     * Runs at most once per user seek because of mSeekNotificationSent. Seeks started internally
     * (track switch, surface restart, restart at end of stream) do not reset that flag, so they
     * notify only if nothing was sent since the last onSeekTo or onFastSeekTo. Setting FIRST_FRAME
     * makes the next video frame restart the system clock.
     */
    private void notifySeekComplete() {
        synchronized (this) {
            if (mSeekNotificationSent) {
                return;
            }
            mSeekNotificationSent = true;
        }

        mState.add(StateSet.State.FIRST_FRAME);

        mHandler.sendEmptyMessage(4);
    }

    /**
     * One audio tick, rescheduled every 10 ms while PLAYING. Any return inside the try still
     * reaches the finally, so the loop continues. Outside a seek it drains one decoded buffer
     * without waiting. During a seek it brings the renderer to the seek time and marks the audio
     * half done.
     */
    private void onAudioEvent() {
        if (!mState.contains(StateSet.State.PLAYING)) {
            Log.w(TAG, "[onAudioEvent] not playing");
            return;
        }

        long timeout = AUDIO_EVENT_INTERVAL;

        synchronized (mAudioLock) {
            try {
                if (!mAudioIsRaw && mAudioDecoder == null) {
                    Log.w(TAG, "[onAudioEvent] Audio not ready");
                    return;
                }

                // Starts the renderer on the first tick after start or pause; AUDIO_RUNNING keeps
                // this from repeating.
                startAudioPlayer();

                if (needSeekAudio()) {
                    // While audio input is being skipped there is no decoded audio to wait for. A
                    // fast seek is marked done at once; otherwise the renderer waits for the video
                    // half and then jumps to the time the video frame actually landed on.
                    if (shouldSkipAudio()) {
                        if (!mCurrentSeekCmd.isFastSeek()) {
                            // Wait for the video seek, then move the audio to the adjusted time.
                            if (!mCurrentSeekCmd.isVideoDone()) {
                                return;
                            }
                            if (mAudioRenderer != null) {
                                mAudioRenderer.seekTo(mCurrentSeekCmd.getTimeUs());
                                mAudioRenderer.finishSeeking();
                            }
                        }

                        postAudioSeekDone();
                    } else {
                        // Not skipping: the renderer moves to the seek time, then waits for fresh
                        // decoded audio.
                        if (mAudioRenderer != null) mAudioRenderer.seekTo(mCurrentSeekCmd.getTimeUs());

                        // Waits up to 30 ms for a decoded buffer. The renderer resumes only once
                        // one arrives; otherwise the tick repeats in 10 ms.
                        if (fillAudioOutputBuffer(30000) >= 0) {
                            Log.d(TAG, "[onAudioEvent] seek audio completed");
                            if (mAudioRenderer != null) mAudioRenderer.finishSeekingAndStart();
                            postAudioSeekDone();
                        } else {
                            timeout = 10;
                        }
                    }
                } else {
                    fillAudioOutputBuffer(0);
                }
            } catch (Throwable e) {
                Log.e(TAG, "onAudioEvent", e);
                // A failure still marks the audio half done, so the seek can complete rather than
                // stall.
                if (needSeekAudio()) postAudioSeekDone();
            } finally {
                postNextAudioEvent(timeout);
            }
        }
    }

    /**
     * Master-thread input loop. While PLAYING it reads the next extractor sample and queues it to
     * the matching decoder, and it stops when a decoder has no free input buffer, input ends, or
     * another message must run first.
     */
    private void onProcessInput() {
        while (mState.contains(StateSet.State.PLAYING)) {
            // Urgent messages were put at the front of the queue, and a pending SEEK needs this
            // loop to stop. Re-posting PROCESS_INPUT at the back lets them run before input
            // resumes.
            if (mHasUrgentEvent || (seekPending() && mCurrentSeekCmd == null)) {
                mHasUrgentEvent = false;
                mMasterHandler.sendEmptyMessage(MasterHandler.PROCESS_INPUT);
                break;
            }

            synchronized (mMainLock) {
                TrackType type;
                int index = INVALID_TRACK_INDEX;

                try {
                    index = mExtractor.getSampleTrackIndex();
                } catch (Throwable e) { }

                // A negative index means the extractor has no more samples, so both streams are
                // reported as ended.
                if (index < 0) {
                    checkAndNotifyStreamDoneEvent(StateSet.State.AUDIO_AT_EOS);
                    checkAndNotifyStreamDoneEvent(StateSet.State.VIDEO_AT_EOS);
                    break;
                }

                if (index == mAudioTrackIndex) {
                    type = TrackType.Audio;
                } else if (index == mVideoTrackIndex) {
                    type = TrackType.Video;
                } else {
                    // Samples from unselected tracks are skipped. The loop is re-posted rather
                    // than continued so other master messages get a turn.
                    Log.w(TAG, "Got a sample from inactive track #" + index + ", ignoring ...");
                    mExtractor.advance();
                    mMasterHandler.sendEmptyMessage(MasterHandler.PROCESS_INPUT);
                    break;
                }

                // A false result means no free input buffer or end of input; processOneInput has
                // already scheduled a retry for the first case.
                try {
                    if (!processOneInput(type)) {
                        return;
                    }
                } catch (Throwable e) {
                    Log.e(TAG, "processOneInput(" + type + ") failed.", e);
                    // A failing track is disabled and its sample skipped, and the loop continues
                    // with the remaining track.
                    try {
                        disableTrack(type);
                        mExtractor.advance();
                    } catch (Throwable e1) {
                    }
                    continue;
                }
            }
        }
    }

    /**
     * Runs on the master thread for UPDATE_SURFACE. It does nothing unless a video format exists
     * and the decoder can render to the input surface. A null surface leaves the decoder torn
     * down. Otherwise a new decoder is built on the surface.
     */
    private void onRestartVideoDecoder(Surface surface) {
        synchronized (mVideoLock) {
            if (mVideoInputFormat == null || !mVideoDecoder.canRenderToInputSurface()) {
                return;
            }

            uninitVideoDecoder();

            if (surface == null) {
                return;
            }

            initVideoDecoder(surface);

            // The new decoder starts empty, so a seek to the presenter's last position feeds it
            // again from a sync sample.
            seekToUs(new SeekCommand(Math.max(mVideoPresenter.getCurrentPosition(), 0), false));
        }
    }

    /**
     * Master-thread half of a seek. It flushes both decoders, moves the extractor, installs cmd as
     * the current seek, then reads input so the video thread gets a frame to land on.
     */
    private void onSeekInput(SeekCommand cmd) {
        // Another seek is still running. cmd is posted again to the back of the queue and retried
        // until that seek ends, unless a newer SEEK is already queued, in which case cmd is
        // dropped.
        if (mCurrentSeekCmd != null) {
            synchronized (this) {
                if (!seekPending()) {
                    mMasterHandler.sendMessage(mMasterHandler.obtainMessage(MasterHandler.SEEK, cmd));
                }
            }
            return;
        }

        // All three locks are held so neither decoder thread runs while the decoders and extractor
        // are reset together.
        synchronized (mMainLock) {
            synchronized (mVideoLock) {
                synchronized (mAudioLock) {
                    if (mVideoDecoder != null) {
                        try {
                            mVideoDecoder.flush();
                        } catch (Throwable e) {
                            Log.e(TAG, "Flushing video decoder failed!", e);
                            disableVideoTrack();
                        }
                        // The held output buffer belonged to the flushed decoder and is forgotten
                        // rather than released.
                        mLastVideoOutputBufferIndex = -1;
                    }

                    if (mAudioDecoder != null) {
                        try {
                            mAudioDecoder.flush();
                        } catch (Throwable e) {
                            Log.e(TAG, "Flushing audio decoder failed!", e);
                            disableAudioTrack();
                        }
                    }

                    // Lands on the sync sample closest to the requested time; the exact landing
                    // time is learned later from the first decoded video frame.
                    mExtractor.seekTo(cmd.getRequestedTimeUs(), MediaExtractor.SEEK_TO_CLOSEST_SYNC);

                    mCurrentSeekCmd = cmd;

                    // Without video and while paused no audio tick runs, so the audio half is
                    // marked done here; seekToUs has already marked the video half, so this
                    // completes the seek.
                    if (!isVideoTopologyComplete() && !mState.contains(StateSet.State.PLAYING)) {
                        // For playing state, the audio player really does a seek.
                        // Otherwise, no need to wait
                        postAudioSeekDone();
                        return;
                    }
                }
            }

            onProcessInput();
        }
    }

    /**
     * Runs on the master thread for SELECT_TRACK. It switches the audio stream to track index at
     * the current position. On failure it reports an error and tries to restore the previous
     * track; if that fails too, no audio track remains selected.
     */
    private void onSelectAudioTrack(int index, MediaFormat format) {
        Log.d(TAG, "onSelectAudioTrack " + index);

        synchronized (mMainLock) {
            synchronized (mAudioLock) {
                if (index == mAudioTrackIndex) {
                    return;
                }

                if (mExtractor == null) {
                    return;
                }

                // Captured before the switch so both the new track and any fallback resume from
                // the same point.
                long timeUs = getCurrentPositionUs();

                MediaFormat oldFormat = null;
                if (mAudioTrackIndex != -1) {
                    oldFormat = mExtractor.getTrackFormat(mAudioTrackIndex);
                }

                int oldIndex = mAudioTrackIndex;

                // With video present, audio input is skipped until the next video sample is queued
                // (processOneInput clears SKIP_AUDIO), which keeps the new audio from running
                // ahead of the picture.
                if (isVideoTopologyComplete()) {
                    mState.add(StateSet.State.SKIP_AUDIO);
                }

                try {
                    initAudioStream(format);
                    mExtractor.selectTrack(index);
                    mAudioTrackIndex = index;
                    notifyAudioTrackChanged();

                    seekToUs(new SeekCommand(timeUs, false));

                    Log.d(TAG, "onSelectAudioTrack OK " + index);

                    return;
                } catch (InsufficientLicenseException e) {
                    // The error code depends on whether an in-app purchase is configured for the
                    // normalized MIME type; if so, the component's ordinal goes as the extra.
                    String mimeType = MimeUtil.normalizeMime(format.getString(MediaFormat.KEY_MIME));
                    if (StaticConfig.hasInAppPurchase(mimeType)) {
                        notifyError(5204, e.getComponent().ordinal());
                    } else {
                        notifyError(5203);
                    }

                } catch (Throwable ignore) {
                    notifyError(5203);
                }

                // Try revert on failure
                if (oldFormat != null) {
                    try {
                        Log.d(TAG, "onSelectAudioTrack selecting back ...");

                        initAudioStream(oldFormat);
                        mExtractor.selectTrack(oldIndex);
                        mAudioTrackIndex = oldIndex;
                        notifyAudioTrackChanged();

                        seekToUs(new SeekCommand(timeUs, false));

                        Log.d(TAG, "onSelectAudioTrack selecting back OK");
                    } catch (Throwable e) {
                        mAudioTrackIndex = INVALID_TRACK_INDEX;
                        notifyError(5203);
                    }
                }
            }
        }
    }

    /**
     * Runs for CHANGE_STATUS (pause sends status 1) and passes the status to the extractor under
     * the main lock.
     */
    private void onStatusChanged(int status) {
        synchronized (mMainLock) {
            mExtractor.onStatusChanged(status);
        }
    }

    /**
     * One video tick, rescheduled while PLAYING with the delay syncAVSample returns (8 ms by
     * default). During a seek it settles the landing frame and marks the video half done;
     * otherwise it dequeues a frame when none is held and paces the held frame against the clock.
     */
    private void onVideoEvent() {
        if (!mState.contains(StateSet.State.PLAYING)) {
            Log.w(TAG, "[onVideoEvent] not playing");
            return;
        }

        long timeout = VIDEO_EVENT_INTERVAL;

        synchronized (mVideoLock) {
            try {
                if (mVideoDecoder == null) {
                    Log.w(TAG, "[onVideoEvent] Video not ready");
                    return;
                }

                boolean seekCompleted = false;

                // Dequeue a new frame while seeking or when no output buffer is held.
                if (mCurrentSeekCmd != null || mLastVideoOutputBufferIndex == -1) {
                    if (needSeekVideo()) {
                        // Waits up to 2 ms for a frame; with none, the tick ends and repeats after
                        // the default interval.
                        if (fillVideoOutputBuffer(2000) < 0) {
                            return;
                        }

                        // NOTE: workaround to prevent unexpected buffer returned during seek
                        // The decoder sometimes returns a buffer before seek.
                        if (!mCurrentSeekCmd.isFastSeek() && mCurrentSeekCmd.mSeekWorkaroundAttempts < SEEK_WORKAROUND_ATTEMPTS &&
                             Math.abs(mLastVideoOutputBufferInfo.presentationTimeUs - mCurrentSeekCmd.getRequestedTimeUs()) >= SEEK_WORKAROUND_THRESHOLD_US) {
                            Log.w(TAG, "[onVideoEvent] The decoder sent a buffer before seek. presentationTimeUs: " + mLastVideoOutputBufferInfo.presentationTimeUs);
                            mCurrentSeekCmd.mSeekWorkaroundAttempts++;
                            timeout = 0;
                            return;
                        }

                        long reqUs = mCurrentSeekCmd.getRequestedTimeUs();
                        // The accepted frame's time becomes the seek's adjusted time, which a
                        // non-fast audio seek then jumps to, and the system clock restarts there.
                        mCurrentSeekCmd.setAdjustedTimeUs(mLastVideoOutputBufferInfo.presentationTimeUs);
                        Log.d(TAG, "[onVideoEvent] seek video to " + reqUs + "us => " + mLastVideoOutputBufferInfo.presentationTimeUs + "us");
                        mSystemTimeSource.seekTo(mLastVideoOutputBufferInfo.presentationTimeUs);
                        seekCompleted = true;
                    } else {
                        fillVideoOutputBuffer(2000);
                    }
                }

                // The return value is the delay before the next tick; 0 means run again at once.
                timeout = syncAVSample(mLastVideoOutputBufferInfo, mLastVideoOutputBufferIndex);

                if (seekCompleted) {
                    postVideoSeekDone();
                }
            } catch (Throwable e) {
                Log.e(TAG, "onVideoEvent", e);
                // After a failure the held frame is released unrendered and the video half is
                // marked done, so the seek can still complete.
                releaseVideoFrame(mLastVideoOutputBufferIndex);
                if (needSeekVideo()) postVideoSeekDone();
            } finally {
                postNextVideoEvent(timeout);
            }
        }
    }

    /**
     * Only the call that completes both halves posts SEEK_DONE, at the front of the master queue.
     */
    private void postAudioSeekDone() {
        Log.v(TAG, "postAudioSeekDone");
        if (mCurrentSeekCmd.markAudioDone())
            postUrgentMessage(MasterHandler.SEEK_DONE);
    }

    /**
     * Schedules the next audio tick after timeout ms, and only while PLAYING, so pause ends the
     * loop.
     */
    private void postNextAudioEvent(long timeout) {
        if (mState.contains(StateSet.State.PLAYING)) {
            mAudioHandler.sendEmptyMessageDelayed(AudioHandler.PROCESS_AUDIO, timeout);
        }
    }

    private void postNextVideoEvent(long timeout) {
        if (mState.contains(StateSet.State.PLAYING)) {
            mVideoHandler.sendEmptyMessageDelayed(VideoHandler.PROCESS_VIDEO, timeout);
        }
    }

    private void postUrgentMessage(int what) {
        postUrgentMessage(mMasterHandler.obtainMessage(what));
    }

    /**
     * Putting the message at the front and setting mHasUrgentEvent makes a running onProcessInput
     * stop its loop so the message is handled next.
     */
    private void postUrgentMessage(Message msg) {
        mMasterHandler.sendMessageAtFrontOfQueue(msg);
        mHasUrgentEvent = true;
    }

    private void postVideoSeekDone() {
        Log.v(TAG, "postVideoSeekDone");
        if (mCurrentSeekCmd.markVideoDone()) {
            postUrgentMessage(MasterHandler.SEEK_DONE);
        }
    }

    /**
     * Runs on the master thread during init. When the holder's surface is not valid yet, it sets
     * WANT_SURFACE and waits on this object's monitor until SurfaceCallback sees a surface and
     * calls notifyAll. wait() releases the monitor meanwhile.
     */
    private synchronized void prepareVideoPresenter() throws InterruptedException {
        mRenderMode = DEFAULT_RENDER_MODE;
        mVideoPresenter.setRenderMode(mRenderMode);

        setSurfaceHolder(mVideoPresenter.getSurfaceHolder());

        if (mSurfaceHolder != null && !isValidSurface()) {
            Log.w(TAG, "Surface is not avaliable yet!");
            mState.add(StateSet.State.WANT_SURFACE);
            while (!isValidSurface()) {
                wait();
            }
            Log.i(TAG, "Surface is avaliable now, here we go!");
        }
    }

    /**
     * Queues the current extractor sample to the decoder for type and advances. It returns true
     * when the loop may read the next sample. It returns false when no input buffer was free (a
     * retry is posted in 10 ms) or when input has ended.
     */
    private boolean processOneInput(TrackType type) {
        CLMediaCodec decoder;
        ByteBuffer[] inputBuffers;

        if (type == TrackType.Audio) {
            // Audio samples are discarded while the video half of a seek is open, a seek is
            // pending, a preview seek runs, or a track switch waits for video.
            if (needSeekVideo() || shouldSkipAudio()) {
                return mExtractor.advance();
            }

            if (mAudioIsRaw) {
                return fillAudioOutputBufferFromExtractor();
            }

            decoder = mAudioDecoder;
            inputBuffers = mAudioInputBuffers;
        } else {
            mState.remove(StateSet.State.SKIP_AUDIO);

            decoder = mVideoDecoder;
            inputBuffers = mVideoInputBuffers;
        }

        int inputBufferIndex = decoder.dequeueInputBuffer(0);
        if (inputBufferIndex < 0) {
            mMasterHandler.sendEmptyMessageDelayed(MasterHandler.PROCESS_INPUT, 10);
            return false;
        }

        int sampleSize = mExtractor.readSampleData(inputBuffers[inputBufferIndex], 0);

        long sampleTime = 0;
        boolean endOfStream = false;

        if (sampleSize < 0) {
            sampleSize = 0;
            endOfStream = true;
        } else {
            sampleTime = mExtractor.getSampleTime();
        }

        int sampleFlags = mExtractor.getSampleFlags();

        // A sync sample from the extractor is passed to the decoder as a key frame.
        int presentationFlag = ((sampleFlags & MediaExtractor.SAMPLE_FLAG_SYNC) == 0 ? 0 : MediaCodec.BUFFER_FLAG_KEY_FRAME);

        // At end of data the buffer goes in empty (size 0) carrying the end-of-stream flag.
        decoder.queueInputBuffer(
                inputBufferIndex,
                0,         /* offset */
                sampleSize,
                sampleTime,
                endOfStream ? presentationFlag | MediaCodec.BUFFER_FLAG_END_OF_STREAM : presentationFlag);

        // Running out of samples after this one also ends input, so INPUT_AT_EOS is set when the
        // final sample is queued. The decoders then detect the end through INPUT_AT_EOS plus an
        // empty dequeue rather than through a flag.
        if (!endOfStream) {
            endOfStream = !mExtractor.advance();
        }

        if (endOfStream) {
            Log.d(TAG, "INPUT EOS");
            mState.add(StateSet.State.INPUT_AT_EOS);
        }

        return !endOfStream;
    }

    /**
     * Quitting the looper drops its pending messages and ends its thread; the handler field itself
     * stays set.
     */
    private void releaseTimer(Object lock, Handler handler) {
        synchronized (lock) {
            if (handler != null) {
                handler.getLooper().quit();
            }
        }
    }

    private void releaseTimers() {
        releaseTimer(mMainLock, mMasterHandler);
        releaseTimer(mVideoLock, mVideoHandler);
        releaseTimer(mAudioLock, mAudioHandler);
    }

    private void releaseVideoFrame(int index) {
        releaseVideoFrame(index, false, -1);
    }

    /**
     * Frees decoded video buffer index, rendering it first when render is set. When index is the
     * held buffer, it is rendered or released and the hold is cleared. Otherwise the held buffer
     * is released unrendered first, then index is handled. A negative index or no decoder does
     * nothing.
     */
    private void releaseVideoFrame(int index, boolean render, long mediaTimeUs) {
        synchronized (mVideoLock) {
            if (mVideoDecoder == null || index < 0) {
                return;
            }

            if (mLastVideoOutputBufferIndex == -1 && mLastVideoOutputBufferInfo == null) {
                renderAndReleaseVideoFrame(index, render, mediaTimeUs);
            } else if (index == mLastVideoOutputBufferIndex) {
                renderAndReleaseVideoFrame(mLastVideoOutputBufferIndex, render, mediaTimeUs);
                mLastVideoOutputBufferIndex = -1;
                mLastVideoOutputBufferInfo.set(0, 0, 0, 0);
            } else {
                mVideoDecoder.releaseOutputBuffer(mLastVideoOutputBufferIndex, false);
                mLastVideoOutputBufferIndex = -1;
                mLastVideoOutputBufferInfo.set(0, 0, 0, 0);
                renderAndReleaseVideoFrame(index, render, mediaTimeUs);
            }
        }
    }

    /**
     * The presenter takes over the buffer when rendering; otherwise it goes straight back to the
     * decoder.
     */
    private void renderAndReleaseVideoFrame(int index, boolean render, long mediaTimeUs) {
        if (render) {
            mVideoPresenter.render(mVideoDecoder, mVideoOutputBuffers[index], index, mediaTimeUs);
        } else {
            mVideoDecoder.releaseOutputBuffer(index, false);
        }
    }

    /**
     * Empty buffers and buffers arriving before a renderer exists are dropped.
     */
    private void renderAudioFrame(ByteBuffer buffer, BufferInfo info) {
        if (info.size <= 0 || mAudioRenderer == null) {
            return;
        }

        mLastAudioTime = info.presentationTimeUs;
        mAudioRenderer.render(info, buffer);
    }

    /**
     * Clearing mCurrentPosition makes getCurrentPositionUs report the rendered frame's time from
     * now on.
     */
    private void renderVideoFrame(int index, long mediaTimeUs) {
        mCurrentPosition = -1L;
        releaseVideoFrame(index, true, mediaTimeUs);
    }

    /**
     * Skipped when there is no video format or the decoder cannot render to its input surface.
     * Otherwise the actual rebuild runs on the master thread as an urgent UPDATE_SURFACE message.
     */
    private void restartVideoDecoder(Surface surface) {
        if (mVideoInputFormat == null || !mVideoDecoder.canRenderToInputSurface()) {
            return;
        }

        mMasterHandler.sendMessageAtFrontOfQueue(mMasterHandler.obtainMessage(MasterHandler.UPDATE_SURFACE, surface));
        mHasUrgentEvent = true;
    }

    /**
     * A SEEK message still in the master queue means a newer seek is coming.
     */
    private boolean seekPending() {
        return mMasterHandler.hasMessages(MasterHandler.SEEK);
    }

    /**
     * Starts a seek to cmd. It clears every end-of-stream flag, starts a preview if paused, marks
     * done in advance the half for any missing stream, and replaces any queued seek or input work
     * with this SEEK. Until a frame or audio is output, the position reports the requested time.
     */
    private synchronized void seekToUs(SeekCommand cmd) {
        // AT_EOS is cleared first, so startInternal reached through startSeekPreview does not
        // queue a second seek to 0.
        mState.remove(StateSet.State.AT_EOS);
        mState.remove(StateSet.State.AUDIO_AT_EOS);
        mState.remove(StateSet.State.VIDEO_AT_EOS);
        mState.remove(StateSet.State.INPUT_AT_EOS);

        if (!mState.contains(StateSet.State.PLAYING)) {
            startSeekPreview();
        }

        if (!isVideoTopologyComplete()) {
            cmd.markVideoDone();
        }

        if (!isAudioTopologyComplete()) {
            cmd.markAudioDone();
        }

        // Removing queued PROCESS_INPUT keeps input from being read at the old position before the
        // extractor moves.
        mMasterHandler.removeMessages(MasterHandler.SEEK);
        mMasterHandler.removeMessages(MasterHandler.PROCESS_INPUT);
        mMasterHandler.sendMessage(mMasterHandler.obtainMessage(MasterHandler.SEEK, cmd));

        mCurrentPosition = cmd.getRequestedTimeUs();
    }

    /**
     * Moves the surface callback to the new holder and rebuilds the video decoder on its surface,
     * or tears it down for null. Setting the same holder again does nothing.
     */
    private void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        if (mSurfaceHolder == surfaceHolder) {
            return;
        }

        if (mSurfaceHolder != null) {
            mSurfaceHolder.removeCallback(mSurfaceCallback);
        }

        mSurfaceHolder = surfaceHolder;

        if (mSurfaceHolder == null) {
            restartVideoDecoder(null);
        } else {
            mSurfaceHolder.addCallback(mSurfaceCallback);
            restartVideoDecoder(mSurfaceHolder.getSurface());
        }
    }

    /**
     * Configures and starts decoder for format, then makes it the session's audio decoder. The
     * input queue is 45 entries, or 20 for the two decoder names checked. The name compared with
     * isFFmpegDecoder gets no queue size at all. On a RuntimeException the decoder is stopped and
     * released before rethrowing.
     */
    private void setupAudioDecoder(CLMediaCodec decoder, MediaFormat format) {
        try {
            boolean isFFmpegDecoder = decoder.getName().equals("CL.FFmpeg.audio");
            int queueSize = 45;
            try {
                if (decoder.getName().equals("OMX.CL.AUDIO.DECODER") ||
                   (decoder.getName().equals("CL.FFmpeg.audio"))) {
                    queueSize = 20;
                }
            } catch (Throwable e) { /* skip */ }

            if (!isFFmpegDecoder) {
                decoder.setInputQueueSize(queueSize);
            }

            decoder.configure(format, null, null, 0);
            decoder.start();

            mAudioDecoder = decoder;

            initAudioBuffers();
            updateMediaDuration(format);
        } catch (RuntimeException e) {
            decoder.stop();
            decoder.release();
            throw e;
        }
    }

    /**
     * Audio output is not waited for while another seek is queued, during a preview seek, or while
     * a track switch waits for video.
     */
    private boolean shouldSkipAudio() {
        return (seekPending() ||
                mState.contains(StateSet.State.SEEK_PREVIEW) ||
                mState.contains(StateSet.State.SKIP_AUDIO));
    }

    private void startAudioPlayer() {
        if (mAudioRenderer != null && !mState.contains(StateSet.State.AUDIO_RUNNING)) {
            mAudioRenderer.start();
            mState.add(StateSet.State.AUDIO_RUNNING);
        }
    }

    /**
     * A seek while paused plays just long enough to show the landing frame; finishSeekIfNecessary
     * pauses again because SEEK_PREVIEW is set. Without video nothing is previewed.
     */
    private synchronized void startSeekPreview() {
        Log.d(TAG, "startSeekPreview in");

        if (!isVideoTopologyComplete()) {
            return;
        }

        mState.add(StateSet.State.SEEK_PREVIEW);
        startInternal();
        Log.d(TAG, "startSeekPreview out");
    }

    /**
     * Decides what happens to the held video frame and returns the delay in ms before the next
     * video tick. With no held frame it returns 0 so the next tick dequeues at once.
     */
    private long syncAVSample(BufferInfo info, int index) {
        long timeout = VIDEO_EVENT_INTERVAL;

        if (info == null || index == -1) {
            Log.w(TAG, "[syncAVSample] No decoded video frame!");
            return 0;
        }

        // set video time
        long videoTime = info.presentationTimeUs;
        // The first frame after a start or seek restarts the system clock at its own time, and a
        // drop is not allowed until one frame has been rendered.
        if (mState.contains(StateSet.State.FIRST_FRAME)) {
            mState.remove(StateSet.State.FIRST_FRAME);
            mSystemTimeSource.seekTo(info.presentationTimeUs);
            mSinceLastDropped = 0;
        }

        TimeSource source = getTimeSource();

        // During a seek the frame is rendered at once, without pacing, so the landing frame
        // appears.
        if (mCurrentSeekCmd == null) {
            long currentTime = source.getCurrentPosition();
            long diffTime = currentTime - videoTime;

            // keep the system clock in step with the active clock
            if (source != mSystemTimeSource) {
                mSystemTimeSource.seekTo(currentTime);
            }

            // Video is late: drop the frame
            if (diffTime > 160000 && mSinceLastDropped > 0) {
                releaseVideoFrame(index);
                timeout = 0;
                mSinceLastDropped = 0;
                return timeout;
            }

            // Video is early: check again shortly
            if (diffTime < -10000) {
                timeout = 4;
                return timeout;
            }
        }

        mSinceLastDropped++;
        renderVideoFrame(index, videoTime);

        return timeout;
    }

    /**
     * Unselects the audio track and releases the renderer and decoder under the audio lock. Every
     * step checks its own state, so it also runs on an already torn-down stream without effect.
     */
    private void uninitAudioStream() {
        synchronized (mAudioLock) {
            mAudioIsRaw = false;
            mAudioRawBuffer = null;

            if (mAudioTrackIndex >= 0) {
                if (mExtractor != null) {
                    mExtractor.unselectTrack(mAudioTrackIndex);
                }
                mAudioTrackIndex = INVALID_TRACK_INDEX;
            }

            if (mAudioRenderer != null) {
                mAudioRenderer.release();
                mAudioRenderer = null;
            }

            mState.remove(StateSet.State.AUDIO_RUNNING);

            if (mAudioDecoder != null) {
                mAudioDecoder.stop();
                mAudioDecoder.release();
                mAudioDecoder = null;
            }

            initAudioBuffers();
        }
    }

    /**
     * Releases any held frame before stopping the decoder, because that buffer belongs to it.
     */
    private void uninitVideoDecoder() {
        if (mVideoDecoder == null) {
            return;
        }

        mVideoOutputFormat = null;
        releaseVideoFrame(mLastVideoOutputBufferIndex);

        mVideoDecoder.stop();
        mVideoDecoder.release();
        mVideoDecoder = null;
        initVideoBuffers();
    }

    /**
     * Clears the video size and format, unselects the track and releases the decoder under the
     * video lock.
     */
    private void uninitVideoStream() {
        synchronized (mVideoLock) {
            mVideoWidth = 0;
            mVideoHeight = 0;
            mVideoInputFormat = null;

            if (mVideoTrackIndex >= 0) {
                if (mExtractor != null) {
                    mExtractor.unselectTrack(mVideoTrackIndex);
                }
                mVideoTrackIndex = INVALID_TRACK_INDEX;
            }

            uninitVideoDecoder();
        }
    }

    /**
     * Converts the track duration from microseconds to milliseconds and keeps the largest. For
     * example, 90,500,000 us becomes 90500 ms and replaces a stored 90000.
     */
    private void updateMediaDuration(MediaFormat format) {
        if (!format.containsKey(MediaFormat.KEY_DURATION)) return;

        int d = (int)(format.getLong(MediaFormat.KEY_DURATION) / 1000);
        if (d > mDuration) {
            mDuration = d;
        }
    }

    /**
     * Posting to the view runs mUpdateSurfaceScreenOnTask on the view's thread; nothing happens
     * without a view.
     */
    private void updateSurfaceScreenOn() {
        if (mVideoView != null) {
            mVideoView.post(mUpdateSurfaceScreenOnTask);
        }
    }

    @Override
    public void backwardStep() {
        // Do nothing
    }

    @Override
    public Bitmap captureFrame() throws RuntimeException {
        if (mVideoPresenter == null) {
            throw new RuntimeException(new IllegalStateException("VideoPresenter not available"));
        }

        return mVideoPresenter.captureFrame();
    }

    /**
     * Records that one stream has ended, counting a missing stream as ended. When both have ended
     * it finishes any seek, sets AT_EOS, pauses and sends message 2. Once AT_EOS is set, later
     * calls return early until a seek clears it.
     */
    protected void checkAndNotifyStreamDoneEvent(StateSet.State state) {
        Log.d(TAG, "checkAndNotifyStreamDoneEvent " + state);

        // Prevent duplicated notification
        if (mState.contains(StateSet.State.AT_EOS)) {
            return;
        }

        mState.add(state);

        if (!isAudioTopologyComplete()) {
            mState.add(StateSet.State.AUDIO_AT_EOS);
        }

        if (!isVideoTopologyComplete()) {
            mState.add(StateSet.State.VIDEO_AT_EOS);
        }

        if (!mState.contains(StateSet.State.AT_EOS) &&
             mState.contains(StateSet.State.AUDIO_AT_EOS) &&
             mState.contains(StateSet.State.VIDEO_AT_EOS)) {

            // Clean up any pending seek command
            finishSeek();

            Log.d(TAG, "AT_EOS");
            mState.add(StateSet.State.AT_EOS);

            pause();

            mHandler.sendEmptyMessage(2);
        }
    }

    @Override
    public void configureEqualizer(String key, String value) {
        ensureEqualizerAvailable().configureEqualizer(key, value);
    }

    @Override
    public final void deselectTrack(int index) throws IllegalStateException {
        ensurePrepared();
        onDeselectTrack(index);
    }

    @Override
    public final void fastSeekTo(int positionMs) throws IllegalStateException {
        Log.v(TAG, "fastSseekTo " + positionMs);
        ensurePrepared();
        onFastSeekTo(positionMs);
    }

    @Override
    public void forwardStep() {
        // Do nothing
    }

    @Override
    public Map<Long, Float> getBands() throws RuntimeException {
        return ensureEqualizerAvailable().getBands();
    }

    /**
     * At end of stream the duration is reported exactly, rather than the last frame or audio time.
     */
    @Override
    public int getCurrentPosition() {
        if (mState.contains(StateSet.State.AT_EOS)) {
            return mDuration;
        }
        return (int) (getCurrentPositionUs() / 1000);
    }

    @Override
    public int getDuration() {
        return mDuration;
    }

    /**
     * Rate calls need the audio renderer, which exists only after the first decoded audio buffer
     * or for raw audio.
     */
    @Override
    public int getPlaybackRate() throws IllegalStateException {
        if (mAudioRenderer == null) {
            throw new IllegalStateException();
        }

        return mAudioRenderer.getRate();
    }

    @Override
    public float getPreamp() throws RuntimeException {
        return ensureEqualizerAvailable().getPreamp();
    }

    @Override
    public int[] getRateChangeCapability() throws IllegalStateException {
        if (mAudioRenderer == null) {
            throw new IllegalStateException();
        }

        return mAudioRenderer.getRateChangeCaps();
    }

    public Set<StateSet.State> getState() {
        return mState.view();
    }

    /**
     * One format per extractor track in track order; the list is empty while there is no
     * extractor.
     */
    protected List<MediaFormat> getTrackFormat() {
        List<MediaFormat> formats = new ArrayList<MediaFormat>();

        if (mExtractor != null) {
            for (int index = 0; index < mExtractor.getTrackCount(); index++) {
                formats.add(mExtractor.getTrackFormat(index));
            }
        }

        return formats;
    }

    @Override
    public MediaPlayer.TrackInfo[] getTrackInfo() throws IllegalStateException {
        return mTrackInfo;
    }

    @Override
    public int getVideoHeight() {
        return mVideoHeight;
    }

    @Override
    public int getVideoWidth() {
        return mVideoWidth;
    }

    /**
     * Replaces the audio stream with one for format. Raw audio also gets its renderer here, while
     * decoded audio gets one later from its first output. Any failure tears the stream down again
     * and rethrows.
     */
    protected final void initAudioStream(MediaFormat format) {
        synchronized (mAudioLock) {
            try {
                uninitAudioStream();

                if (!initAudioDecoder(format)) {
                    throw new RuntimeException("Cannot create audio decoder.");
                }

                if (mAudioIsRaw) {
                    initAudioOutput(format);
                }
            } catch (RuntimeException e) {
                Log.e(TAG, "uninitAudioStream", e);
                uninitAudioStream();
                throw e;
            }
        }
    }

    /**
     * Replaces the video stream with one for format and reports its size. The decoder renders to
     * the presenter's current surface. Any failure tears the stream down again and rethrows.
     */
    protected final void initVideoStream(MediaFormat format) {
        synchronized (mVideoLock) {
            try {
                uninitVideoStream();
                updateMediaDuration(format);
                mVideoInputFormat = format;

                if (!initVideoDecoder(mVideoPresenter.getSurface())) {
                    throw new RuntimeException("Cannot create video decoder.");
                }
                notifyVideoSizeChanged(mVideoInputFormat);
            } catch (RuntimeException e) {
                Log.e(TAG, "initVideoStream", e);
                uninitVideoStream();
                throw e;
            }
        }
    }

    @Override
    public boolean isPlaying() {
        return getState().contains(StateSet.State.PLAYING);
    }

    /**
     * The size comes from the format's width and height keys and goes out as message 5 with width
     * and height as arguments.
     */
    protected void notifyVideoSizeChanged(MediaFormat format) {
        mVideoWidth  = format.getInteger(MediaFormat.KEY_WIDTH);
        mVideoHeight = format.getInteger(MediaFormat.KEY_HEIGHT);

        mHandler.sendMessage(mHandler.obtainMessage(5, mVideoWidth, mVideoHeight));
    }

    protected void onDeselectTrack(int index) {
        Log.w(TAG, "deselectTrack() is not supported by this backend. " +
              "Use selectTrack() will deselect current selected track automatically.");
    }

    /**
     * Milliseconds are widened to long before scaling to microseconds, so large positions do not
     * overflow int. A fast seek does not make audio wait for the video landing time.
     */
    protected synchronized void onFastSeekTo(int positionMs) {
        mSeekNotificationSent = false;
        seekToUs(new SeekCommand(positionMs * 1000L, true));
    }

    /**
     * Opens an extractor on the source; a failure to open it (an IOException) is thrown on
     * unchecked, to init's error handling.
     */
    /**
     * The decoder for mime; a failure to create it (an IOException) is thrown on unchecked.
     */
    private static CLMediaCodec createDecoder(String mime, boolean useExtra) {
        // Used only for the second attempt in initAudioDecoder.
        try {
            return CLMediaCodec.createDecoderByType(mime, useExtra);
        } catch (java.io.IOException e) {
            throw com.torletro.media.utility.Unchecked.rethrow(e);
        }
    }

    /**
     * Runs on the master thread during init. It scans tracks in order and keeps the first audio
     * and the first video track that set up successfully, stopping once both are found. It throws
     * when neither works. After that, errors are only reported, not thrown, so preparing still
     * succeeds with one stream.
     */
    protected void onInit() {
        Log.d(TAG, "onInit");

        CLMediaExtractor extractor = openExtractor(mDataSource);
        MediaFormat format;
        mAudioTrackIndex = INVALID_TRACK_INDEX;
        mVideoTrackIndex = INVALID_TRACK_INDEX;

        List<Integer> failedTracks = new ArrayList<Integer>();
        boolean foundOneVideoAtLeast = false;

        for (int index = 0; index < extractor.getTrackCount(); index++) {
            format = extractor.getTrackFormat(index);

            // A failed audio track is remembered for the check after the scan, and the next audio
            // track is tried.
            if (mAudioTrackIndex < 0 && CLMediaFormat.isAudio(format)) {
                try {
                    initAudioStream(format);
                } catch (Throwable e) {
                    failedTracks.add(index);
                    continue;
                }
                extractor.selectTrack(index);
                mAudioTrackIndex = index;
                Log.d(TAG, "[onInit] mActiveAudioIndex: " + index);
            } else if (mVideoTrackIndex < 0 && CLMediaFormat.isVideo(format)) {
                foundOneVideoAtLeast = true;
                try {
                    initVideoStream(format);
                } catch (Throwable e) {
                    continue;
                }
                extractor.selectTrack(index);
                mVideoTrackIndex = index;
                Log.d(TAG, "[onInit] mActiveVideoIndex: " + index);
            }

            if (mAudioTrackIndex >= 0 && mVideoTrackIndex >= 0) {
                break;
            }
        }

        if (mAudioTrackIndex < 0 && mVideoTrackIndex < 0) {
            throw new IllegalStateException("No vaild audio and video stream.");
        }

        // The extractor is stored only once at least one stream is usable, so a throw above leaves
        // mExtractor as it was.
        mExtractor = extractor;
        mTrackInfo = createTrackInfo();

        // While no audio renderer exists, a failed audio track whose normalized MIME type has an
        // in-app purchase reports error 5204 with the component ordinal, and the later checks are
        // skipped.
        for (int index: failedTracks) {
            format = extractor.getTrackFormat(index);
            String mimeType = MimeUtil.normalizeMime(format.getString(MediaFormat.KEY_MIME));
            if (mAudioRenderer == null && StaticConfig.hasInAppPurchase(mimeType)) {
                notifyError(5204, InsufficientLicenseException.Component.of(mimeType).ordinal());
                return;
            }
        }

        // Error 5206 when the container has no video track at all, 5205 when it has one but none
        // could be set up.
        if (!foundOneVideoAtLeast) {
            notifyError(5206, 0);
            return;
        }
        if (mVideoTrackIndex < 0) {
            notifyError(5205, 0);
        }
    }

    /**
     * Hook for subclasses; called after the three looper threads exist.
     */
    protected void onInitHandlers(Looper master, Looper audio, Looper video) { }

    protected synchronized void onSeekTo(int positionMs) {
        mSeekNotificationSent = false;
        seekToUs(new SeekCommand(positionMs * 1000L, false));
    }

    /**
     * Only audio tracks can be selected. The switch itself runs on the master thread as an urgent
     * SELECT_TRACK message. Before preparing finishes no extractor exists and the call does
     * nothing.
     */
    protected void onSelectTrack(int index) {
        Log.d(TAG, "selectTrack " + index);

        if (mExtractor == null) {
            return;
        }

        if (index >= mExtractor.getTrackCount()) {
            throw new IndexOutOfBoundsException("No such track!");
        }

        MediaFormat newFormat = mExtractor.getTrackFormat(index);
        if (!CLMediaFormat.isAudio(newFormat)) {
            Log.w(TAG, "selectTrack: Track #" + index + " is not an audio track!");
            return;
        }

        postUrgentMessage(mMasterHandler.obtainMessage(MasterHandler.SELECT_TRACK, index, 0, newFormat));
    }

    /**
     * Stops playback. It clears PLAYING, drops all queued work on the three threads, pauses the
     * renderer and updates keep-screen-on. Calling it while not playing does nothing.
     */
    @Override
    public synchronized void pause() {
        Log.d(TAG, "pause in");

        if (!mState.contains(StateSet.State.PLAYING)) {
            return;
        }

        mState.remove(StateSet.State.PLAYING);
        clearAVEvents();

        if (mAudioRenderer != null) {
            mAudioRenderer.pause();
            mState.remove(StateSet.State.AUDIO_RUNNING);
        }

        mState.remove(StateSet.State.PLAYING);
        mState.remove(StateSet.State.SEEK_PREVIEW);

        updateSurfaceScreenOn();

        // Sent after clearAVEvents so it is not removed with the other messages.
        mMasterHandler.sendMessage(mMasterHandler.obtainMessage(MasterHandler.CHANGE_STATUS, 1, 0));

        Log.d(TAG, "pause out");
    }

    /**
     * Blocking prepare. It starts prepareAsync and waits up to 15000 ms for PREPARING to clear,
     * which happens on success or failure; a timeout throws.
     */
    @Override
    public synchronized void prepare() {
        prepareAsync();
        if (!mState.waitNoneOf(15000, StateSet.State.PREPARING)) {
            throw new IllegalStateException("prepare() timeout!");
        }
    }

    /**
     * Starts the threads and queues INIT; the outcome arrives later as message 1 or an error, and
     * as PREPARED or PREPARE_CANCELLED in mState.
     */
    @Override
    public synchronized void prepareAsync() {
        initHandlers();

        mState.add(StateSet.State.PREPARING);
        mState.remove(StateSet.State.PREPARED);
        mState.remove(StateSet.State.PREPARE_CANCELLED);
        mMasterHandler.sendEmptyMessage(MasterHandler.INIT);
    }

    /**
     * Stops everything, frees the presenter, detaches from the holder and drops outward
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

    @Override
    public final void seekTo(int positionMs) {
        Log.v(TAG, "seekTo " + positionMs);
        ensurePrepared();
        onSeekTo(positionMs);
    }

    @Override
    public final synchronized void selectTrack(int index) {
        ensurePrepared();
        onSelectTrack(index);
    }

    @Override
    public void setAudioStreamType(int streamType) {
        mAudioStreamType = streamType;
    }

    @Override
    public void setBandAmp(Map<Long, Float> map) {
        ensureEqualizerAvailable().setBandAmp(map);
    }

    @Override
    public void setDataSource(DataSource source) {
        mDataSource = source;
    }

    /**
     * The presenter gets the holder first, then the session binds to it and rebuilds the video
     * decoder on its surface.
     */
    @Override
    public synchronized void setDisplay(SurfaceHolder surfaceHolder) {
        mVideoPresenter.setSurfaceHolder(surfaceHolder);
        setSurfaceHolder(surfaceHolder);
    }

    @Override
    public void setPlaybackRate(int rate) throws IllegalArgumentException, IllegalStateException {
        if (mAudioRenderer == null) {
            throw new IllegalStateException();
        }

        mAudioRenderer.setRate(rate);
    }

    @Override
    public void setPreamp(float gain) {
        ensureEqualizerAvailable().setPreamp(gain);
    }

    /**
     * Only a change posts the keep-screen-on update to the view.
     */
    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (mScreenOnWhilePlaying != screenOn) {
            if (screenOn && mVideoView == null) {
                Log.w(TAG, "setScreenOnWhilePlaying(true) is ineffective without a VideoView");
            }
            mScreenOnWhilePlaying = screenOn;
            updateSurfaceScreenOn();
        }
    }
     
    @Override
    @Deprecated
    public synchronized void setSurface(Surface surface) {
        Log.w(TAG, "setSurface() is called! You must call it again whenever the surface is destroyed and/or created. Otherwise the video will stop!");
        // The presenter gets the surface directly; no holder callback is attached, so later
        // surface changes are not seen.
        mVideoPresenter.setSurface(surface);
        restartVideoDecoder(surface);
    }

    @Override
    public void setVideoScalingMode(int mode) {
        Log.w(TAG, "setVideoScalingMode() is called, this feature may not play well with CLVideoView.");
        mVideoScalingMode = mode;
    }

    @Override
    public void setVideoView(CLVideoView videoView) {
        mVideoView = videoView;
        mVideoPresenter.setVideoView(videoView);
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        throw new UnsupportedOperationException("setWakeMode() is unsupported!");
    }

    /**
     * A user start ends any preview mode, so finishing a seek no longer pauses.
     */
    @Override
    public synchronized void start() {
        ensurePrepared();
        Log.d(TAG, "start in");
        mState.remove(StateSet.State.SEEK_PREVIEW);
        startInternal();
        Log.d(TAG, "start out");
    }

    /**
     * Sets FIRST_FRAME and PLAYING, restarts from 0 if playback had ended, then kicks off the
     * input loop and the audio and video ticks through master messages.
     */
    public synchronized void startInternal() {
        ensurePrepared();
        Log.d(TAG, "startInternal in");
        mState.add(StateSet.State.FIRST_FRAME);
        mState.add(StateSet.State.PLAYING);

        updateSurfaceScreenOn();

        // After end of stream, start plays again from the beginning.
        if (mState.contains(StateSet.State.AT_EOS)) {
            seekToUs(new SeekCommand(0, false));
        }

        mMasterHandler.sendEmptyMessage(MasterHandler.PROCESS_INPUT);

        if (isVideoTopologyComplete()) {
            mMasterHandler.sendEmptyMessage(MasterHandler.START_VIDEO);
        }

        if (isAudioTopologyComplete()) {
            mMasterHandler.sendEmptyMessage(MasterHandler.START_AUDIO);
        }
        Log.d(TAG, "startInternal out");
    }

    /**
     * Clears every state flag, including PREPARED, quits all three looper threads, releases the
     * decoders, renderer and extractor, and forgets duration and track info.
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

        if (mExtractor != null) {
            mExtractor.release();
            mExtractor = null;
        }

        mTrackInfo = EMPTY_TRACK_INFO;
    }

    /**
     * Audio-thread message handling; the codes only need to be unique within this handler. Unknown
     * codes return false.
     */
    private class AudioHandler implements Handler.Callback {
        private static final int PROCESS_AUDIO = 1;
        private static final int FLUSH = 2;

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case PROCESS_AUDIO: {
                    onAudioEvent();
                    return true;
                }
                case FLUSH: {
                    flushAudio();
                    return true;
                }
            }
            
            return false;
        }
    }

    private class VideoHandler implements Handler.Callback {
        private static final int PROCESS_VIDEO = 1;

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case PROCESS_VIDEO: {
                    onVideoEvent();
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Master-thread message codes. INIT is 1000 so it does not clash with PROCESS_INPUT. Each case
     * runs the matching on* method on the master thread.
     */
    private class MasterHandler implements Handler.Callback {
        private static final int PROCESS_INPUT = 1;
        private static final int INIT = 1000;
        private static final int SEEK = 2;
        private static final int SEEK_DONE = 3;
        private static final int START_VIDEO = 4;
        private static final int START_AUDIO = 5;
        private static final int SELECT_TRACK = 6;
        private static final int CHANGE_STATUS = 7;
        private static final int UPDATE_SURFACE = 8;

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case INIT: {
                    init();
                    return true;
                }

                case SELECT_TRACK: {
                    onSelectAudioTrack(msg.arg1, (MediaFormat)msg.obj);
                    return true;
                }

                case CHANGE_STATUS: {
                    onStatusChanged(msg.arg1);
                    return true;
                }

                case UPDATE_SURFACE: {
                    onRestartVideoDecoder((Surface)msg.obj);
                    return true;
                }

                case PROCESS_INPUT: {
                    onProcessInput();
                    return true;
                }

                case SEEK: {
                    onSeekInput((SeekCommand)msg.obj);
                    return true;
                }

                case SEEK_DONE: {
                    finishSeekIfNecessary();
                    return true;
                }

                case START_VIDEO: {
                    postNextVideoEvent(0);
                    return true;
                }

                case START_AUDIO: {
                    postNextAudioEvent(0);
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Static with a weak reference, so a holder that outlives the session does not keep it alive;
     * each callback unregisters itself once the session is gone.
     */
    private static class SurfaceCallback implements SurfaceHolder.Callback {
        private final WeakReference<MediaSession2> mSession;

        private SurfaceCallback(MediaSession2 session) {
            mSession = new WeakReference<MediaSession2>(session);
        }

        /**
         * Runs under the session's monitor, the same one prepareVideoPresenter waits on. While
         * preparing waits for a surface, a non-null surface only wakes it. Otherwise the decoder
         * is rebuilt on the new surface, or torn down when the surface is destroyed.
         */
        private void onNewSurface(SurfaceHolder holder, Surface surface) {
            MediaSession2 session = mSession.get();
            if (session != null) {
                synchronized (session) {
                    if (session.mState.contains(StateSet.State.WANT_SURFACE)) {
                        if (surface != null) {
                            Log.d(TAG, "Got a surface!");
                            session.mState.remove(StateSet.State.WANT_SURFACE);
                            session.notifyAll();
                        }
                    } else {
                        session.restartVideoDecoder(surface);
                    }
                }
            } else {
                holder.removeCallback(this);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.d(TAG, "surfaceChanged format: " + format + " dimension: " + width + "x" + height);
            if (mSession.get() == null) {
                holder.removeCallback(this);
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.d(TAG, "surfaceCreated");
            onNewSurface(holder, holder.getSurface());
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.d(TAG, "surfaceDestroyed");
            onNewSurface(holder, null);
        }
    }

    /**
     * One seek request, shared by the master, audio and video threads; its methods are
     * synchronized for that reason. Each thread marks its half done, and the seek completes when
     * both are.
     */
    private static class SeekCommand {
        private final long mRequestedTimeUs;
        private final boolean mFastSeek;

        /**
         * -1 until the video thread sets the landing time of the first frame after the seek.
         */
        private long mAdjustedTimeUs = -1;

        private boolean mAudioDone;
        private boolean mVideoDone;

        /**
         * Counted only by the video thread while discarding early frames.
         */
        private int mSeekWorkaroundAttempts;

        SeekCommand(long timeUs, boolean fastSeek) {
            mRequestedTimeUs = timeUs;
            mFastSeek = fastSeek;
        }

        long getRequestedTimeUs() {
            return mRequestedTimeUs;
        }

        /**
         * The time audio should seek to: the video landing time once known, otherwise the
         * requested time.
         */
        synchronized long getTimeUs() {
            return (mAdjustedTimeUs < 0 ? getRequestedTimeUs() : mAdjustedTimeUs);
        }

        synchronized boolean isAudioDone() {
            return mAudioDone;
        }

        synchronized boolean isDone() {
            return (mAudioDone && mVideoDone);
        }

        synchronized boolean isFastSeek() {
            return mFastSeek;
        }

        synchronized boolean isVideoDone() {
            return mVideoDone;
        }

        /**
         * Returns whether both halves are now done; the callers post SEEK_DONE only on true.
         */
        synchronized boolean markAudioDone() {
            mAudioDone = true;
            return isDone();
        }

        synchronized boolean markVideoDone() {
            mVideoDone = true;
            return isDone();
        }

        synchronized void setAdjustedTimeUs(long timeUs) {
            mAdjustedTimeUs = timeUs;
        }
    }

    /**
     * Created with the session; setSurfaceHolder registers it on whichever holder is bound.
     */
    private final SurfaceCallback mSurfaceCallback = new SurfaceCallback(this);

    /**
     * Runs on the view's thread; the screen stays on only while the flag is set and playback is
     * running.
     */
    private final Runnable mUpdateSurfaceScreenOnTask = new Runnable() {
        @Override
        public void run() {
            if (mVideoView != null) {
                mVideoView.setKeepScreenOn(mScreenOnWhilePlaying && isPlaying());
            }
        }
    };
}
