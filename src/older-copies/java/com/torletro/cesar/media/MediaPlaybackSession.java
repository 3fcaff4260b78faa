package com.torletro.cesar.media;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;

import com.torletro.cesar.renderengine.ErrorHandler;
import com.torletro.cesar.util.FrameRequestOptions;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.InvalidParameterException;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class MediaPlaybackSession {

    // debug configurations

    private static final boolean DEBUG_LOG = false;
    private static final boolean DEBUG_LOG_TIMING = false;
    private static final boolean DEBUG_LOG_BUFFER = false;

    // common constants

    private static final String TAG = "MediaPlaybackSession";

    /**
     * The plain timeouts bound each single codec dequeue call; the _MANUALLY ones bound a whole
     * streak of failed dequeues in wall time (10 s for input, 2 s for output), after which the
     * media is marked unsupported and an IOException is thrown.
     */
    private static final long DEQUEUE_INPUT_BUFFER_TIMEOUT_US = 1000L;
    private static final long DEQUEUE_INPUT_BUFFER_TIMEOUT_US_MANUALLY = 10 * 1000000L;
    private static final long DEQUEUE_OUTPUT_BUFFER_TIMEOUT_US = 2000L;
    private static final long DEQUEUE_OUTPUT_BUFFER_TIMEOUT_US_MANUALLY = 2 * 1000000L;

    /**
     * Frame spacing in microseconds used until dropFramesTo measures a real interval between two
     * decoded frames; nextFrame and getFrameStatus read the current value.
     */
    private static final long DEFAULT_FRAME_INTERVAL_US = 33333L;

    /**
     * Microsecond distance from the last decoded time within which decoding forward is chosen over
     * seeking; the constructor picks one: 2 s for production mode or speed up to 2.0, 4 s for
     * speeds above 2.0 up to 4.0, and 1 s above 4.0.
     */
    private static final long FRAME_DROP_THRESHOLD      = 2000000L;
    private static final long FRAME_DROP_THRESHOLD_8X   = 1000000L;
    private static final long FRAME_DROP_THRESHOLD_4X   = 4000000L;
    private static final long FRAME_IN_QUEUE            = 32;

    /**
     * After the extractor reaches EOS, the number of empty output polls tolerated before the
     * decoder is treated as at EOS even though no EOS flag came out.
     */
    private static final int EOS_WAITING_BOUND = 20;

    /**
     * Action chosen by getFrameStatus for requestFrame: keep the current frame, decode forward,
     * seek then decode forward, seek and take the first decoded frame, or step one frame interval.
     */
    private enum FrameStatus {
        Normal, DropFrame, SeekDropFrame, SeekToSync, NextFrame,
    }

    /**
     * Outcome of queueInputBuffer; decodeSample stops before polling output only for
     * UNSUPPORTED_MEDIA.
     */
    private enum QueueInputBufferState {
        UNSUPPORTED_MEDIA, TRY_LATER, REACH_EOS, SUCCESS,
    };

    /**
     * Sentinel for an unknown time and for "no timeout streak running" in the timeout start
     * stamps.
     */
    private final static long INVALID_PTS = -1L;

    // shared by both audio and video

    private final MediaType mMediaType; // audio or video
    /**
     * Passed to MediaSource to pick the track and shown in every log prefix.
     */
    private final String mMimePrefix; // "audio/" or "video/"

    private final String mMediaPath;
    /**
     * Mark-in is where addSink starts the source and pre-decodes preview video to; in high-speed
     * mode frames after mark-out are discarded and end the stream. Both may change through
     * updateMarkInOut.
     */
    private long mMarkInTimeUs;
    private long mMarkOutTimeUs;
    /**
     * Final and fixed at 0, so getAudioBitDepth returns 0 for every session.
     */
    private final int mAudioBitDepth = 0;

    private MediaSource mSource;

    private MediaDecoder mDecoder;

    /**
     * Audio layout, filled when the decoder reports an output format; seekToAudioSample uses rate
     * and byte size to turn a time gap into a byte offset. Bytes per sample stays at the default
     * of 4 unless raw audio declared a bit width.
     */
    private int mChannelCount = 0;
    private int mSampleRate = 0;
    private int mBytesPerSample = DEFAULT_BYTE_PER_SAMPLE;
    /**
     * Bit width read from a raw audio track's format in addSink; -1 means none was declared.
     */
    private int mForceBitsPerSample = -1;

    private MediaSinkBase mSink; // TODO: use weak reference
    /**
     * Set in addSink from the cancel flag after the decoder starts; when false, kept video frames
     * are not rendered on release and their output buffer index stays on the sample.
     */
    private boolean mDecodingOnSurface;

    /**
     * Measured spacing between the two most recent decoded frames, updated in dropFramesTo and
     * scaled by speed in nextFrame.
     */
    private long mInputFrameIntervalUs = DEFAULT_FRAME_INTERVAL_US;

    /**
     * Set only when an input or output dequeue streak exceeds its timeout; nothing in this class
     * clears it, so later queue and dequeue calls return at once.
     */
    private boolean mUnsupportedMedia = false;

    /**
     * The current frame handed to the sink; for video it may still own a codec output buffer, so
     * it is released before being replaced.
     */
    private MediaSample mLatestDecodedMediaSample = MediaSample.InvalidSample;
    /**
     * Lookahead frame that dropFramesTo decoded past the requested window; it is reused by the
     * next dropFramesTo call instead of decoding again, and seekTo clears it.
     */
    private MediaSample mNextMediaSample = MediaSample.InvalidSample;

    // For dequeueInputBuffer, dequeueOutputBuffer() timeout exception.
    private long mTryDequeueInputBufferStartTimeOutUs = -1L;
    /**
     * Microsecond timestamps of the first failed dequeue in the current streak; each is reset to
     * INVALID_PTS on a successful dequeue, cancellation, seek or high-speed mark update.
     */
    private long mTryDequeueOutputBufferStartTimeOutUs = -1L;

    //For audio fast seek and normal mode play
    @Deprecated
    private long mLastPresentationTimeUs = INVALID_PTS;
    @Deprecated
    private boolean mIsLastFastSeek = false;

    /**
     * Presentation time last rendered to the surface, so releasing the same frame again does not
     * render or wait twice.
     */
    private long mLastRenderTimeUs = INVALID_PTS;

    // EOS state of the extractor and of the decoder.
    private boolean mIsExtractorEOS = false;
    /**
     * Extractor EOS means the source ran out and an EOS input buffer was queued; decoder EOS comes
     * from the EOS output flag, the waiting count, or a high-speed frame past mark-out. seekTo
     * clears both.
     */
    private boolean mIsDecoderEOS = false;
    private int mEOSWaitingCount = 0;

    //For decoding monitoring
    private long mLastDecodedTimeUs = INVALID_PTS;
    //Fast preview mode
    private final boolean mProductionMode; //HQ
    /**
     * True only outside production mode with speed above 2.0; it routes getFrameStatus to the
     * high-speed rules and enables the mark-out cut.
     */
    private final boolean mHighSpeedMode;
    private final double mSpeed;
    private final long mFrameDropThreshold;


    /**
     * Normal-speed session; delegates with speed 1.0.
     */
    MediaPlaybackSession(String path, long markInTimeUs, long markOutTimeUs, MediaType mediaType, boolean productionMode)
            throws IOException
    {
        this(path, markInTimeUs, markOutTimeUs, mediaType, productionMode, 1.0);
    }
    /**
     * Only records settings; nothing is opened until addSink. A media type other than VIDEO or
     * AUDIO makes it throw IOException.
     */
    MediaPlaybackSession(String path, long markInTimeUs, long markOutTimeUs, MediaType mediaType, boolean productionMode, double speed)
            throws IOException
    {
        mMediaPath = path;
        mMarkInTimeUs = markInTimeUs;
        mMarkOutTimeUs = markOutTimeUs;
        mMediaType = mediaType;
        mProductionMode = productionMode;
        mSpeed = speed;
        // Example: preview at speed 3.0 gets the 4 s threshold and high-speed mode; speed 8.0 gets
        // 1 s; production mode always gets 2 s and normal mode regardless of speed.
        if (mProductionMode) {
            mFrameDropThreshold = FRAME_DROP_THRESHOLD;
            mHighSpeedMode = false;
        } else if (speed > 2.0) {
            if (speed > 4.0) {
                mFrameDropThreshold = FRAME_DROP_THRESHOLD_8X;
            } else {
                mFrameDropThreshold = FRAME_DROP_THRESHOLD_4X;
            }
            mHighSpeedMode = true;
        } else {
            mFrameDropThreshold = FRAME_DROP_THRESHOLD;
            mHighSpeedMode = false;
        }
        switch (mediaType)
        {
            case VIDEO:
                mMimePrefix = "video/";
                break;
            case AUDIO:
                mMimePrefix = "audio/";
                break;
            default:
                throw new IOException("Unexpected type: " + mediaType);
        }

        debugLog("MediaPlaybackSession, path %s, mark in %d, out %d", mMediaPath, mMarkInTimeUs, mMarkOutTimeUs);
    }

    /**
     * Format keys tried in this order by addSink for raw audio bit width; BIT_WIDTH is written
     * into the reported output format when a width was forced.
     */
    private static final String SAMPLE_BITS         = "Sample-Bits";
    private static final String BITS_PER_SAMPLE     = "bits-per-sample";
    private static final String BIT_PER_SAMPLE      = "bit-per-sample";
    private static final String BIT_WIDTH           = "bit-width";
    private static final int DEFAULT_BYTE_PER_SAMPLE = 4;

    /**
     * True only when every bit of targetFlag is set in flags.
     */
    private static boolean checkFlag(int flags, int targetFlag) {
        return ((flags & targetFlag) == targetFlag);
    }

    /**
     * The debug loggers below are gated by the compile-time flags, except debugError, which always
     * logs; all prefix the message with tagString.
     */
    private void debugLog(String format, Object... args) {
        if (DEBUG_LOG) {
            Log.d(TAG, tagString() + String.format(Locale.US, format, args));
        }
    }

    private void debugError(String format, Object... args) {
        Log.e(TAG, tagString() + String.format(Locale.US, format, args));
    }

    private void debugLogTiming(String format, Object... args) {
        if (DEBUG_LOG_TIMING) {
            Log.d(TAG, tagString() + String.format(Locale.US, format, args));
        }
    }

    private void debugLogBuffer(String format, Object... args) {
        if (DEBUG_LOG_BUFFER) {
            Log.d(TAG, tagString() + String.format(Locale.US, format, args));
        }
    }

    private void debugLogW(String format, Object... args) {
        if (DEBUG_LOG) {
            Log.w(TAG, tagString() + String.format(Locale.US, format, args));
        }
    }

    /**
     * One decode step: feed at most one input sample, then poll output once. TRY_LATER and
     * REACH_EOS still poll because earlier input may still be producing output; returns the
     * invalid sample when nothing is ready.
     */
    private MediaSample decodeSample(long pastTimeUs) throws IOException {
        if (!isInitialized("decodeSample"))
            return MediaSample.InvalidSample;

        QueueInputBufferState queueSampleState = queueInputBuffer();
        switch (queueSampleState) {
            case UNSUPPORTED_MEDIA:
                return MediaSample.InvalidSample;
            case TRY_LATER:
            case REACH_EOS:
            case SUCCESS:
            default:
                break;
        }

        MediaSample decodedSample = dequeueOutputBuffer(pastTimeUs);
        return decodedSample;
    }

    /**
     * Blocking function, use loop to decode a sample.
     * @return the decoded sample, an EOS sample or an invalid sample
     * @throws IOException - something wrong
     */
    private MediaSample decodeSampleAndRetryUntilSuccess() throws IOException {
        // Waits with no target time and no cancel flag, so it loops until a valid sample, decoder
        // EOS, unsupported media or an IOException.
        return decodeSampleAndRetryUntilSuccess(-1L, null);
    }

    /**
     * pastTimeUs is forwarded to getOutputMediaSample, where preview video earlier than it is
     * discarded and reported as invalid, which keeps this loop going. The cancel flag is checked
     * only after an invalid result and clears both timeout streaks so a later call starts fresh. A
     * dequeue timeout sets mUnsupportedMedia and throws, so that exception leaves the loop.
     */
    private MediaSample decodeSampleAndRetryUntilSuccess(long pastTimeUs, AtomicBoolean cancel) throws IOException {
        if (!isInitialized("decodeSampleAndRetryUntilSuccess"))
            return MediaSample.InvalidSample;

        debugLogTiming("decodeSampleAndRetryUntilSuccess");

        MediaSample currentMediaSample = null;
        do {
            currentMediaSample = decodeSample(pastTimeUs);
            if (currentMediaSample.isValid()) {
                // First, if output buffer available, release loop.
                break;
            } else if (cancel != null && cancel.get()) {
                // Second, check cancel behavior.
                debugLogTiming("decodeSampleAndRetryUntilSuccess cancelled at last decode %d", mLastDecodedTimeUs); //user may hit dropFrame
                mTryDequeueOutputBufferStartTimeOutUs = INVALID_PTS; // normal/manual timeout out as reach to media output
                mTryDequeueInputBufferStartTimeOutUs = INVALID_PTS; // normal/manual timeout out as reach to media input
                break;
            }

            // Third, requeue input buffer then retry dequeueOutputBuffer().
            // And retry it again if the current buffer is still not available.
            // By this strategy, the audio channel can grab the producer's CPU resources.
            SystemClock.sleep(0);

        } while (!currentMediaSample.isReachedEOS() && !mIsDecoderEOS && !mUnsupportedMedia);

        // Fake EOS buffer for audio track.
        if (mIsDecoderEOS && !currentMediaSample.isValid())
        {
            // The loop can end on decoder EOS with only an invalid result, so a sample from
            // MediaSample.create is returned instead, which this class uses as its EOS sample.
            currentMediaSample = MediaSample.create(mMediaType);
            debugLogTiming("decodeSampleAndRetryUntilSuccess END with EOS MediaSample ");
        }

        if (currentMediaSample.isValid())
            debugLogTiming("decodeSampleAndRetryUntilSuccess END, MediaSample time %d, size %d, EOS %b",
                           currentMediaSample.info.presentationTimeUs,
                           currentMediaSample.info.size,
                           currentMediaSample.isReachedEOS());
        else
            debugLogTiming("decodeSampleAndRetryUntilSuccess END, invalid sample");
        return currentMediaSample;
    }

    /**
     * Polls the codec once. A buffer index yields a sample; a format change updates audio
     * properties and tells the sink; a buffer change only resets the timeout; anything else is
     * "try later" and runs the timeout streak and the post-EOS wait count. All non-sample cases
     * return the invalid sample.
     */
    private MediaSample dequeueOutputBuffer(long pastTimeUs)
            throws IOException {
        if (!isInitialized("dequeueOutputBuffer"))
            return MediaSample.InvalidSample;

        if (mUnsupportedMedia)
            return MediaSample.InvalidSample;

        // Once the decoder is at EOS the codec is not polled again; every later call gets a new
        // EOS sample.
        if (mIsDecoderEOS)
        {
            // Should send EOS MediaSample again for signalEndOfInputStream case.
            return MediaSample.create(mMediaType);
        }

        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        int outputBufIndex = mDecoder.dequeueOutputBuffer(
                bufferInfo, DEQUEUE_OUTPUT_BUFFER_TIMEOUT_US);

        debugLogBuffer("dequeueOutputBuffer: %d", outputBufIndex);

        MediaSample decodedSample = MediaSample.InvalidSample;

        if (outputBufIndex >= 0) { // Media output
            mTryDequeueOutputBufferStartTimeOutUs = INVALID_PTS; // reset timeout as got no-blocking buffer.
            decodedSample = getOutputMediaSample(outputBufIndex, bufferInfo, pastTimeUs);
        } else if (outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) { // media format, ont-time override after configure
            mTryDequeueOutputBufferStartTimeOutUs = INVALID_PTS; // reset timeout as got no-blocking buffer.
            MediaFormat oformat = mDecoder.getOutputFormat(); // Subsequent data will conform to new format.
            debugLogTiming("dequeueOutputBuffer, INFO_OUTPUT_FORMAT_CHANGED: %s", oformat);
            // Example: raw audio that declared 24 bits gets 24 / 8 = 3 bytes per sample, and the
            // reported format carries bit-width 24; without a forced width the byte size is left
            // unchanged.
            if (mMediaType == MediaType.AUDIO)
            {
                // Update audio properties, decoder spec may be automatic changed.
                mChannelCount = oformat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                mSampleRate = oformat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                // Update the byte size from the forced bits per sample.
                if (-1 != mForceBitsPerSample) {
                    mBytesPerSample = mForceBitsPerSample / 8;
                    oformat.setInteger(BIT_WIDTH, mForceBitsPerSample);
                    debugLogTiming("dequeueOutputBuffer, update format as: %s", oformat);
                }
            }
            if (null != mSink)
                mSink.onOutputFormatChanged(oformat);
        } else if (outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) { // buffer info, still continue to retry.
            mTryDequeueOutputBufferStartTimeOutUs = INVALID_PTS; // reset timeout as got no-blocking buffer.
        } else { // try later case
            // Microseconds of wall time; the first failed poll of a streak records the start, and
            // later ones measure the elapsed time from it.
            long nowTimeOutUs = System.nanoTime() / 1000;
            if (mTryDequeueOutputBufferStartTimeOutUs == INVALID_PTS) {
                mTryDequeueOutputBufferStartTimeOutUs = nowTimeOutUs;
            }

            long timeOutUs = nowTimeOutUs - mTryDequeueOutputBufferStartTimeOutUs;
            // Example: first empty poll at t = 0 and still empty at t = 2,000,000 us marks the
            // media unsupported and throws.
            if (timeOutUs >= DEQUEUE_OUTPUT_BUFFER_TIMEOUT_US_MANUALLY) {
                //Mark bitstream as corrupted.
                mUnsupportedMedia = true;
                throw new IOException("Dequeue output buffer timed out: " + timeOutUs + "us, eEOS[" + mEOSWaitingCount + "]:"+mIsExtractorEOS);
            }

            // No EOS indicator in decoded output after extractor EOS: treat as decoder EOS after enough retries.
            if (mIsExtractorEOS && ++mEOSWaitingCount > EOS_WAITING_BOUND) {
                debugLogTiming("Decoder EOS by waiting count");
                mIsDecoderEOS = true;
                return MediaSample.create(mMediaType);
            }
        }

        debugLogBuffer("dequeueOutputBuffer: %d END", outputBufIndex);

        return decodedSample;
    }

    /**
     * Decodes forward, dropping frames, until a frame at or after option.beginUs becomes current,
     * or EOS, cancellation or fast seek stops it. A frame that lands at or after option.endUs is
     * held as the lookahead instead of becoming current, so the current frame stays the last one
     * before the window end.
     */
    private void dropFramesTo(FrameRequestOptions option) throws IOException {
        // 1. Drop videos before option.time
        // 2. Check if videos is EOS
        if (!isInitialized("dropFramesTo"))
            return;

        // At decoder EOS, asking for a time later than the last request has nothing left to
        // decode.
        if (mIsDecoderEOS && option.beginUs > mLastPresentationTimeUs) {
            debugLogTiming("dropFramesTo: EOS, do nothing...");
            return;
        }

        debugLogTiming("dropFramesTo (%d, %d), isFastSeek %b", option.beginUs, option.endUs, option.isFastSeek);

        // With a fast seek and a frame on hand, the current frame is released for display as is,
        // with no decoding.
        if (option.isFastSeek && mLatestDecodedMediaSample.isValid()) { // use current image.
            debugLogTiming("dropFramesTo (%d, %d), FastSeek, using current frame", option.beginUs, option.endUs);
            releaseMediaSample(mLatestDecodedMediaSample, false);
            return;
        }

        while (isInitialized("dropFramesTo while-loop")) {
            // A lookahead left by the previous call is used first so no decoded frame is lost
            // between calls.
            if (mNextMediaSample.isValid()) {
                // Existing mNextMediaSample indicates that this sample is next to mLatestDecodedMediaSample
                // under no drop frame
            } else if ((mNextMediaSample = decodeSampleAndRetryUntilSuccess(option.beginUs, option.cancel)).isValid()) {
                // Next media sample valid. Continue.
            } else { // Cancelled.
                break;
            }

            // Frames arriving here are at or after beginUs in preview mode, since earlier ones are
            // discarded during decoding.
            long currentPresentationTimeUs = mNextMediaSample.info.presentationTimeUs;
            debugLogTiming("dropFramesTo: currentPresentationTimeUs=%d", currentPresentationTimeUs);

            // Example: current frame at 1,000,000 and next at 1,033,366 give an interval of 33,366
            // us; EOS samples are skipped because their time is not a frame time.
            if (mLatestDecodedMediaSample.isValid() && !mNextMediaSample.isReachedEOS()) {
                mInputFrameIntervalUs = currentPresentationTimeUs - mLatestDecodedMediaSample.info.presentationTimeUs;
            }

            // current point has reached required time
            if (currentPresentationTimeUs >= option.endUs) {
                // Example: window (1,000,000, 1,033,333) and next frame at 1,040,000: the current
                // frame stays and the next one waits in mNextMediaSample. Only when no current
                // frame exists is the next one promoted so the sink still gets something.
                debugLogTiming("dropFramesTo (%d, %d), use latestDecoded frame",
                               option.beginUs, option.endUs);
                if (!mLatestDecodedMediaSample.isValid()) {
                    // If mLatestDecodedMediaSample is invalid, latest frame is valid for reference.
                    debugLogTiming("dropFramesTo (%d, %d), No latest decoded frame, "
                                    + "use next sample instead",
                                    option.beginUs, option.endUs);
                    releaseMediaSample(mLatestDecodedMediaSample, true);
                    mLatestDecodedMediaSample = mNextMediaSample;
                    mNextMediaSample = MediaSample.InvalidSample;
                }
                break;
            }

            // Next media sample indicate EOS.
            // Still use the latest decoded media sample for better time reference.
            // Or use next media sample if there is no latest decoded media sample.
            if (mNextMediaSample.isReachedEOS()
                && ((!mNextMediaSample.hasSampleBuffer() || mNextMediaSample.info.size == 0))
                && mLatestDecodedMediaSample.isValid()) {
                // ToDo: only if next frame time < endTime
                // next mediasample is latest frame, set EOS flag to latest sample buffer.
                debugLogTiming("dropFramesTo (%d, %d), set EOS flag at LatestDecodedMediaSample",
                               option.beginUs, option.endUs);
                // An empty EOS sample carries no picture, so the flag moves onto the current frame
                // and it is kept; the next loop check then sees EOS on it and stops.
                mLatestDecodedMediaSample.info.flags |= MediaCodec.BUFFER_FLAG_END_OF_STREAM;
            } else {
                // Latest uses the new decoded media sample.
                //
                // Drop image here to avoid mDecoder buffer queue is full,
                // which cause mDecoder.dequeueOutputBuffer() always returns
                // MediaCodec.INFO_TRY_AGAIN_LATER.
                releaseMediaSample(mLatestDecodedMediaSample, true);
                // The old frame's buffer is released without rendering before the swap, so the
                // codec gets its output buffers back and keeps decoding.
                mLatestDecodedMediaSample = mNextMediaSample;
                mNextMediaSample = MediaSample.InvalidSample;
            }

            // Fast seek takes the first newly decoded frame whatever its time.
            if (option.isFastSeek) {
                debugLogTiming("dropFramesTo (%d, %d), FastSeek, using new frame", option.beginUs, option.endUs);
                break;
            }

            // Uses the time read before the swap, which is now the current frame's time.
            if (currentPresentationTimeUs >= option.beginUs)
            {
                debugLogTiming("dropFramesTo (%d, %d), Found request frame", option.beginUs, option.endUs);
                break;
            }

            if (mLatestDecodedMediaSample != null && mLatestDecodedMediaSample.isReachedEOS())
            {
                debugLogTiming("dropFramesTo (%d, %d), Reached EOS", option.beginUs, option.endUs);
                break;
            }

            if (option.cancel.get())
            {
                debugLogTiming("dropFramesTo (%d, %d), cancelled", option.beginUs, option.endUs);
                mTryDequeueInputBufferStartTimeOutUs = INVALID_PTS; // normal timeout out as drop frame and seeking
                mTryDequeueOutputBufferStartTimeOutUs = INVALID_PTS; // normal timeout out as drop frame and seeking
                break;
            }

        } // while-loop

        // The frame that ends up current is released for display: rendered to the surface when
        // decoding on it, and its time passed to the sink.
        releaseMediaSample(mLatestDecodedMediaSample, false);

        if (mLatestDecodedMediaSample.info != null) {
            debugLogTiming("dropFramesTo (%d, %d), END with LatestDecodedMediaSample time: %d",
                    option.beginUs,
                    option.endUs,
                    mLatestDecodedMediaSample.info.presentationTimeUs);
        }
    }

    /**
     * Chooses the requestFrame action from the window, the current frame and mLastDecodedTimeUs.
     * Example with threshold 2,000,000 and interval 33,333: current and last decoded at 5,000,000,
     * window (5,100,000, 5,133,333). The window does not hold 5,000,000, and end is not below
     * 4,966,667 but below 7,000,000, so DropFrame.
     */
    private FrameStatus getFrameStatus(long startTimeUs, long endTimeUs) {
        if (!mLatestDecodedMediaSample.isValid())
        {
            // Without a current frame, only the distance to the last decoded (or last seek) time
            // decides: within the threshold decode forward, otherwise seek.
            if (Math.abs(endTimeUs-mLastDecodedTimeUs) < mFrameDropThreshold) { // Next frame
                debugLogTiming("getFrameStatus (%d, %d) (Decoded %d), no valid sample , DropFrame case", startTimeUs, endTimeUs, mLastDecodedTimeUs);
                return FrameStatus.DropFrame;
            }
            else { // forwards/backwards extreme position, seek drop frame
                debugLogTiming("getFrameStatus (%d, %d) (Decoded %d), no valid sample, SeekDropFrame case", startTimeUs, endTimeUs, mLastDecodedTimeUs);
                return FrameStatus.SeekDropFrame;
            }
        }
        else if (mHighSpeedMode)
        {
            return getFrameStatusHighSpeed(startTimeUs, endTimeUs);
        }

        //For EOS playback but startTimeUs is out of range, don't do any seek(ex. Normal).
        long currentFrameTime = mLatestDecodedMediaSample.info.presentationTimeUs;
        // At EOS a request past the last frame keeps showing it, unless that frame's time is 0 or
        // less, in which case a seek is made.
        if (mIsDecoderEOS && (endTimeUs > currentFrameTime))
        {
            if (currentFrameTime > 0L) {
                debugLogTiming("getFrameStatus (%d, %d) (Present %d, Decoded %d, interval %d), EOS, Normal case", startTimeUs, endTimeUs, currentFrameTime, mLastDecodedTimeUs, mInputFrameIntervalUs);
                return FrameStatus.Normal;
            } else {
                debugLogTiming("getFrameStatus (%d, %d) (Present %d, Decoded %d, interval %d), EOS, SeekDropFrame case", startTimeUs, endTimeUs, currentFrameTime, mLastDecodedTimeUs, mInputFrameIntervalUs);
                return FrameStatus.SeekDropFrame;
            }
        }
        // In this range, currentFrameTime is the right time to show.
        else if ((startTimeUs <= currentFrameTime) && (endTimeUs > currentFrameTime))
        {
            debugLogTiming("getFrameStatus (%d, %d) (Present %d, Decoded %d, interval %d), normal case", startTimeUs, endTimeUs, currentFrameTime, mLastDecodedTimeUs, mInputFrameIntervalUs);
            return FrameStatus.Normal;
        }
        else if (endTimeUs < (mLastDecodedTimeUs - mInputFrameIntervalUs))
        {
            debugLogTiming("getFrameStatus (%d, %d) (Present %d, Decoded %d, interval %d), seekdrop case (to earlier position)", startTimeUs, endTimeUs, currentFrameTime, mLastDecodedTimeUs, mInputFrameIntervalUs);
            return FrameStatus.SeekDropFrame;
        }
        else if (endTimeUs < (mLastDecodedTimeUs + mFrameDropThreshold))
        {
            debugLogTiming("getFrameStatus (%d, %d) (Present %d, Decoded %d, interval %d), Drop case", startTimeUs, endTimeUs, currentFrameTime, mLastDecodedTimeUs, mInputFrameIntervalUs);
            return FrameStatus.DropFrame;
        }
        else
        {
            debugLogTiming("getFrameStatus (%d, %d) (Present %d, Decoded %d, interval %d), SeekDropFrame case", startTimeUs, endTimeUs, currentFrameTime, mLastDecodedTimeUs, mInputFrameIntervalUs);
            return FrameStatus.SeekDropFrame;
        }
    }

    /**
     * Same ordering as getFrameStatus, but the backward test uses the threshold instead of one
     * frame interval, and it answers SeekToSync and NextFrame instead of seek-and-drop and
     * drop-forward. Example with threshold 4,000,000 and last decoded 10,000,000: end 3,000,000
     * gives SeekToSync, end 12,000,000 gives NextFrame, end 15,000,000 gives SeekToSync.
     */
    private FrameStatus getFrameStatusHighSpeed(long startTimeUs, long endTimeUs) {
        long currentFrameTime = mLatestDecodedMediaSample.info.presentationTimeUs;
        if (mIsDecoderEOS && (endTimeUs > currentFrameTime))
        {
            if (currentFrameTime > 0L) {
                debugLogTiming("getFrameStatusHighSpeed (%d, %d) (Present %d, Decoded %d), EOS, normal case", startTimeUs, endTimeUs, currentFrameTime, mLastDecodedTimeUs);
                return FrameStatus.Normal;
            } else {
                return FrameStatus.SeekToSync;
            }
        }
        else if ((startTimeUs <= currentFrameTime) && (endTimeUs > currentFrameTime))
        {
            debugLogTiming("getFrameStatusHighSpeed (%d, %d) (Present %d, Decoded %d), currentFrameTime %d, normal case", startTimeUs, endTimeUs, currentFrameTime, currentFrameTime, mLastDecodedTimeUs);
            return FrameStatus.Normal;
        }
        else if (endTimeUs < (mLastDecodedTimeUs - mFrameDropThreshold))
        {
          debugLogTiming("getFrameStatus (%d, %d) (Present %d, Decoded %d), currentFrameTime %d, SeekToSync case (to earlier position)", startTimeUs, endTimeUs, currentFrameTime, currentFrameTime, mLastDecodedTimeUs);
          return FrameStatus.SeekToSync;
        }
        else if (endTimeUs < (mLastDecodedTimeUs + mFrameDropThreshold))
        {
            debugLogTiming("getFrameStatusHighSpeed (%d, %d) (Present %d, Decoded %d), currentFrameTime %d, NextFrame case", startTimeUs, endTimeUs, currentFrameTime, currentFrameTime, mLastDecodedTimeUs);
            return FrameStatus.NextFrame;
        }
        else
        {
            debugLogTiming("getFrameStatusHighSpeed (%d, %d) (Present %d, Decoded %d), currentFrameTime %d, SeekToSync case (to later position)", startTimeUs, endTimeUs, currentFrameTime, currentFrameTime, mLastDecodedTimeUs);
            return FrameStatus.SeekToSync;
        }
    }

    /**
     * Wraps a dequeued buffer as a sample. Only non-empty buffers update mLastDecodedTimeUs, and
     * decoder EOS follows the EOS flag of each buffer. Audio buffers go back to the codec at once.
     * For preview video the buffer is dropped when past mark-out in high-speed mode or before
     * pastTimeUs, and released for display otherwise; production video keeps its buffer on the
     * sample.
     */
    private MediaSample getOutputMediaSample(int outputBufIndex, MediaCodec.BufferInfo bufferInfo, long pastTimeUs) {
        // Need this to check buffer data is valid or not
        ByteBuffer outputBuffer = mDecoder.getOutputBuffer(outputBufIndex);
        MediaSample sample = MediaSample.createMediaSample(mMediaType, bufferInfo, outputBufIndex, outputBuffer);

        if (bufferInfo.size > 0)
            mLastDecodedTimeUs = bufferInfo.presentationTimeUs;

        mIsDecoderEOS = checkFlag(bufferInfo.flags, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        debugLogTiming("getOutputMediaSample, target time %d, sample index %d, presentationTimeUs: %d, EOS %b, size %d",
                pastTimeUs, outputBufIndex, bufferInfo.presentationTimeUs, mIsDecoderEOS, bufferInfo.size);

        if (sample instanceof MediaSample.AudioSample)
        {
            // Immediate releaseOutputBuffer here and avoid next dequeueOutputBuffer() decoding pause
            mDecoder.releaseOutputBuffer(outputBufIndex);
            sample.invalidBufferIndex();
        }
        else if (!mProductionMode)
        {
            if (mHighSpeedMode && bufferInfo.presentationTimeUs > mMarkOutTimeUs)
            {
                debugLogTiming("getOutputMediaSample, discard sample (%d), markOut (%d)", bufferInfo.presentationTimeUs, mMarkOutTimeUs);
                releaseMediaSample(sample, true);
                mIsDecoderEOS = true;
                // The frame is discarded and the stream is ended here even though the codec has
                // not reported EOS.
                return MediaSample.create(mMediaType);
            }
            else if (INVALID_PTS != pastTimeUs && bufferInfo.presentationTimeUs < pastTimeUs)
            {
                debugLogTiming("getOutputMediaSample, discard sample (%d), target (%d)", bufferInfo.presentationTimeUs, pastTimeUs);
                releaseMediaSample(sample, true);
                // An invalid result makes decodeSampleAndRetryUntilSuccess decode again, so frames
                // before the target are skipped one by one.
                return MediaSample.InvalidSample;
            }
            else
            {
                // Render later for synchronization between audio/video(VSync).
                // From updateSampleTime(bufferInfo.presentationTimeUs).
                releaseMediaSample(sample, false);
            }
        }

        if (mIsDecoderEOS)
            debugLogTiming("Decoder EOS");

        debugLogTiming("getOutputMediaSample presentationTimeUs: %d, index: %d END", bufferInfo.presentationTimeUs, outputBufIndex);
        return sample;
    }

    /**
     * More frames remain until the decoder reaches EOS; a seek clears this again.
     */
    private boolean hasMoreFrame() {
        return !mIsDecoderEOS;
    }

    /**
     * Both decoder and source must exist, which holds from addSink until release.
     */
    private boolean isInitialized(String caller) {
        if (mDecoder == null) {
            debugLogW("%s: mDecoder == null", caller);
            return false;
        }

        if (mSource == null) {
            debugLogW("%s: mSource == null", caller); // may happen if invoke right after init/reset
            return false;
        }

        return true;
    }

    /**
     * Steps forward by one frame interval scaled by speed. It reads the time of the frame it just
     * released. Example: current frame at 2,000,000, interval 33,333, speed 3.0 give a target of
     * 2,099,999, and decoded frames earlier than that are discarded.
     */
    private void nextFrame(FrameRequestOptions option) throws IOException {
        // By algorithm, next frame is previous frame plus time interval.
        // Release it champion to decode in next round.
        releaseMediaSample(mLatestDecodedMediaSample, true);

        long pastTimeUsNext = mLatestDecodedMediaSample.info.presentationTimeUs + (long)(mInputFrameIntervalUs*mSpeed);
        mLatestDecodedMediaSample = decodeSampleAndRetryUntilSuccess(pastTimeUsNext, option.cancel);
        if (mLatestDecodedMediaSample.isValid())
            debugLogTiming("nextFrame, %d", mLatestDecodedMediaSample.info.presentationTimeUs);
        else
            debugLogTiming("nextFrame, but mLatestDecodedMediaSample is invalid");
    }

    /**
     * Moves one sample from the source into the codec. A missing input buffer starts or continues
     * the timeout streak and answers TRY_LATER; a negative read size queues an empty EOS buffer
     * instead.
     */
    private QueueInputBufferState queueInputBuffer() throws IOException {
        if (!isInitialized("queueInputBuffer"))
            return QueueInputBufferState.TRY_LATER;

        if (mUnsupportedMedia)
            return QueueInputBufferState.UNSUPPORTED_MEDIA;

        if (mIsExtractorEOS)
            return QueueInputBufferState.REACH_EOS;

        debugLogBuffer("queueInputBuffer");

        ByteBuffer inputBuffer = mDecoder.dequeueInputBuffer(DEQUEUE_INPUT_BUFFER_TIMEOUT_US);
        if (inputBuffer == null) { // occur output buffer is full or other reasons
            debugLogBuffer("queueInputBuffer - input buffer == null");

            // Example: empty since t = 0 and still empty at t = 10,000,000 us marks the media
            // unsupported and throws.
            long nowTimeOutUs = System.nanoTime() / 1000;
            if (mTryDequeueInputBufferStartTimeOutUs == INVALID_PTS) {
                mTryDequeueInputBufferStartTimeOutUs = nowTimeOutUs;
            }

            long timeOutUs = nowTimeOutUs - mTryDequeueInputBufferStartTimeOutUs;
            if (timeOutUs >= DEQUEUE_INPUT_BUFFER_TIMEOUT_US_MANUALLY) {
                // Mark bitstream as corrupted.
                mUnsupportedMedia = true;
                throw new IOException("Dequeue input buffer timed out: " + timeOutUs + "us");
            }

            return QueueInputBufferState.TRY_LATER;
        }

        mTryDequeueInputBufferStartTimeOutUs = INVALID_PTS; // reset timeout as got no-blocking buffer.

        // The sample time must be read before advance moves the source to the next sample.
        long sampleTimeUs = mSource.getSampleTime();
        int currentSampleSize = mSource.readSampleData(inputBuffer, 0);
        if (currentSampleSize < 0) {
            mIsExtractorEOS = true;
            debugLogTiming("Extractor Reach EOS");

            // for EOS frame
            mDecoder.queueInputBuffer(
                    0, // size
                    0, // presentationTimeUs
                    MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            // Starts the post-EOS empty poll count used in dequeueOutputBuffer.
            mEOSWaitingCount = 0;
            return QueueInputBufferState.REACH_EOS;
        }

        // The source advances only after the data is queued, so a try-later retries the same
        // sample.
        mDecoder.queueInputBuffer(currentSampleSize, sampleTimeUs, 0);

        debugLogBuffer("queueInputBuffer advance SampleTimeUs: %d", sampleTimeUs);
        boolean isAdvance = mSource.advance();
        if (isAdvance)
            debugLogBuffer("queueInputBuffer advanced sampleTimeUs: %d", mSource.getSampleTime());

        return QueueInputBufferState.SUCCESS;
    }

    /**
     * Returns a video frame's buffer to the codec, either dropped without rendering or kept for
     * display. Audio samples are ignored here because getOutputMediaSample already released their
     * buffers. The display path also reports the frame time to the sink, even without a surface.
     */
    private void releaseMediaSample(MediaSample mediaSample, boolean isDrop) {
        if (mediaSample instanceof MediaSample.VideoSample) {
            int outputBufIndex = mediaSample.getBufferIndex();
            if (-10 == outputBufIndex) { // invalid buffer index
                debugLogBuffer("releaseOutputBuffer presentationTimeUs: %d, invalid index", mediaSample.info.presentationTimeUs);
                return;
            }

            if (isDrop) {
                debugLogBuffer("releaseOutputBuffer presentationTimeUs: %d, index: %d, drop case (decoding-on-surface %b)",
                        mediaSample.info.presentationTimeUs, outputBufIndex, mDecodingOnSurface);
                mDecoder.releaseOutputBuffer(outputBufIndex); // release output buffer as drop sample.
                mediaSample.invalidBufferIndex();
            } else {
                if (mDecodingOnSurface) {
                    debugLogBuffer("releaseOutputBuffer presentationTimeUs: %d, index: %d, render case",
                            mediaSample.info.presentationTimeUs, outputBufIndex);
                    // Example: a fast seek releasing the same frame at 3,000,000 twice renders
                    // only the first time, and only then waits for the texture.
                    boolean toRender = (mLastRenderTimeUs != mediaSample.info.presentationTimeUs);
                    mDecoder.releaseOutputBuffer(outputBufIndex, toRender);
                    mediaSample.invalidBufferIndex();
                    if (toRender) {
                        mLastRenderTimeUs = mediaSample.info.presentationTimeUs;
                    }

                    // Wait until the image is updated by the decoder.
                    if (toRender && mediaSample.info.size > 0) { // output buffer is rendered.
                        //ToDo. Put it out side of this condition to enable semi-synchronized ordering(step 2 of 2 steps)
                        debugLogBuffer("releaseOutputBuffer presentationTimeUs: %d, index: %d, awaitTextureUpdated",
                                mediaSample.info.presentationTimeUs, outputBufIndex);
                        mSink.awaitTextureUpdated(); // no additional synchronization allowed from this instruction to next sentence

                    }
                } else {
                    debugLogBuffer("releaseOutputBuffer presentationTimeUs: %d, index: %d, release later cause of software mode",
                            mediaSample.info.presentationTimeUs, outputBufIndex);
                }
                //ToDo. Put it out side of this condition to enable semi-synchronized ordering(step 1 of 2 steps)
                mSink.updateSampleTime(mediaSample.info.presentationTimeUs);
            }
        }//end-of-[mediaSample instanceof MediaSample.VideoSample]
    }

    /**
     * Drops the current frame, seeks to the sync frame before or after beginUs as the option asks,
     * and takes the first frame at or after beginUs. If cancellation or failure leaves no valid
     * frame it stops; otherwise dropFramesTo continues to the window.
     */
    private void seekDropFramesTo(FrameRequestOptions option) throws IOException {
        releaseMediaSample(mLatestDecodedMediaSample, true); // discard champion sample

        debugLogTiming("seekDropFramesTo: (%d, %d), ... do frame seeking...", option.beginUs, option.endUs);
        seekTo(option.beginUs, option.isPreviousSync ? MediaExtractor.SEEK_TO_PREVIOUS_SYNC : MediaExtractor.SEEK_TO_NEXT_SYNC);

        mLatestDecodedMediaSample = decodeSampleAndRetryUntilSuccess(option.beginUs, option.cancel);

        if (!mLatestDecodedMediaSample.isValid()) {
            return;
        }

        dropFramesTo(option);
    }

    /**
     * Seeks the source and flushes the decoder only when the source seek succeeded, with one
     * retry. On a second failure the error is reported through ErrorHandler, but the decode state
     * is reset in any case.
     */
    private void seekTo(long presentationTimeUs, int seekToMode) throws IOException {
        if (!isInitialized("seekTo"))
            return;

        debugLogTiming("seekTo: timeUS: %d markInTimeUS: %d type: %d",
                presentationTimeUs, mMarkInTimeUs, seekToMode);
        boolean isVideoFlushed = false;

        if (mSource.seekTo(presentationTimeUs, seekToMode))
            isVideoFlushed = mDecoder.flush();

        if (!isVideoFlushed) {
            Log.w(TAG, "seekTo: " + presentationTimeUs + " FAILED, retry it ...");
            // try to seek again, then flush again
            if (mSource.seekTo(presentationTimeUs, seekToMode))
                isVideoFlushed = mDecoder.flush();

            if (!isVideoFlushed) {
                Log.e(TAG, "seekTo: " + presentationTimeUs + " FAILED !");
                ErrorHandler.notifyError(ErrorHandler.createErrorInfo(ErrorHandler.MediaErrorType.MEDIA_ERROR_IO, ErrorHandler.ErrorExtra.EXTRA_SEEK,
                                "flushVideoTo fail!", mMediaPath, new IOException("flushVideoTo fail!")));
            }
        }
        // Decoded state from before the seek is discarded; mLastDecodedTimeUs takes the requested
        // time, so getFrameStatus measures from the target until the next non-empty frame arrives.
        mNextMediaSample = MediaSample.InvalidSample;
        mIsExtractorEOS = false;
        mIsDecoderEOS = false;
        mTryDequeueInputBufferStartTimeOutUs = INVALID_PTS; // reset to allow the next calling timeout-check
        mTryDequeueOutputBufferStartTimeOutUs = INVALID_PTS; // reset to allow the next calling timeout-check
        mLastDecodedTimeUs = presentationTimeUs; // seek as start
        debugLogTiming("seekTo: %d END", presentationTimeUs);
    }

    /**
     * Unlike seekDropFramesTo there is no target time, so the first frame decoded after the sync
     * seek becomes current even if it precedes beginUs.
     */
    private void seekToSync(FrameRequestOptions option, boolean isPreviousSync) throws IOException {
        releaseMediaSample(mLatestDecodedMediaSample, true);

        seekTo(option.beginUs, isPreviousSync ? MediaExtractor.SEEK_TO_PREVIOUS_SYNC : MediaExtractor.SEEK_TO_NEXT_SYNC);

        mLatestDecodedMediaSample = decodeSampleAndRetryUntilSuccess();
        debugLogTiming("seekToSync(%d, %s), get %d ", option.beginUs, isPreviousSync?"PrevSync":"NextSync", mLatestDecodedMediaSample.isValid()?mLatestDecodedMediaSample.info.presentationTimeUs: INVALID_PTS);
    }

    /**
     * Log prefix combining the instance hash code, the path and the track type.
     */
    private String tagString() {
        return "[" + hashCode() + "] " + mMediaPath + " [" + mMimePrefix + "]: ";
    }

    /**
     * Opens the track and starts the decoder; other methods do nothing until this succeeds. Order
     * matters: the sink's decoder surface must exist before the decoder is created, and the
     * callback runs after the decoder starts but before preview video is decoded to mark-in.
     */
    public synchronized void addSink(MediaSinkBase sink, AtomicBoolean cancel, Runnable callback)
            throws IOException, InvalidParameterException {
        debugLog("addSink");
        this.mSink = sink;

        this.mSink.enableWaitForFrameAvailable(true);

        // The source is positioned at mark-in before the decoder starts.
        mSource = new MediaSource(mMediaPath, mMimePrefix);
        mSource.start(mMarkInTimeUs);
        MediaFormat format = mSource.getFormat();
        debugLog("addSink, format %s", format);

        // reassign bits-per-sample from configuration
        Surface targetSurface = null;
        if (mMediaType == MediaType.VIDEO) {
            targetSurface = this.mSink.getDecoderSurface();
        } else {
            // Only raw audio is checked for a declared bit width, and the first matching key wins.
            if (format.getString(MediaFormat.KEY_MIME).equals(MediaFormat.MIMETYPE_AUDIO_RAW)) {
                if (format.containsKey(SAMPLE_BITS)) {
                    mForceBitsPerSample = format.getInteger(SAMPLE_BITS);
                } else if (format.containsKey(BIT_PER_SAMPLE)) {
                    mForceBitsPerSample = format.getInteger(BIT_PER_SAMPLE);
                } else if (format.containsKey(BITS_PER_SAMPLE)) {
                    mForceBitsPerSample = format.getInteger(BITS_PER_SAMPLE);
                }
                debugLogTiming("addSink: ForceBytesPerSample %d is detected for audio/raw", mForceBitsPerSample);
            }
        }

        mDecoder = MediaDecoder.instantiateAndStartDecoder(format, targetSurface, mMediaPath, cancel, mProductionMode);
        // The decoder factory receives the cancel flag and may set it; once it is set, frames are
        // not rendered to a surface.
        mDecodingOnSurface = !cancel.get();

        debugLog("addSink: decoder %s, useSoftwareDecode: %b", mDecoder.getCodec().getName(), cancel.get());

        if (callback != null) {
            callback.run();
        }

        // Preview video is decoded up to mark-in right away so the first request finds a frame;
        // audio and production mode skip this.
        if (!mProductionMode) {
            switch (mMediaType) {
                case VIDEO: {
                    // pre-seeking to mark-in time
                    debugLogTiming("addSink, seek with dropFrameTo %d", mMarkInTimeUs);
                    dropFramesTo(FrameRequestOptions.newOptions(
                            mMarkInTimeUs, mMarkOutTimeUs, false, true));
                    debugLogTiming("addSink, seek with dropFrameTo %d END", mMarkInTimeUs);

                }
                break;
                case AUDIO: {
                }
            }
        }
        debugLog("addSink END");
    }

    public synchronized int getAudioBitDepth() {
        return mAudioBitDepth;
    }

    /**
     * Starts at the default of 4 and changes only when a forced bit width arrives with an output
     * format change.
     */
    public synchronized int getBytesPerSample() {
        return mBytesPerSample;
    }

    /**
     * Format of the source track, or null before addSink or after release.
     */
    public synchronized MediaFormat getFormat() {
        if (!isInitialized("getFormat"))
            return null;

        return mSource.getFormat();
    }

    /**
     * The decoder's current output format, or null before addSink or after release.
     */
    public synchronized MediaFormat getOutputFormat() {
        if (!isInitialized("getOutputFormat"))
            return null;

        return mDecoder.getOutputFormat();
    }

    public synchronized MediaSinkBase getSink() {
        return mSink;
    }

    /**
     * Decode next sample and send to sink without any decision.
     */
    public synchronized boolean nextSample() throws IOException {
        // Decodes the next sample with no target time and gives a valid one to the sink. Returns
        // false only for an EOS sample; an invalid result, such as unsupported media, sends
        // nothing and returns true.
        if (!isInitialized("nextSample"))
            return false;

        debugLogTiming("nextSample");

        MediaSample mediaSample = decodeSampleAndRetryUntilSuccess(); // decode next media sample for audio

        boolean bHasNextSample = true;
        if (mediaSample.isValid()) {
            bHasNextSample = !mediaSample.isReachedEOS();
            mSink.onSampleRead(mediaSample);
        }
        debugLogTiming("nextSample: bHasNextSample: %b END, with sample %d", bHasNextSample, mediaSample.isValid()?mediaSample.info.presentationTimeUs:INVALID_PTS);
        return bHasNextSample;
    }

    /**
     * Does nothing when both are gone, so repeated calls are harmless; afterwards isInitialized is
     * false and public calls return early.
     */
    public synchronized void release()
    {
        if (mDecoder == null && mSource == null)
            return;
        debugLog("release");
        if (mDecoder != null) {
            mDecoder.release();
            mDecoder = null;
        }
        if (mSource != null) {
            mSource.release();
            mSource = null;
        }
        mLatestDecodedMediaSample = MediaSample.InvalidSample;
        debugLog("release END");
    }

    /**
     * Runs the action chosen by getFrameStatus, then gives the current frame to the sink even when
     * unchanged. Returns false once the decoder has reached EOS.
     */
    public synchronized boolean requestFrame(FrameRequestOptions option) throws IOException {
        if (!isInitialized("requestFrame"))
            return false;

        debugLogTiming("requestFrame: presentationTimeUs: (%d, %d), markInTimeUs: %d isFastSeek: %b",
                       option.beginUs, option.endUs, mMarkInTimeUs, option.isFastSeek);

        FrameStatus frameStatus = getFrameStatus(option.beginUs, option.endUs);
        if (frameStatus == FrameStatus.Normal) {
            // leave it alone...
        } else if (frameStatus == FrameStatus.DropFrame) {
            dropFramesTo(option);
        } else if (frameStatus == FrameStatus.SeekDropFrame) {
            // A fast seek skips dropping frames and takes the sync frame the option asks for.
            if (!option.isFastSeek) {
                seekDropFramesTo(option);
            } else {
                seekToSync(option, option.isPreviousSync);
            }
        } else if (frameStatus == FrameStatus.SeekToSync) {
            seekToSync(option, false);
        } else if (frameStatus == FrameStatus.NextFrame) {
            nextFrame(option);
        }
        mLastPresentationTimeUs = option.beginUs; // just record it, considering remove this.
        mIsLastFastSeek = option.isFastSeek;

        // The sink also gets the current frame after a cancelled or failed decode.
        mSink.onSampleRead(mLatestDecodedMediaSample);

        if (mLatestDecodedMediaSample.info == null) {
            debugLogTiming("requestFrame: presentationTimeUs but mediaSample.info was null");
        } else {
            debugLogTiming("requestFrame: presentationTimeUs: (%d, %d), get %d, diff %d, size %d, hasMoreFrame: %b",
                           option.beginUs, option.endUs, mLatestDecodedMediaSample.info.presentationTimeUs,
                           mLatestDecodedMediaSample.info.presentationTimeUs - option.beginUs,
                           mLatestDecodedMediaSample.info.size, hasMoreFrame());
        }

        return hasMoreFrame();
    }

    /**
     * Seeks to the sync point before timeUS, decodes one sample and trims its leading bytes so
     * playback starts at timeUS. When the sample already starts at or after timeUS, or the sample
     * rate is unknown, it is sent unchanged; a trim out of bounds logs an error and sends nothing.
     */
    public synchronized void seekToAudioSample(long timeUS)
            throws UnsupportedOperationException, UnknownError, IOException {

        if (!isInitialized("seekToAudioSample"))
            return;

        // Audio only; the trim below works on PCM byte offsets.
        if (mMediaType != MediaType.AUDIO)
            throw new UnsupportedOperationException("Non-audio type does NOT support this operation");

        debugLogTiming("seekToAudioSample: %d", timeUS);

        seekTo(timeUS, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

        MediaSample mediaSample = decodeSampleAndRetryUntilSuccess(); // decode next media sample for audio
        if (!mediaSample.isValid()) {
            debugLogTiming("seekToAudioSample: %d END, invalid sample");
            return;
        }

        if (!(mediaSample instanceof MediaSample.AudioSample)) {
            debugLogTiming("seekToAudioSample: %d END, not audio!?");
            return;
        }

        MediaSample.AudioSample audioSample = (MediaSample.AudioSample) mediaSample;

        if (audioSample.info.presentationTimeUs >= timeUS) {
            debugLogTiming("seekToAudioSample: %d END - mediaSample.info.presentationTimeUs > timeUS", timeUS);
            mSink.onSampleRead(audioSample);
            return;
        }

        if ( mSampleRate > 0 ) // to avoid divide by zero
        {
            long diff = (timeUS - audioSample.info.presentationTimeUs);
            // Samples in the gap, from the sample rate. At 44100 Hz a 1000 us gap gives 44
            // samples, and at 4 bytes per sample that is 176 bytes to skip.
            long sampleNum = diff * mSampleRate / 1000000L;
            long bytes = sampleNum * mBytesPerSample;

            audioSample.debugHint = "len:" + audioSample.getSampleLength() + ","
                                  + "offset:" + audioSample.info.offset + ","
                                  + "size:" + audioSample.info.size + ","
                                  + "presentUs:" + audioSample.info.presentationTimeUs + ","
                                  + "bytes:" + bytes + ","
                                  + "sample-rate:" + mSampleRate + ","
                                  + "bps:" + mBytesPerSample + ","
                                  + "timeUs:" + timeUS;

            // The trim edits the sample's buffer info in place, moving the start forward and
            // shortening the data by the same amount.
            audioSample.info.offset += bytes;
            audioSample.info.size -= bytes;
            audioSample.info.presentationTimeUs = timeUS;
            // Without a data buffer there are no bounds to check, so the adjusted info is passed
            // on as is.
            if(!audioSample.hasSampleBuffer()) {
                debugLogW("seekToAudioSample: %d END - mediaSample.sample == null", timeUS);
                mSink.onSampleRead(audioSample);
                return;
            }

            // Trimming past the end makes the size negative or the range exceed the buffer length;
            // such a sample is not sent.
            if (   audioSample.info.offset < 0
                || audioSample.info.size < 0
                || audioSample.info.offset + audioSample.info.size > audioSample.getSampleLength())
            {
                Log.e(TAG, "seekToAudioSample: " + timeUS + " END - Out-of-bounds (ERROR)");
                return;
            }
        }
        debugLogTiming("seekToAudioSample: %d END, with sample %d", timeUS, audioSample.info.presentationTimeUs);
        mSink.onSampleRead(audioSample);
    }

    /**
     * Flushes and stops the codec but keeps the decoder and source objects, so isInitialized still
     * passes; only release frees them.
     */
    public synchronized void stop() {
        if (!isInitialized("stop"))
            return;
        debugLog("stop");
        mDecoder.flush();
        mDecoder.stop();
        mLatestDecodedMediaSample = MediaSample.InvalidSample;
        debugLog("stop END");
    }

    /**
     * Only stores the new marks; no seek happens. In high-speed mode it also clears EOS state and
     * the lookahead, since passing the old mark-out may have ended the stream.
     */
    public synchronized void updateMarkInOut(long markInTimeUs, long markOutTimeUs)
    {
        debugLogTiming("updateMarkInOut(%d, %d)", markInTimeUs, markOutTimeUs);
        mMarkInTimeUs  = markInTimeUs;
        mMarkOutTimeUs = markOutTimeUs;

        if (mHighSpeedMode) {
            mNextMediaSample = MediaSample.InvalidSample;
            mIsExtractorEOS = false;
            mIsDecoderEOS = false;
            mTryDequeueInputBufferStartTimeOutUs = INVALID_PTS;
            mTryDequeueOutputBufferStartTimeOutUs = INVALID_PTS;
        }
    }
}
