/*
 * Decodes one video track of a media source and turns decoded frames into bitmaps. The constructor
 * opens an extractor and keeps the video tracks that have a positive duration. start(index)
 * selects one of those tracks, creates the decoder and, when it chooses to, a hardware scaler
 * whose surface receives the output. getBitmap(timeUs) goes through getFrame and _getFrame, which
 * either keep decoding from the current position, seek and flush, or go to the end of the stream;
 * next() feeds samples in and takes one output buffer out. Only one output buffer is held at a
 * time, in mCurrentBuffer, and the next call releases it. start() must come before any frame
 * access, and release() frees everything.
 */
package com.torletro.media.video;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;
import android.util.SparseArray;
import android.view.Surface;

import com.torletro.media.CLMediaCodec;
import com.torletro.media.CLMediaExtractor;
import com.torletro.media.CLMediaFormat;
import com.torletro.media.DataSource;
import com.torletro.media.utility.Bitmaps;

import java.nio.ByteBuffer;

/**
 * A video frame fetcher. Decodes the frames of a video track and converts them
 * into bitmaps through getFrame() / next() / getBitmap().
 */
public final class VideoFrameFetcher
{
    /**
     * Thrown by next() after MAX_ATTEMPT_TO_DECODE_TIMES dequeue attempts, each waiting up to 500
     * ms, return no frame. fetchLastWithRetry catches it once to retry near the end of the stream.
     */
    public static class DecoderTimeoutException extends RuntimeException
    {
    }

    /**
     * Each constant carries an extractor seek mode. _getFrame never passes CLOSEST's value 4 to
     * the extractor: it turns CLOSEST into a PREVIOUS_SYNC seek followed by decoding forward, or
     * into CLOSEST_SYNC at time 0 and near the end.
     */
    public enum SeekTo
    {
        /**
         * Seek to the nearest video frame prior to the requested time.
         */
        PREVIOUS_SYNC(MediaExtractor.SEEK_TO_PREVIOUS_SYNC),

        /**
         * Seek to the nearest video frame subsequent to the requested time.
         */
        NEXT_SYNC(MediaExtractor.SEEK_TO_NEXT_SYNC),

        /**
         * Seek to the nearest video frame to the requested time.
         */
        CLOSEST_SYNC(MediaExtractor.SEEK_TO_CLOSEST_SYNC),

        /**
         * Perform advanced search to locate the nearest video frame to the requested time.
         */
        CLOSEST(4);

        private final int mNativeValue;

        SeekTo(int nativeValue)
        {
            mNativeValue = nativeValue;
        }
    }

    public static class Builder
    {
        private final DataSource mDataSource;
        /**
         * Both limits default to Integer.MAX_VALUE, so initScaler keeps the decoded size unless
         * maxWidth or maxHeight is set.
         */
        private int mMaxWidth = Integer.MAX_VALUE;
        private int mMaxHeight = Integer.MAX_VALUE;
        private Bitmap.Config mBitmapConfig = Bitmap.Config.ARGB_8888;
        private boolean mUseSoftwareDecoder;
        private boolean mPreferHardwareScaler;

        public Builder(DataSource dataSource)
        {
            mDataSource = dataSource;
        }

        public Builder(String path)
        {
            this(new DataSource.DataSourceBuilder(path).build());
        }

        public VideoFrameFetcher build() throws java.io.IOException
        {
            return new VideoFrameFetcher(this);
        }

        /**
         * Only ARGB_8888 and RGB_565 are accepted; a null argument throws NullPointerException
         * from the switch on the enum.
         */
        public Builder colorDepth(Bitmap.Config colorDepth)
        {
            switch (colorDepth)
            {
                case ARGB_8888:
                case RGB_565:
                    mBitmapConfig = colorDepth;
                    break;
                default:
                    throw new IllegalArgumentException(colorDepth + " is unsupported.");
            }
            return this;
        }

        public Builder maxHeight(int maxHeight)
        {
            mMaxHeight = maxHeight;
            return this;
        }

        public Builder maxWidth(int maxWidth)
        {
            mMaxWidth = maxWidth;
            return this;
        }

        /**
         * start() reads this flag and then uses the hardware scaler whenever the decoder can
         * render to a surface.
         */
        Builder preferHardwareScaler()
        {
            mPreferHardwareScaler = true;
            return this;
        }

        public Builder withSoftwareDecoder()
        {
            mUseSoftwareDecoder = true;
            return this;
        }
    }

    /**
     * OK and FAILED make the caller flush the decoder. SKIPPED leaves the extractor just after the
     * last queued sample, so the decoder keeps its state.
     */
    private enum SeekResult
    {
        OK,
        FAILED,
        SKIPPED
    }

    private static final boolean DEBUG = false;
    private static final String TAG = "VideoFrameFetcher";

    /**
     * Eight attempts of 500 ms each mean next() waits about 4 s with no output before it gives up.
     */
    private static final int MAX_ATTEMPT_TO_DECODE_TIMES = 8;
    /**
     * All the time thresholds below are in microseconds: 10 s near the start, 15 s near the end, 1
     * s and 0.2 s for skipping a seek, and 1 s per step back from the end.
     */
    private static final long NEAR_START_THRESHOLD = 10000000L;
    private static final long NEAR_EOS_THRESHOLD = 15000000L;
    private static final long SKIP_SEEK_THRESHOLD = 1000000L;
    private static final long SKIP_CLOSEST_SEEK_THRESHOLD = 200000L;
    private static final long TRY_SEEK_TO_END_STEP = 1000000L;

    // Requests closer than this to the duration are treated as end of stream
    private final static long EOS_THRESHOLD = 1000L;

    private final Bitmap.Config mBitmapConfig;
    private final int mMaxWidth;
    private final int mMaxHeight;
    private final boolean mUseSoftwareDecoder;
    private final boolean mPreferHardwareScaler;
    /**
     * Keys are the extractor's track indices; public index arguments are positions in this array
     * and are converted with keyAt.
     */
    private final SparseArray<MediaFormat> mTracks = new SparseArray<>();
    /**
     * Stays -1 until start() succeeds; start() checks it to refuse a second call.
     */
    private int mActiveTrack = -1;
    private int mRotation;
    /**
     * Set when dequeueing output throws; release() then skips stop().
     */
    private boolean mDequeueOutputError = false;
    /**
     * Cleared once a seek inside the stream finds no sample. From then on seekTo only continues
     * forward or restarts from time 0.
     */
    private boolean mSeekable = true;

    private CLMediaExtractor mExtractor;
    private CLMediaCodec mDecoder;

    // Input timestamp of the last sample queued to the decoder.
    // Note that it may differ from the output (presentationTimeUs) of
    // MediaCodec.dequeueOutputBuffer() when B-frames are used.
    private long mCurrentInputPTS = -1;

    /**
     * Holds the decoder output buffer of the latest frame until releaseOutputBuffer or getBitmap
     * hands it on.
     */
    private BufferHolder<ByteBuffer> mCurrentBuffer;
    private boolean mSignaledEOS;
    private boolean mOutputEOS;
    private Scaler mScaler;
    private HardwareScalar mHwScaler;
    private FrameInfo mCurrentFrameInfo;
    private long mDuration;
    /**
     * Sample time where the most recent successful seek landed; seekTo and fetchLastWithRetry use
     * it as a fallback position.
     */
    private long mLastSoughtPTS;
    private Bitmaps.Transformer mTransformer;
    private Paint mPaint;

    private FrameInfo _getFrame(long timeUs, SeekTo seekTo)
    {
        // True only for a non-negative time at least 1 ms before the duration. For example, with a
        // duration of 60,000,000 a request of 59,999,500 gives 60,000,500, which is not below the
        // duration, so the frame comes from the end of the stream.
        boolean skipClosestSeek = (timeUs >= 0 && timeUs + EOS_THRESHOLD < mDuration);
        if (seekTo == SeekTo.CLOSEST)
        {
            // Time 0 and times at the end skip the frame-accurate path and fall back to
            // CLOSEST_SYNC.
            if (skipClosestSeek && timeUs > 0)
            {
                // skip to closest frame
                return getAccurateFrame(timeUs);
            }
            seekTo = SeekTo.CLOSEST_SYNC;
        }

        SeekTo effectiveSeekTo;
        if (skipClosestSeek)
            if (timeUs == 0 && seekTo == SeekTo.PREVIOUS_SYNC)
                effectiveSeekTo = SeekTo.CLOSEST_SYNC;
            else
                effectiveSeekTo = seekTo;
        else
            effectiveSeekTo = SeekTo.CLOSEST_SYNC;

        SeekResult seekResult;
        if (skipClosestSeek)
            seekResult = seekTo(timeUs, effectiveSeekTo.mNativeValue);
        else
            seekResult = seekToEOS();

        // A SKIPPED seek keeps the queued input and the decoded frames. A FAILED seek still
        // flushes before it throws.
        if (seekResult != SeekResult.SKIPPED)
            flushForSeeking();

        if (seekResult == SeekResult.FAILED)
            throw new IllegalArgumentException("Could not seek to " + timeUs);

        // Inside the stream, one next() gives the first frame after the seek. At the end, the
        // decoder runs until output EOS and the final frame is returned.
        return skipClosestSeek ? next() : fetchLastWithRetry();
    }

    private CLMediaExtractor createExtractor(DataSource dataSource) throws java.io.IOException
    {
        CLMediaExtractor extractor = null;
        // Any Throwable from the first extractor, including parseTracks finding no video track,
        // triggers a second attempt with the native extractor. A failure there propagates.
        try
        {
            extractor = CLMediaExtractor.createExtras(dataSource);
            parseTracks(extractor);
        } catch (Throwable tr)
        {
            if (extractor != null)
                extractor.release();
            extractor = CLMediaExtractor.createNative(dataSource);
            parseTracks(extractor);
        }
        return extractor;
    }

    private void ensureStarted()
    {
        if (mDecoder == null)
            throw new IllegalStateException("VideoFrameFetcher is not started.");
    }

    private FrameInfo fetchLast()
    {
        FrameInfo frameInfo;
        // Each next() releases the previous buffer, so only the final frame's buffer is still held
        // when the loop ends on output EOS.
        do
        {
            frameInfo = next();
        } while (!mOutputEOS);
        return frameInfo;
    }

    /**
     * Retry if decoder timeout occurred while seeking to end of stream.
     */
    private FrameInfo fetchLastWithRetry()
    {
        try
        {
            return fetchLast();
        } catch (DecoderTimeoutException tr)
        {
            // A retry happens only when the last seek landed past time 0 and the extractor has no
            // samples left; otherwise the timeout propagates.
            if (mLastSoughtPTS <= 0 || !isInputAtEOS())
                throw tr;
            try
            {
                // seekToEOS runs first and updates mLastSoughtPTS, so the second seek goes to the
                // sync sample before the one it found. The decoder is flushed whether or not this
                // works, and a second timeout propagates.
                if (seekToEOS() != SeekResult.OK || seekTo(mLastSoughtPTS - 1, MediaExtractor.SEEK_TO_PREVIOUS_SYNC) != SeekResult.OK)
                    throw tr;
            } finally
            {
                flushForSeeking();
            }
            return fetchLast();
        }
    }

    private void fillDecoderInput()
    {
        // Once the EOS flag has been queued, no more input is read until flushForSeeking clears
        // mSignaledEOS.
        if (mSignaledEOS)
            return;
        int flags;
        int index, size;
        ByteBuffer buffer;
        boolean advanced;
        int trackIndex;
        while (!mSignaledEOS)
        {
            // A zero timeout queues only as many samples as there are free input buffers right
            // now, without waiting.
            index = mDecoder.dequeueInputBuffer(0);
            if (index < 0)
                break;
            buffer = mDecoder.getInputBuffers()[index];
            size = mExtractor.readSampleData(buffer, 0);
            // Read before advance() so that it holds the time of the sample just copied into the
            // buffer.
            mCurrentInputPTS = mExtractor.getSampleTime();
            flags = 0;
            if ((mExtractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0)
                flags |= MediaCodec.BUFFER_FLAG_SYNC_FRAME;
            advanced = mExtractor.advance();
            trackIndex = mExtractor.getSampleTrackIndex();
            // The EOS flag goes on the last real sample rather than on an empty buffer.
            if (!advanced || trackIndex < 0)
            {
                flags |= MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                mSignaledEOS = true;
            }
            mDecoder.queueInputBuffer(index, 0, size, mCurrentInputPTS, flags);
        }
    }

    private void flushForSeeking()
    {
        mSignaledEOS = false;
        mOutputEOS = false;
        // With -1, seekTo's comparison treats the decoder as empty, so any valid landing returns
        // OK.
        mCurrentInputPTS = -1;
        // The held output buffer is returned first, because flush() makes all indices dequeued
        // earlier invalid.
        releaseOutputBuffer();
        mDecoder.flush();
    }

    private FrameInfo getAccurateFrame(long timeUs)
    {
        // Lands on the sync frame at or before timeUs and then decodes forward. For example, with
        // a sync frame at 4 s and about 33 ms per frame, a request for 5 s decodes about 30
        // frames.
        FrameInfo frameInfo = _getFrame(timeUs, SeekTo.PREVIOUS_SYNC);
        return skipToFrame(frameInfo, timeUs);
    }

    private FrameInfo getFrame(long timeUs, SeekTo seekTo)
    {
        ensureStarted();

        // mCurrentFrameInfo is set only after next() has been called directly, because
        // getBitmap(timeUs, seekTo) clears it in its finally block.
        if (mCurrentFrameInfo != null)
        {
            // Try to avoid unnecessary seeking
            long currentPTS = mCurrentFrameInfo.info.presentationTimeUs;
            // Returns a copy that shares the current BufferInfo and buffer, without decoding.
            if (currentPTS == timeUs)
                return new FrameInfo(mCurrentFrameInfo);
            else if (currentPTS < timeUs)
            {
                // For example, with the current frame at 10,000,000: a CLOSEST_SYNC request for
                // 10,500,000 is only 500,000 ahead and just takes the following frame; a CLOSEST
                // request for 10,150,000 is within 200,000 and decodes forward to it.
                if ((seekTo == SeekTo.PREVIOUS_SYNC || seekTo == SeekTo.CLOSEST_SYNC) && timeUs - currentPTS <= SKIP_SEEK_THRESHOLD)
                    return next();
                else if (seekTo == SeekTo.CLOSEST && currentPTS + SKIP_CLOSEST_SEEK_THRESHOLD >= timeUs)
                    return skipToFrame(mCurrentFrameInfo, timeUs);
            } else if ((seekTo == SeekTo.NEXT_SYNC || seekTo == SeekTo.CLOSEST_SYNC) && currentPTS - timeUs <= SKIP_SEEK_THRESHOLD)
                return next();
        }

        // Any other case seeks.
        return _getFrame(timeUs, seekTo);
    }

    private void initScaler()
    {
        // Runs whenever the decoder reports an output format change.
        MediaFormat format = getOutputFormat();
        int width = format.getInteger(MediaFormat.KEY_WIDTH);
        int height = format.getInteger(MediaFormat.KEY_HEIGHT);
        double ratio = (double) width / height;
        // For 90 or 270 degrees the limits are swapped, because the bitmap is rotated after
        // scaling.
        boolean lengthwise = (mRotation % 180 == 0);
        int maxWidth = lengthwise ? mMaxWidth : mMaxHeight;
        int maxHeight = lengthwise ? mMaxHeight : mMaxWidth;
        int scaledWidth = width, scaledHeight = height;
        // Keeps the aspect ratio. For example, 1920x1080 with limits of 1280x1280 becomes 1280
        // wide and 1280/1.777…=720 high; then the height check leaves it unchanged.
        if (width > maxWidth)
        {
            scaledWidth = maxWidth;
            scaledHeight = (int) Math.round(maxWidth / ratio);
        }
        if (scaledHeight > maxHeight)
        {
            scaledHeight = maxHeight;
            scaledWidth = (int) Math.round(maxHeight * ratio);
        }

        if (mHwScaler != null)
        {
            mHwScaler.getVideoRenderer().onFormatChanged(format);
            mHwScaler.setScaledSize(scaledWidth, scaledHeight);
        } else
        {
            // The software scaler converts from the decoder's color format straight into the
            // bitmap config's format.
            mScaler = SoftwareScaler.getInstance(
                    width, height, format.getInteger(MediaFormat.KEY_COLOR_FORMAT),
                    scaledWidth, scaledHeight, ColorConverter.getBitmapColorFormat(mBitmapConfig));
        }

        // Rotation or a non-ARGB_8888 output from the hardware scaler needs a bitmap transform
        Matrix rotation = null;
        if (mRotation != 0)
        {
            rotation = new Matrix();
            rotation.postRotate(mRotation);
        }
        boolean forceBitmapTransform = mHwScaler != null && mBitmapConfig != Bitmap.Config.ARGB_8888;
        if (rotation != null || forceBitmapTransform)
        {
            mTransformer = Bitmaps.getTransformer(scaledWidth, scaledHeight, rotation);
            mPaint = Bitmaps.getIdealPaint(rotation);
            // Because only ARGB_8888 and RGB_565 can be set, dithering is on only when
            // hardware-scaler output is reduced to RGB_565, not for rotation alone.
            mPaint.setDither(forceBitmapTransform);
        }
    }

    private boolean isInputAtEOS()
    {
        // A negative track index means the extractor has no current sample.
        return mExtractor.getSampleTrackIndex() < 0;
    }

    private boolean isValidTrack(MediaFormat format)
    {
        if (!CLMediaFormat.isVideo(format))
            return false;

        // Video tracks without a duration, or with a zero one, are dropped, because mDuration
        // drives all the end-of-stream logic.
        if (!format.containsKey(MediaFormat.KEY_DURATION))
            return false;

        long duration = format.getLong(MediaFormat.KEY_DURATION);
        return duration > 0;
    }

    private void parseTracks(CLMediaExtractor extractor)
    {
        MediaFormat format;

        for (int i = 0; i < extractor.getTrackCount(); ++i)
        {
            format = extractor.getTrackFormat(i);
            if (isValidTrack(format))
                mTracks.put(i, format);
        }

        // This exception is what makes createExtractor fall back to the native extractor.
        if (mTracks.size() == 0)
            throw new IllegalStateException("Input media does not contain any video track.");
    }

    private void releaseOutputBuffer()
    {
        if (mCurrentBuffer != null)
        {
            mCurrentBuffer.release();
            mCurrentBuffer = null;
        }
        // Clearing the frame info also turns off getFrame's no-seek shortcut.
        mCurrentFrameInfo = null;
    }

    /**
     * Seeks the extractor near the given time. SKIPPED means decoding can go on
     * from the current position without flushing the decoder.
     */
    private SeekResult seekTo(long timeUs, int nativeSeekTo)
    {
        // For content that cannot be seeked: a target less than 15 s ahead of the current frame,
        // or of the last queued input, continues decoding (SKIPPED). Otherwise a target past 10 s
        // fails, and anything else restarts from 0. For example, from 20 s, a request for 30 s is
        // skipped, 40 s fails and 5 s restarts from 0.
        if (!mSeekable && timeUs > 0)
        {
            long currTimeUs;
            if (mCurrentFrameInfo != null)
                currTimeUs = mCurrentFrameInfo.info.presentationTimeUs;
            else
                currTimeUs = mCurrentInputPTS;

            if (timeUs > currTimeUs && timeUs - currTimeUs < NEAR_EOS_THRESHOLD)
                return SeekResult.SKIPPED; // Skip unnecessary seeking

            if (timeUs > NEAR_START_THRESHOLD)
                return SeekResult.FAILED;

            // Seek to the begin of stream
            nativeSeekTo = MediaExtractor.SEEK_TO_CLOSEST_SYNC;
            timeUs = 0;
        }

        mExtractor.seekTo(timeUs, nativeSeekTo);
        long lastPTS = mExtractor.getSampleTime();
        // A seek that lands on no sample below max(10 s, duration − 15 s) marks the content
        // unseekable. For example, with a 60 s duration, a failed seek at 30 s does this, while
        // one at 50 s does not.
        if (lastPTS < 0)
        {
            if (mSeekable && timeUs < Math.max(NEAR_START_THRESHOLD, mDuration - NEAR_EOS_THRESHOLD))
            {
                Log.w(TAG, "Detected unseekable content.");
                mSeekable = false;
            }

            // Fall back to the last sought position, the begin of stream or the end of stream
            if (nativeSeekTo != MediaExtractor.SEEK_TO_NEXT_SYNC && timeUs >= mLastSoughtPTS && timeUs - mLastSoughtPTS < NEAR_EOS_THRESHOLD)
                timeUs = mLastSoughtPTS;
            else if (timeUs > 0 && timeUs <= NEAR_START_THRESHOLD)
                timeUs = 0;
            else if (mSeekable && timeUs + NEAR_EOS_THRESHOLD >= mDuration)
                return seekToEOS();
            else
                return SeekResult.FAILED;

            mExtractor.seekTo(timeUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            lastPTS = mExtractor.getSampleTime();
            if (lastPTS < 0)
                return SeekResult.FAILED;
            nativeSeekTo = MediaExtractor.SEEK_TO_CLOSEST_SYNC;
        }

        mLastSoughtPTS = lastPTS;

        // OK when the landing sample is past everything queued, or when the queued input already
        // reaches the target. Otherwise the target lies past the queued input, and the extractor
        // is moved forward instead of flushing.
        if (lastPTS > mCurrentInputPTS || mCurrentInputPTS >= timeUs)
            return SeekResult.OK;

        // Advance past the last queued sample so decoding can go on without flushing
        long currPTS = lastPTS;
        // Walks forward to the last queued sample. A jump of more than 2 s past it means the
        // timestamps do not line up, so the extractor seeks again to the target and the caller
        // flushes.
        while (currPTS != mCurrentInputPTS)
        {
            if (!mExtractor.advance())
                return SeekResult.FAILED;

            currPTS = mExtractor.getSampleTime();
            if (currPTS < 0)
                return SeekResult.FAILED;

            if (currPTS - mCurrentInputPTS > 2000000L)
            {
                Log.w(TAG, "The timestamp of this extractor is not stable!");
                mExtractor.seekTo(timeUs, nativeSeekTo);
                return isInputAtEOS() ? SeekResult.FAILED : SeekResult.OK;
            }
        }

        // Steps one sample past the last queued one; this is SKIPPED only if a sample is left
        // there.
        if (mExtractor.advance() && !isInputAtEOS())
            return SeekResult.SKIPPED;

        return SeekResult.FAILED;
    }

    private SeekResult seekToEOS()
    {
        long currTimeUs, lastPTS;
        // Probes backwards from the duration in 1 s steps for a sync sample, at most 20 s back.
        // For example, with a duration of 2.5 s it tries 2.5, 1.5, 0.5 and then 0 before failing.
        long rollBackTimeUs = Math.max(mDuration - 20000000L, 0);
        currTimeUs = mDuration;
        while (currTimeUs >= rollBackTimeUs)
        {
            mExtractor.seekTo(currTimeUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            lastPTS = mExtractor.getSampleTime();
            if (lastPTS >= 0 && lastPTS <= mDuration)
            {
                mLastSoughtPTS = lastPTS;
                return SeekResult.OK;
            }

            if (currTimeUs > 0 && currTimeUs < TRY_SEEK_TO_END_STEP)
                currTimeUs = 0;
            else
                currTimeUs -= TRY_SEEK_TO_END_STEP;
        }
        return SeekResult.FAILED;
    }

    private FrameInfo skipToFrame(FrameInfo frameInfo, long timeUs)
    {
        // Returns the given frame unchanged if it is already at or past timeUs; an EOS frame also
        // stops the loop.
        while (frameInfo.info.presentationTimeUs < timeUs && (frameInfo.info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0)
            frameInfo = next();
        return frameInfo;
    }

    public Bitmap getBitmap()
    {
        ByteBuffer inputBuffer;
        Bitmap tmpBitmap, retBitmap;
        // The current frame can be turned into a bitmap only once while a buffer is held.
        if (mCurrentBuffer == null)
            throw new IllegalStateException(
                    "The video frame is unavailable. getBitmap() should be called upon getFrame() or next() returns.");

        inputBuffer = mCurrentBuffer.getBuffer();
        if (mHwScaler != null)
        {
            // The renderer takes over the buffer, so a second getBitmap() for the same frame
            // throws; the software path keeps the buffer held.
            mHwScaler.getVideoRenderer().render(mCurrentBuffer);
            mCurrentBuffer = null;
        }
        tmpBitmap = mScaler.toBitmap(inputBuffer);
        tmpBitmap.setHasAlpha(false);

        if (mTransformer == null)
            return tmpBitmap;

        try
        {
            retBitmap = mTransformer.transform(tmpBitmap, mBitmapConfig, mPaint);
        } finally
        {
            // The intermediate bitmap is recycled even if the transform throws; the caller
            // receives only the transformed one.
            tmpBitmap.recycle();
        }

        return retBitmap;
    }

    /**
     * Return a bitmap from the specified time offset (use {@code SeekTo.CLOSEST_SYNC} seek mode).
     *
     * @param timeUs the time offset in micro-seconds.
     * @return the bitmap of the specified time offset.
     * @throws DecoderTimeoutException if no video frame could be decoded.
     */
    public Bitmap getBitmap(long timeUs)
    {
        return getBitmap(timeUs, SeekTo.CLOSEST_SYNC);
    }

    /**
     * Return a bitmap from the specified time offset using given seek mode.
     *
     * @param timeUs       the time offset in micro-seconds.
     * @param seekTo       the seek mode to use.
     * @return the bitmap of the specified time offset.
     * @throws DecoderTimeoutException if no video frame could be decoded.
     */
    public Bitmap getBitmap(long timeUs, SeekTo seekTo)
    {
        try
        {
            getFrame(timeUs, seekTo);
            return getBitmap();
        } finally
        {
            // Always gives the buffer back to the decoder, so the returned bitmap does not depend
            // on it.
            releaseOutputBuffer();
        }
    }

    public Bitmap.Config getColorDepth()
    {
        return mBitmapConfig;
    }

    /**
     * Return the media duration of current active track.
     */
    public long getDuration()
    {
        ensureStarted();
        return mDuration;
    }

    public MediaFormat getOutputFormat()
    {
        ensureStarted();
        return mDecoder.getOutputFormat();
    }

    public int getRotation()
    {
        ensureStarted();
        return mRotation;
    }

    public Scaler getScaler()
    {
        ensureStarted();
        return mScaler;
    }

    public int getTrackCount()
    {
        return mTracks.size();
    }

    public MediaFormat getTrackFormat()
    {
        ensureStarted();
        // Looks up by the extractor index stored at start(); getTrackFormat(int) instead takes a
        // position in the list of valid tracks.
        return mTracks.get(mActiveTrack);
    }

    public MediaFormat getTrackFormat(int index)
    {
        return mTracks.valueAt(index);
    }

    /**
     * Decode the next frame and return the frame info.
     *
     * @return the frame info of next (n+1) frame.
     * @throws DecoderTimeoutException if no video frame could be decoded.
     * @throws IllegalStateException if end of stream is reached.
     */
    public FrameInfo next()
    {
        // Buffers in FrameInfo objects returned earlier are released here and must not be used
        // afterwards.
        releaseOutputBuffer();
        if (mOutputEOS)
            throw new IllegalStateException("End of stream.");

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int attemptTime = 0;
        while (attemptTime < MAX_ATTEMPT_TO_DECODE_TIMES)
        {
            ++attemptTime;
            // Each attempt refills input and then waits up to 0.5 s for output. A format change or
            // any other negative index uses up one of the eight attempts.
            fillDecoderInput();
            int index;
            try
            {
                index = mDecoder.dequeueOutputBuffer(info, 500000L);
                if (index >= 0)
                {
                    // A frame at or after the last queued input, once the extractor has run out of
                    // samples, is treated as final even if the decoder did not flag it.
                    if (info.presentationTimeUs >= mCurrentInputPTS && isInputAtEOS())
                        info.flags |= MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                    mOutputEOS = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    ByteBuffer buffer = mDecoder.getOutputBuffers()[index];
                    mCurrentBuffer = new CodecBufferHolder(mDecoder, buffer, index);
                    mCurrentFrameInfo = new FrameInfo(info, buffer);
                    return new FrameInfo(mCurrentFrameInfo);
                }
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
                    initScaler();
            } catch (IllegalStateException tr)
            {
                mDequeueOutputError = true;
                throw tr;
            }
        }

        throw new DecoderTimeoutException();
    }

    /**
     * Close the current active track and release decoding resources.
     * This method should be called immediately when no more I/O is needed.
     */
    public void release()
    {
        // Nulling each field makes repeated calls harmless. mActiveTrack stays set, so start()
        // refuses to run again.
        if (mDecoder != null)
        {
            releaseOutputBuffer();
            if (!mDequeueOutputError)
                mDecoder.stop();
            mDecoder.release();
            mDecoder = null;
        }
        if (mExtractor != null)
        {
            mExtractor.release();
            mExtractor = null;
        }
        if (mScaler != null)
        {
            // The hardware scaler is the same object as mScaler, so this one call releases both.
            mScaler.release();
            mScaler = null;
            mHwScaler = null;
        }
    }

    public void start(int index) throws java.io.IOException
    {
        if (mActiveTrack >= 0)
            throw new IllegalStateException("Already started!");

        // index is a position among the valid video tracks, not an extractor track index.
        int trackIndex = mTracks.keyAt(index);
        MediaFormat format = getTrackFormat(index);

        CLMediaCodec decoder = null;
        Surface surface = null;
        try
        {
            mExtractor.selectTrack(trackIndex);
            // A selected track with no sample is rejected before any decoder is created.
            if (isInputAtEOS())
                throw new IllegalArgumentException("No sample in specified track.");

            decoder = CLMediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME), mUseSoftwareDecoder);

            // Use the hardware scaler when the decoder can render to a surface and either
            // it is preferred or the decoder does not output a known color format
            if (decoder.canRenderToInputSurface() && (mPreferHardwareScaler || !decoder.decoderUsingKnownColorFormat()))
            {
                HardwareScalar hwScalar = new HardwareScalar(
                        format.getInteger(MediaFormat.KEY_WIDTH),
                        format.getInteger(MediaFormat.KEY_HEIGHT));
                mHwScaler = hwScalar;
                mScaler = hwScalar;
                surface = hwScalar.getSurface();
            }

            decoder.configure(format, surface, null, 0);
            decoder.start();
        } catch (RuntimeException tr)
        {
            if (decoder != null)
                decoder.release();
            if (mHwScaler != null)
            {
                mScaler.release();
                mScaler = null;
                mHwScaler = null;
            }
            mExtractor.unselectTrack(trackIndex);
            throw tr;
        }

        mDuration = format.getLong(MediaFormat.KEY_DURATION);
        if (format.containsKey("rotation"))
        {
            mRotation = format.getInteger("rotation");
            // Rotations that are not multiples of 90 degrees are ignored, so frames come out
            // unrotated.
            if (mRotation % 90 != 0)
            {
                Log.w(TAG, "Rotate the video by " + mRotation + " degrees is unsupported.");
                mRotation = 0;
            }
        }

        mActiveTrack = trackIndex;
        // Assigned last, so ensureStarted() keeps failing until every other field is ready.
        mDecoder = decoder;
    }

    private VideoFrameFetcher(Builder builder) throws java.io.IOException
    {
        mMaxWidth = builder.mMaxWidth;
        mMaxHeight = builder.mMaxHeight;
        mBitmapConfig = builder.mBitmapConfig;
        mUseSoftwareDecoder = builder.mUseSoftwareDecoder;
        mPreferHardwareScaler = builder.mPreferHardwareScaler;
        // Opens the source and lists its tracks right away, so building fails when there is no
        // video track.
        mExtractor = createExtractor(builder.mDataSource);
    }

    /**
     * The copy constructor is shallow: copies share the BufferInfo and the ByteBuffer with the
     * frame held by the fetcher.
     */
    private static class FrameInfo
    {
        public final MediaCodec.BufferInfo info;
        public final ByteBuffer buffer;

        FrameInfo(MediaCodec.BufferInfo info, ByteBuffer buffer)
        {
            this.info = info;
            this.buffer = buffer;
        }

        FrameInfo(FrameInfo obj)
        {
            info = obj.info;
            buffer = obj.buffer;
        }
    }
}
