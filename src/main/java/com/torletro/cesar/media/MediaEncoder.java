/*
 * Wraps an Android encoder codec for audio or video. The base class picks the first codec for the
 * MIME type that configures as an encoder, then exposes synchronized dequeue, queue, drain and
 * release calls that a caller drives in a loop. Video encoders on API 18 and above take frames
 * through an input Surface; below that they read back the current GL framebuffer, convert the
 * pixels to the codec's color format and queue them. Static counters track live audio and video
 * encoders. The expected order is create, start, feed input, drain repeatedly with the
 * end-of-stream flag once input ends, then release.
 */
package com.torletro.cesar.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.GLES20;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import com.torletro.cesar.exceptions.NoSupportedEncoderException;
import com.torletro.media.CLMediaCodec;
import com.torletro.media.utility.CLUtility;
import com.torletro.media.video.ColorConverter;
import com.torletro.util.LogcatUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

abstract class MediaEncoder {

    /**
     * Adds only live-count bookkeeping; input goes through the base buffer path.
     */
    static class AudioEncoder extends MediaEncoder {
        private AudioEncoder(MediaFormat format) {
            super(format);

            // Runs only after super(format) has configured a codec, so a constructor that throws
            // NoSupportedEncoderException leaves the count unchanged.
            audioCodecCounter.incrementAndGet();
            if (SAVE_LOGCAT_ENABLED) {
                Log.i(getClass().getSimpleName(), String.format(Locale.US, " > A/V Encoder count: +A/V[%d/%d]", audioCodecCounter.get(), videoCodecCounter.get()));
            }
        }

        synchronized void release() {
            super.release();

            audioCodecCounter.decrementAndGet();
            if (SAVE_LOGCAT_ENABLED) {
                Log.i(getClass().getSimpleName(), String.format(Locale.US, " > A/V Encoder count: -A/V[%d/%d]", audioCodecCounter.get(), videoCodecCounter.get()));
            }
        }
    }

    static class VideoEncoder extends MediaEncoder {
        /**
         * Fixed at class load; it chooses between the Surface input path and the GL read-back path
         * for every video encoder.
         */
        private static final boolean HAVE_INPUT_SURFACE = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2);

        /**
         * The three final fields below are set only on the read-back path; on the Surface path
         * they stay null or 0.
         */
        private final ColorConverter colorConverter;
        private final int            inputFrameSize;
        private final ByteBuffer     pixelBuffer;

        private Surface inputSurface = null;

        private VideoEncoder(MediaFormat format) {
            super(format);

            videoCodecCounter.incrementAndGet();
            if (SAVE_LOGCAT_ENABLED) {
                Log.i(getClass().getSimpleName(), String.format(Locale.US, " > A/V Encoder count: A/+V[%d/%d]", audioCodecCounter.get(), videoCodecCounter.get()));
            }

            if (!HAVE_INPUT_SURFACE) {
                super.mMediaCodec.setInputQueueSize(3);
                int inputWidth  = format.getInteger(MediaFormat.KEY_WIDTH);
                int inputHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
                // The color format was written into this same format object by prepareFormat while
                // super(format) ran createMediaCodec.
                int inputColorFormat = format.getInteger(MediaFormat.KEY_COLOR_FORMAT);
                // Pixel format of the frames read back from GL
                int pixelFormat = 2130741384;
                // totalSize is one frame in the read-back pixel format and sizes the direct
                // buffer; inputFrameSize is one frame in the codec's format and is the length
                // queued per frame.
                int totalSize = CLUtility.getVideoFrameSize(pixelFormat, inputWidth, inputHeight);
                inputFrameSize = CLUtility.getVideoFrameSize(inputColorFormat, inputWidth, inputHeight);
                colorConverter = ColorConverter.getInstance(pixelFormat, inputColorFormat);
                // A direct buffer is what glReadPixels writes into.
                pixelBuffer = ByteBuffer.allocateDirect(totalSize).order(ByteOrder.nativeOrder());

            } else {
                inputFrameSize = 0;
                colorConverter = null;
                pixelBuffer = null;
            }
        }

        /**
         * Used only from signalEndOfStream when an input surface exists, because Surface input has
         * no queued buffer that could carry the end-of-stream flag.
         */
        private void signalEndOfInputStream() {
            super.mMediaCodec.flushInputQueue(2000000);
            if (HAVE_INPUT_SURFACE) {
                super.mMediaCodec.signalEndOfInputStream();
            }
        }

        /**
         * Creates the surface once and returns the same one afterwards; returns null below API 18.
         * The constructor has already configured the codec, and MediaCodec requires this call
         * before start.
         */
        synchronized Surface createInputSurface() {
            if (HAVE_INPUT_SURFACE && inputSurface == null) {
                inputSurface = super.mMediaCodec.createInputSurface();
            }
            return inputSurface;
        }

        /**
         * Read-back path only: it returns early when a surface is in use or the codec is not
         * started. Reads a width by height RGBA block from the origin of the bound framebuffer,
         * converts it and queues it.
         */
        void encodeCurrentFrameBuffer(int width, int height, long presentationTimeUs) {
            if (inputSurface != null) {
                super.debugLogBuffer("encodeCurrentFrameBuffer: getInputSurface() in use!");
                return;
            } else if (!super.mCodecStarted) {
                super.debugLogBuffer("encodeCurrentFrameBuffer: The encoder is not started!");
                return;
            }
            super.debugLogBuffer("encodeCurrentFrameBuffer");

            // RGBA rows are 4 bytes per pixel, so with alignment 4 rows pack with no padding; at
            // width 1280 a row is 5120 bytes.
            GLES20.glPixelStorei(GLES20.GL_PACK_ALIGNMENT, 4);
            GLES20.glReadPixels(
                    0, 0, width, height,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE,
                    pixelBuffer);

            // A timeout of -1 waits with no limit, so this can block the GL thread until the codec
            // frees an input buffer.
            int inputIdx = super.mMediaCodec.dequeueInputBuffer(-1);
            if (inputIdx < 0) {
                Log.e(TAG, "Could not dequeue video encoder input buffer.");
                return;
            }

            ByteBuffer inputBuffer = super.mMediaCodec.getInputBuffers()[inputIdx];
            colorConverter.convert(pixelBuffer, inputBuffer, width, height);

            // The length is the precomputed frame size, so width and height passed in must match
            // the format's dimensions.
            super.mMediaCodec.queueInputBuffer(
                    inputIdx,
                    inputBuffer.position(),
                    inputFrameSize,
                    presentationTimeUs,  // Presentation time stamp
                    0 /* flags */);
        }

        @Override
        protected void prepareFormat(MediaCodecInfo info, MediaFormat format) {
            if (HAVE_INPUT_SURFACE) {
                return;
            }
            MediaCodecInfo.CodecCapabilities caps =
                    info.getCapabilitiesForType(format.getString(MediaFormat.KEY_MIME));
            int[] colorFormats = caps.colorFormats;
            for (int i = 0; i < colorFormats.length; ++i) {
                int colorFormat = colorFormats[i];
                if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
                 || colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                    format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
                    break;
                }
            }
        }

        /**
         * Releases the surface and converter first, then the base release stops the codec if
         * needed and releases it.
         */
        synchronized void release() {
            if (inputSurface != null) {
                inputSurface.release();
                inputSurface = null;
            }

            if (colorConverter != null) {
                colorConverter.release();
            }

            super.release();

            videoCodecCounter.decrementAndGet();
            if (SAVE_LOGCAT_ENABLED) {
                Log.i(getClass().getSimpleName(), String.format(Locale.US, " > A/V Encoder count: A/-V[%d/%d]", audioCodecCounter.get(), videoCodecCounter.get()));
            }
        }

        @Override
        protected boolean signalEndOfStream() {
            if (inputSurface != null) {
                super.debugLogBuffer("sending surface EOS to encoder");
                signalEndOfInputStream();
                return true;

            } else {
                return super.signalEndOfStream();
            }
        }
    }

    private static final String TAG = MediaEncoder.class.getSimpleName();

    /**
     * All DEBUG flags are constant false; only SAVE_LOGCAT_ENABLED gates the logging helpers.
     */
    private static final boolean DEBUG            = false;
    private static final boolean DEBUG_LOG        = DEBUG && true;
    private static final boolean DEBUG_LOG_COUNTER= DEBUG && true;
    private static final boolean DEBUG_LOG_BUFFER = DEBUG && false;
    private static final boolean SAVE_LOGCAT_ENABLED = LogcatUtils.isSaveLogcatEnabled();

    /**
     * Keeps the base dequeue calls close to non-blocking, so callers poll in a loop.
     */
    private static final int TIMEOUT_USEC = 1000;  // 1ms

    /**
     * Shared by all instances and included in the no-encoder exception message.
     */
    private static final AtomicInteger audioCodecCounter = new AtomicInteger(0);
    private static final AtomicInteger videoCodecCounter = new AtomicInteger(0);

    private final String mMimeType;
    private final CLMediaCodec mMediaCodec;

    /**
     * start resets this. drainEncoder sets it once the end of stream is delivered, so it is sent
     * at most once. It stays false when no input buffer was free, so the next drain retries.
     */
    private boolean mEndOfStreamSignalled;
    /**
     * Written by every dequeueInputBuffer, negative results included; queueInputBuffer reuses it,
     * so a queue must follow a successful dequeue.
     */
    private int mCurrentInputBufferIndex;

    /**
     * Volatile because encodeCurrentFrameBuffer reads it outside any lock.
     */
    private volatile boolean mCodecStarted = false;

    static AudioEncoder createAudioEncoder(MediaFormat format) {
        return new AudioEncoder(format);
    }

    static VideoEncoder createVideoEncoder(MediaFormat format) {
        return new VideoEncoder(format);
    }

    /**
     * createMediaCodec calls the overridable prepareFormat before subclass fields are set, so
     * overrides may rely only on static state.
     */
    private MediaEncoder(MediaFormat format) {
        mMimeType = format.getString(MediaFormat.KEY_MIME);
        mMediaCodec = createMediaCodec(format);
    }

    /**
     * Tries candidates in the order findCodecsForType returns them, and the first that configures
     * as an encoder wins. Each failure, including any Throwable, releases its partial codec and
     * records the name with the error message. The returned codec is configured but not started.
     */
    private CLMediaCodec createMediaCodec(MediaFormat format) {
        debugLog("Format: %s", format);
        CLMediaCodec codec = null;
        HashSet<String> failedCodecNames = new HashSet<>();

        final String clazzName = getClass().getSimpleName();
        List<MediaCodecInfo> mediaCodecInfos = MediaCodecUtil.findCodecsForType(mMimeType, true);
        for (MediaCodecInfo mediaCodecInfo : mediaCodecInfos) {
            String extraInfo = "";
            String codecName = mediaCodecInfo.getName();
            try {
                prepareFormat(mediaCodecInfo, format);
                codec = CLMediaCodec.createByCodecName(mediaCodecInfo.getName());
                codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                // Leaving the loop here keeps codec non-null and skips the remaining candidates.
                break;

            } catch(Throwable e) {
                extraInfo = ", e:" + e.getLocalizedMessage();
                Log.w(clazzName, "Failed to create encoder: " + mediaCodecInfo.getName() + ", format: " + format);
                if (codec != null) {
                    codec.release();
                    codec = null;
                }
                failedCodecNames.add(codecName + extraInfo);
            }
        }

        // Reached when the candidate list is empty or every candidate failed.
        if (codec == null) {
            throw new NoSupportedEncoderException("No supported encoder: mime-type:" + mMimeType + ", format:"
                    + format + ", encoders:" + failedCodecNames
                    + ", A/V:" + audioCodecCounter.get() + "/" + videoCodecCounter.get());
        }
        return codec;
    }

    private void debugLog(String format, Object ... args) {
        if (SAVE_LOGCAT_ENABLED) {
            Log.v(getClass().getSimpleName(), "[" + mMimeType + "]: " + String.format(Locale.US, format, args));
        }
    }
    private void debugLogBuffer(String format, Object ... args) {
        if (SAVE_LOGCAT_ENABLED) {
            Log.v(getClass().getSimpleName(), "["+mMimeType+"]" + "[BUFFER]: " + String.format(Locale.US, format, args));
        }
    }

    /**
     * Returns null when no buffer frees up within 1 ms; the caller should retry rather than queue.
     */
    synchronized ByteBuffer dequeueInputBuffer() {
        debugLogBuffer("dequeueInputBuffer");

        /**
         * dequeueInputBuffer() in synchronized block
         */
        int idx = mMediaCodec.dequeueInputBuffer(TIMEOUT_USEC);
        mCurrentInputBufferIndex = idx;
        if (idx >= 0) {
            debugLogBuffer("dequeueInputBuffer, return index %d", idx);
            return mMediaCodec.getInputBuffers()[mCurrentInputBufferIndex];
        }
        debugLogBuffer("dequeueInputBuffer, return NULL");
        return null;
    }

    /**
     * Returns the raw dequeue status: a non-negative value is an output buffer index with
     * bufferInfo filled in, to be read with getOutputBuffer and returned with releaseOutputBuffer.
     * Negative values are the INFO codes. After the last input, the caller passes true on each
     * call until bufferInfo carries the end-of-stream flag.
     */
    synchronized int drainEncoder(MediaCodec.BufferInfo bufferInfo, boolean endOfStream) {
        debugLogBuffer("drainEncoder" + "(" + endOfStream +")");
        // Calling signalEndOfStream here re-enters this object's own monitor, which Java allows.
        if (!mEndOfStreamSignalled && endOfStream) {
            mEndOfStreamSignalled = signalEndOfStream();
        }

        /**
         * dequeueOutputBuffer() in synchronized block
         */
        int status = mMediaCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
        // Nothing to do on timeout; the caller loops and calls again.
        if (status == MediaCodec.INFO_TRY_AGAIN_LATER) {
            debugLogBuffer("drainEncoder: try again...");
            // no output available
            if (endOfStream) {
            	debugLogBuffer("no output available, spinning to await EOS");
            }

        } else if (status == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            debugLog("encoder output buffers changed");

        } else if (status == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            debugLog("encoder output format changed: %s", mMediaCodec.getOutputFormat());
        } else if (status < 0) {
        	Log.w(TAG, "unexpected result from encoder.dequeueOutputBuffer: " + status);
        }
        return status;
    }

    synchronized void flush() {
        debugLog("flush");
        mMediaCodec.flush();
        debugLog("flush End");
    }

    /**
     * Returns null for a negative index, so drainEncoder's status can be passed straight in.
     */
    synchronized ByteBuffer getOutputBuffer(int index) {
    	if (index < 0)
    		return null;
        return mMediaCodec.getOutputBuffers()[index] ;
    }

    synchronized MediaFormat getOutputFormat() {
        return mMediaCodec.getOutputFormat();
    }

    /**
     * Hook run for each candidate codec just before configure; the default keeps the format as
     * given.
     */
    protected void prepareFormat(MediaCodecInfo codecInfo, MediaFormat format) {
    }

    /**
     * Always queues from offset 0 of the buffer last returned by dequeueInputBuffer.
     */
    synchronized void queueInputBuffer(int size, long presentationTimeUs, int flags) {
        debugLogBuffer("queueInputBuffer");
        mMediaCodec.queueInputBuffer(mCurrentInputBufferIndex, 0, size, presentationTimeUs, flags);
    }

    /**
     * Stops first only if started, so release works both before and after start.
     */
    synchronized void release() {
        debugLog("release");
        if (mCodecStarted) {
            stop();
        }
        mMediaCodec.release();
        debugLog("release END");
    }

    /**
     * Ignores negative indexes such as INFO codes; false means the output is not rendered to any
     * surface.
     */
    synchronized void releaseOutputBuffer(int index) {
    	if (index < 0)
    		return;
        debugLogBuffer("releaseOutputBuffer: %d", index);
        mMediaCodec.releaseOutputBuffer(index, false);
    }

    /**
     * Sends an empty buffer with the end-of-stream flag and time 0. It returns false when no input
     * buffer is free within 1 ms, which leaves mEndOfStreamSignalled false so the next drain
     * retries.
     */
    protected boolean signalEndOfStream() {
        ByteBuffer buffer = dequeueInputBuffer();
        if (buffer != null) {
            debugLogBuffer("sending EOS empty buffer to encoder");
            queueInputBuffer(0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            return true;

        } else {
            return false;
        }
    }

    synchronized void start() {
        debugLog("start");
        // The flag resets on every call, but the codec itself is started only once until stop.
        mEndOfStreamSignalled = false;
        if (!mCodecStarted) {
            mMediaCodec.start();
            mCodecStarted = true;
        }
        debugLog("start END");
    }

    /**
     * Stops the codec unconditionally; release guards this call with mCodecStarted.
     */
    synchronized void stop() {
        debugLog("stop");
        mMediaCodec.stop();
        mCodecStarted = false;
        debugLog("stop END");
    }
}
