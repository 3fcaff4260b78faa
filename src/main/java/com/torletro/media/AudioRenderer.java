package com.torletro.media;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.torletro.media.utility.CLUtility;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Provide interface to control play/pause of audio rendering. Decoded audio data will be sent to an internal AudioTrack.
 */
@SuppressWarnings("deprecation")
final class AudioRenderer implements TimeSource, AudioTrack.OnPlaybackPositionUpdateListener {

    private static final int DEFAULT_CAPACITY = 8192;
    private static final String TAG = "AudioRenderer";
    private static final boolean DEBUG = false;
    private final ScheduledExecutorService mExService;
    private final Runnable mRenderAudioFrameRunnable = new Runnable() {
        @Override
        public void run() {
            doRenderAudioFrame();
        }
    };
    private static class AudioFrameHolder
    {
        private static class AudioFrame {
            public final MediaCodec.BufferInfo info;
            public final byte[] chunk;
            AudioFrame(MediaCodec.BufferInfo i, byte[] c) {
                info = CLMediaCodec.newBufferInfo(i);
                chunk = c;
            }
        }
        private int mCapacity = 0;
        private int mDataLength = 0;
        private Queue<AudioFrame> mAudioFrameQueue = new LinkedList<>();
        private Lock mLock  = new ReentrantLock();
        private final Condition mNotFullCond = mLock.newCondition();
        private final Condition mNotEmptyCond = mLock.newCondition();

        AudioFrameHolder(int capacity) {
            mCapacity = capacity;
        }

        boolean add(MediaCodec.BufferInfo info, byte[] chunk) {
            mLock.lock();
            try {
                // The holder blocks on bytes, not on frame count, so a single frame larger than
                // the capacity is still accepted when the holder is empty.
                while (mDataLength >= mCapacity) {
                    mNotFullCond.await();
                }
                mAudioFrameQueue.add(new AudioFrame(info, chunk));
                // The size comes from info.size, not from chunk.length. poll() subtracts the same
                // value, which keeps mDataLength balanced.
                mDataLength += info.size;
                mNotEmptyCond.signal();
                return true;
            } catch (InterruptedException e) {
                e.printStackTrace();
                return false;
            } finally {
                mLock.unlock();
            }
        }

        void changeCapapcity(int capacity) {
            mLock.lock();
            try {
                mCapacity = capacity;
                // Pending frames are dropped without signalling mNotFullCond. A producer blocked
                // in add() wakes only on a later signal.
                mAudioFrameQueue.clear();
                mDataLength = 0;
            } finally {
                mLock.unlock();
            }
        }

        void clear() {
            mLock.lock();
            try {
                mAudioFrameQueue.clear();
                mDataLength = 0;
                // A single signal wakes one blocked add(). This matches the one producer thread
                // feeding render().
                mNotFullCond.signal();
            } finally {
                mLock.unlock();
            }

        }

        byte[] poll(MediaCodec.BufferInfo outInfo) {
            mLock.lock();
            try {
                // An empty queue returns at once rather than waiting. This is so a render task
                // that runs after clear() or changeCapapcity() finds nothing and exits without
                // blocking.
                if (mAudioFrameQueue.size() <= 0) {
                    return null;
                }
                // Waiting happens only when frames are queued with a total size of zero. A
                // zero-size frame still gets returned once the loop ends.
                while (mDataLength == 0) {
                    mNotEmptyCond.await();
                }
                AudioFrame frame = mAudioFrameQueue.poll();
                outInfo.set(frame.info.offset, frame.info.size, frame.info.presentationTimeUs,
                        frame.info.flags);
                mDataLength -= outInfo.size;
                mNotFullCond.signal();
                return frame.chunk;
            } catch (InterruptedException e) {
                e.printStackTrace();
                return null;
            } finally {
                mLock.unlock();
            }
        }
    }

    private final MediaCodec.BufferInfo mBufferInfo;
    private final AudioFrameHolder mAudioFrameHolder;
    private final int mStreamType;
    private final boolean mVideoStreamReady;

    private AudioTrack mAudioTrack = null;

    private CLMediaTransformer mPostProcessor;
    private final int mEncodeFormat = AudioFormat.ENCODING_PCM_16BIT;

    private int mFrameSize = 0;
    private int mSampleRate = 0;
    private long mNumBufferedFramesSinceLastFlush = 0;
    private long mLastBufferedTimeUs = -1;
    private long mNumPlayedFramesSinceLastFlush = 0;

    private final Handler mUpdatePosHandler;
    private final int mPositionUpdateDuration = 50;

    static final float BUFFER_DURATION_LARGE_IN_SEC = 1.0f;
    static final float BUFFER_DURATION_SMALL_IN_SEC = 0.1f;

    private long mLatencyUs = 0;
    private long mPinnedTimeUs = -1;
    private long mPositionTimeMediaUs = -1;
    private long mPositionTimeRealUs = -1;
    private boolean mSeeking = false;
    private long mSeekTimeUs = -1;
    private long mStartSeekingTime;

    /**
     * Configure renderer into manual rendering mode.
     *
     * @param streamType    the type of stream that the internal AudioTrack when it is created.
     * @param videoStreamReady if true, renderer will use small buffer in render.
     */
    AudioRenderer(int streamType, boolean videoStreamReady) {
        mExService = Executors.newScheduledThreadPool(1);
        mBufferInfo = new MediaCodec.BufferInfo();
        mAudioFrameHolder = new AudioFrameHolder(DEFAULT_CAPACITY);
        mStreamType = streamType;
        mVideoStreamReady = videoStreamReady;

        HandlerThread thread = new HandlerThread("AudioRenderer.UpdatePosThread");
        thread.start();
        mUpdatePosHandler = new Handler(thread.getLooper());
    }

    /**
     * Write chunk data to AudioTrack in Runnable to reduce AT block time. AT sync
     * but MediaCodec async mode cannot happen orderly. If data in an audio sample
     * needs multiple time to write in double buffer mode, current render data will
     * spoil next AT write data. Finally, data mess will occur.
     */
    private void doRenderAudioFrame() {
        byte[] chunk = mAudioFrameHolder.poll(mBufferInfo);
        if (chunk == null)
            return;
        AudioTrack track;
        synchronized (this) {
            track = mAudioTrack;
        }
        if (track == null)
            return;
        if (mBufferInfo.size > 0) {
            // Once the track has been paused or stopped, the chunk is already taken from the
            // holder and is dropped without being written.
            if (track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                Log.d(TAG, "[render] AudioTrack not in PLAYSTATE_PLAYING");
                return;
            }
            if (mPostProcessor != null) {
                synchronized (this) {
                    if (mPostProcessor != null)
                        mPostProcessor.process(mBufferInfo,
                                               ByteBuffer.wrap(chunk),
                                               null,
                                               null);
                }
            }

            //Write data to AudioTrack.
            int result = track.write(chunk, 0, chunk.length);
            if (result < 0) {
                track.flush();
                Log.d(TAG, "[render] write error: " + result);
            }
            synchronized (this) {
                // A seek started, or the track was replaced, while this chunk was being written, so
                // the position fields must stay on their baseline and not be moved by stale data.
                if (mSeeking || mAudioTrack != track)
                    return;
                // Frames are whole samples across all channels. For stereo 16-bit, mFrameSize is
                // 4, so a 4096-byte chunk counts as 1024 frames.
                mNumBufferedFramesSinceLastFlush += (chunk.length / mFrameSize);
                mLastBufferedTimeUs = CLUtility.monotonicTimeUS();
                mPositionTimeMediaUs = mBufferInfo.presentationTimeUs;
                // Media time has been advanced by one chunk beyond the buffered frame count, so
                // real time runs a chunk ahead of the frames already counted.
                mPositionTimeRealUs = 1000000 *
                        (mNumBufferedFramesSinceLastFlush + chunk.length / mFrameSize)/
                        mSampleRate;
                // Latency is the audio written but not yet reported played. For example, 48000
                // buffered minus 43200 played at 48000 Hz gives 100000 us still queued in the
                // track.
                mLatencyUs = 1000000 * (mNumBufferedFramesSinceLastFlush - mNumPlayedFramesSinceLastFlush)/
                        mSampleRate;
                mSeekTimeUs = -1;
            }
            if (DEBUG)
                dump();
        }
    }

    /**
     * Clear all configurations.
     */
    private synchronized void reset() {
        if (mAudioTrack != null) {
            mAudioTrack.stop();
            mAudioTrack.release();
            mAudioTrack = null;
        }
        if (mPostProcessor != null) {
            mPostProcessor.release();
            mPostProcessor = null;
        }
        mFrameSize = 0;
        mSampleRate = 0;
        mSeeking = false;
        mSeekTimeUs = -1;
        flush();
    }

    /**
     * Log inner cached properties.
     */
    private void dump() {
        Log.v(TAG, "[render] mNumBufferedFrames: " + mNumBufferedFramesSinceLastFlush);
        Log.v(TAG, "[render] mLastBufferedTimeUs: " + mLastBufferedTimeUs);
        Log.v(TAG, "[render] mNumPlayedFrames: " + mNumPlayedFramesSinceLastFlush);
        Log.v(TAG, "[render] mLatencyUS: " + mLatencyUs);
        Log.v(TAG, "[render] mPositionTimeMediaUs: " + mPositionTimeMediaUs);
        Log.v(TAG, "[render] mPositionTimeRealUs: " + mPositionTimeRealUs);
    }

    /**
     * Clear cached audio data.
     */
    private synchronized void flush() {
        flushAudioTrack();
        //Renderer property reset;
        mAudioFrameHolder.clear();
        mNumBufferedFramesSinceLastFlush = 0;
        mLastBufferedTimeUs = -1;
        mNumPlayedFramesSinceLastFlush = 0;
        mLatencyUs = 0;
        mPinnedTimeUs = -1;
        mPositionTimeMediaUs = -1;
        mPositionTimeRealUs = -1;
    }

    private synchronized void flushAudioTrack() {
        if (mAudioTrack == null) {
            return;
        }
        // When a video stream is present the track is stopped, otherwise only paused. In both
        // cases flush() follows to discard the data it holds.
        if (mVideoStreamReady) {
            mAudioTrack.stop();
        } else {
            mAudioTrack.pause();
        }
        //Audio engine will keep buffered data after pause/stop, which will corrupt the time
        //all audio data is played.
        mAudioTrack.flush();
        //Need to reset the listener after flush to update correct playback frames.
        mAudioTrack.setPlaybackPositionUpdateListener(this, mUpdatePosHandler);
        // The period is a frame count, sample rate / 50, so one notification arrives about every
        // 20 ms.
        mAudioTrack.setPositionNotificationPeriod(mSampleRate /mPositionUpdateDuration);

    }
    private long getRealTimeOffset() {
        long ret = 0;
        if (mLastBufferedTimeUs >= 0) {
            // While paused, the pinned time freezes the elapsed offset so the position stops
            // advancing.
            ret = (mPinnedTimeUs >= 0
                    ? mPinnedTimeUs
                    : CLUtility.monotonicTimeUS()) - mLastBufferedTimeUs;
        } else if (mSeekTimeUs >= 0) {
            // Take seek time as baseline to ignore unreliable media time.
            ret = CLUtility.monotonicTimeUS() - mStartSeekingTime;
        }
        return ret;
    }

    public synchronized void finishSeeking() {
        mSeeking = false;
    }

    public synchronized void finishSeekingAndStart() {
        finishSeeking();
        start();
    }

    /**
     * Get the buffered media time in AudioTrack.
     *
     * @return media time in us that can play now.
     */
    @Override
    public synchronized long getCurrentPosition() {
        // Correct media time by estimate how many data already play out since last update of media time.
        return getMediaTimeUs() - mLatencyUs + getRealTimeOffset();
    }

    public synchronized long getMediaTimeUs() {
        long mediaTimeUs = 0;

        // Both fields are -1 after a flush. Until a chunk is written after the seek, the seek
        // target stands in, and otherwise the result is 0.
        if (mPositionTimeMediaUs >= 0 && mPositionTimeRealUs >= 0) {
            mediaTimeUs = mPositionTimeMediaUs;
        } else if (mSeekTimeUs >= 0) {
            mediaTimeUs = mSeekTimeUs;
        }
        return mediaTimeUs;
    }

    /**
     * Acquire interface of internal postProcessor or throw exception.
     *
     * @param clazz Internal interface of postProcessor.
     * @param <T>   Interface type.
     * @return Internal interface of postProcessor.
     * @throws RuntimeException Something wrong.
     */
    public synchronized <T> T getPostProcessorInterface(Class<T> clazz) {
        T obj;
        if (mPostProcessor == null) {
            throw new RuntimeException(new IllegalStateException("PostProcessor is not available"));
        }
        obj = mPostProcessor.getExtraInterface(clazz);
        return obj;
    }

    public int getRate() throws IllegalStateException {
        if (mAudioTrack == null) {
            throw new IllegalStateException();
        }
        int sampleRate = mAudioTrack.getSampleRate();
        int playbackRate = mAudioTrack.getPlaybackRate();
        // The result is the speed times 1000. For example, 66150 * 1000 / 44100 gives 1500.
        int rate1000x = playbackRate * 1000 / sampleRate;
        Log.d(TAG, "getRate() sampleRate: " + sampleRate + ", playbackRate: " + playbackRate);
        return rate1000x;
    }

    public int[] getRateChangeCaps() throws IllegalStateException {
        if (mAudioTrack == null) {
            throw new IllegalStateException();
        }
        // The bounds are in the same 1000x units as setRate, that is 0.1x to 2x.
        return new int[] {100, 2000};
    }

    /**
     * AudioEqualizer procedure. Users can modify the configurations in runtime.
     *
     * @param format Desired output format. Any existing postProcessor is released and recreated.
     */
    public synchronized void initPostProcessor(MediaFormat format) {
        try {
            if (mPostProcessor != null) {
                mPostProcessor.release();
            }
            // On any failure the post processor is left null, and rendering then writes the audio
            // unprocessed.
            mPostProcessor = CLMediaTransformer.create(CLMediaTransformer.TransformerModule.CL_AUDIO_EQUALIZER, format);
        } catch (Throwable e) {
            mPostProcessor = null;
        }
    }

    @Override
    public void onMarkerReached(AudioTrack audioTrack) {
    }

    @Override
    public void onPeriodicNotification(AudioTrack track) {
        synchronized (this) {
            // Each notification marks one period of frames as played. At 48000 Hz that is 960
            // frames, matching the period set with setPositionNotificationPeriod.
            mNumPlayedFramesSinceLastFlush += (mSampleRate / mPositionUpdateDuration);
        }
        if (DEBUG)
            dump();
    }

    /**
     * Pause AudioTrack playback and clear audio data in PCM layer and AudioTrack layer.
     */
    public synchronized void pause() {
        Log.d(TAG, "stop in");
        long positionUs = getCurrentPosition();
        //AudioTrack cache data will increase playback time after play resume. So have to clear them in this level.
        flush();
        // The position is pinned after flush(), because flush() resets mPinnedTimeUs to -1.
        mPinnedTimeUs = CLUtility.monotonicTimeUS();
        mPositionTimeMediaUs = positionUs;
        mPositionTimeRealUs = 0;
        mLastBufferedTimeUs = mPinnedTimeUs;
        Log.d(TAG, "stop out");
    }

    public synchronized void release() {
        Log.d(TAG, "release in");
        reset();
        mExService.shutdown();
        mUpdatePosHandler.getLooper().quit();
        Log.d(TAG, "release out");
    }

    /**
     * Add data to pending queue and as the render Runnable resource.
     * Add will block when pending size > capacity, but it will not block when pending data finished drain.
     *
     * @param info AudioData information.
     * @param buf  Raw audio data.
     */
    public void render(MediaCodec.BufferInfo info, ByteBuffer buf) {
        // If the pending queue is full, just block and wait.
        int position = buf.position();
        // The audio is copied so the codec buffer can be returned at once. The buffer position is
        // restored so the caller sees it unchanged.
        byte[] data = new byte[info.size];
        buf.get(data);
        buf.position(position);
        mAudioFrameHolder.add(info, data);
        // One render task is submitted per frame. A single-thread pool writes them to the
        // AudioTrack in order.
        mExService.submit(mRenderAudioFrameRunnable);
    }

    @Override
    public synchronized void seekTo(long usec) {
        // Repeating a seek to the same target while still seeking is ignored, so the seek start
        // time is not moved.
        if (mSeeking && mSeekTimeUs == usec) {
            return;
        }
        pause();
        flush();
        mSeeking = true;
        mSeekTimeUs = usec;
        mStartSeekingTime = CLUtility.monotonicTimeUS();
    }

    public void setRate(int rate1000x) throws IllegalStateException, IllegalArgumentException {
        if (mAudioTrack == null) {
            throw new IllegalStateException();
        }
        if (rate1000x == 0) {
            throw new IllegalArgumentException();
        }
        int sampleRate = mAudioTrack.getSampleRate();
        // rate1000x is the speed times 1000. For example, 44100 Hz at 1500 gives a playback rate
        // of 66150 Hz.
        int newRate = (int) ((float)sampleRate * rate1000x / 1000);
        // audioTrack can only support play rate up to 2x speed.
        if (newRate < 1 || newRate > AudioTrack.getNativeOutputSampleRate(mStreamType) * 2) {
            throw new IllegalArgumentException();
        }
        mAudioTrack.setPlaybackRate(newRate);
        Log.d(TAG, "setRate() sampleRate: " + sampleRate + ", newRate: " + newRate);
    }

    public synchronized void start() {
        Log.d(TAG, "start in");
        mAudioTrack.play();
        // Clearing the pin and the last-buffered time makes the position fall back to the media or
        // seek time until new audio is written.
        mPinnedTimeUs = -1;
        mLastBufferedTimeUs = -1;
        Log.d(TAG, "start out");
    }

    /**
     * Prepare for playback.<br>
     * AudioTrack will be recreated on every call.
     * Use start and pause to resume/pause playback.
     *
     * @param format Input format. It can be acquired from audio MediaExtractor or encoder.
     * @param doStart If true, start playback.
     * @return the input format, or null if the AudioTrack cannot be initialized.
     */
    public synchronized MediaFormat InitAudioOutput(MediaFormat format, boolean doStart) {
        reset();

        //maybe set to 16 bits in codec. Fixed it in renderer.
        int encodeFormat = AudioFormat.ENCODING_PCM_16BIT;
        // Output is always 16-bit PCM, so a frame is the channel count times 2 bytes.
        mFrameSize = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) * CLUtility.AudioBytesPerSample(encodeFormat);
        Log.d(TAG, "mFrameSize: " + mFrameSize);

        int channel_mask = 0;
        if (format.containsKey(MediaFormat.KEY_CHANNEL_MASK)) {
            channel_mask = format.getInteger(MediaFormat.KEY_CHANNEL_MASK);
            Log.d(TAG, String.format("Has channel mask: 0x%x", channel_mask));
        }

        // When the format gives no mask, or gives a zero mask, one is derived from the channel
        // count.
        if (channel_mask == 0) {
            channel_mask = CLUtility.AudioChannelOutFromCount(format.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
        }
        mSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int bufSize = 0;
        bufSize = AudioTrack.getMinBufferSize(mSampleRate,
                                              channel_mask,
                                              encodeFormat);
        Log.d(TAG,
              String.format("Format change! AudioTrack min bufSize: %d, outputConfig: 0x%x, sampleRarte: %d channelCount: %d",
                            bufSize,
                            channel_mask,
                            mSampleRate,
                            format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)));

        // Set buffer size to at least the minimum, sized by the desired buffer duration.
        float renderBufferDurationInSeconds = (mVideoStreamReady)? BUFFER_DURATION_SMALL_IN_SEC : BUFFER_DURATION_LARGE_IN_SEC;
        // For example, 48000 Hz stereo with the 0.1 s buffer gives 48000 * 0.1 * 2 * 2 = 19200
        // bytes. The size is then raised to the minimum if that is lower.
        int renderBufferSize = (int)(mSampleRate * renderBufferDurationInSeconds
                                     * format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                                     * 2);//16-bit case
        renderBufferSize = Math.max(renderBufferSize, bufSize);
        Log.d(TAG, "renderBufferSize:" + renderBufferSize);
        if (DEBUG) {
            Log.d(TAG, "streamType: " + mStreamType + ", sampleRate: " + mSampleRate
                       + ", channelMask: " + channel_mask / 4
                       + ", encodeFormat: " + encodeFormat
                       + ", renderBufferSize: " + renderBufferSize
                       + ", AudioTrack.MODE_STREAM: " + AudioTrack.MODE_STREAM);
        }
        mAudioTrack = new AudioTrack(mStreamType,
                                     mSampleRate,
                                     channel_mask,
                                     encodeFormat,
                                     renderBufferSize,
                                     AudioTrack.MODE_STREAM);
        // A track that fails to initialize is released here, leaving the renderer without a track.
        // start() would then fail on the null track.
        if (mAudioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
            mAudioTrack.release();
            mAudioTrack = null;
            return null;
        }

        initPostProcessor(format);

        mAudioTrack.setPlaybackPositionUpdateListener(this, mUpdatePosHandler);
        mAudioTrack.setPositionNotificationPeriod(mSampleRate / mPositionUpdateDuration);
        // Changing capacity also clears pending frames.
        mAudioFrameHolder.changeCapapcity(bufSize * 2);
        if (doStart) {
            mAudioTrack.play();
        }
        return format;
    }
}
