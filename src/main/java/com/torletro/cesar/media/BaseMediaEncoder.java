/*
 * Wraps one configured CLMediaCodec encoder for a format's MIME type and gives synchronized start,
 * stop and release calls, plus buffer-level calls for feeding input and pulling output. The
 * constructor tries the candidate encoders in order. For each one, prepareFormat may adjust the
 * format before the codec is configured, and a DecodeException is thrown when no candidate works.
 * Input goes through dequeueInputBuffer and then queueInputBuffer; these share the
 * inputBufferIndex field, so they must be called in that order. Output comes from drainEncoder,
 * and any non-negative status it returns must be handed back through releaseOutputBuffer.
 */
package com.torletro.cesar.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;
import android.util.Range;
import android.view.Surface;

import app.error.DecodeException;
import app.files.LogcatConfig;

import com.torletro.media.CLMediaCodec;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseMediaEncoder {
    public final CLMediaCodec codec;
    public final String mimeType;
    /**
     * Volatile because callers read it without holding the encoder's lock, for example before
     * encoding a frame.
     */
    public volatile boolean started = false;
    /**
     * Makes drainEncoder send end-of-stream at most once per start; start() clears it.
     */
    public boolean eosSent;
    public static final boolean debug = LogcatConfig.hasLogcatConfig();
    /**
     * Timeout in microseconds for both the input dequeue and the output dequeue, so each call
     * waits at most 1 ms.
     */
    public static final int timeoutUs = 1000;
    /**
     * Live-encoder counts, used only in logs and in the no-encoder error. The subclass
     * constructors increment them only after the base constructor returns, and their release
     * methods decrement them, so an encoder whose creation throws is never counted.
     */
    public static final AtomicInteger audioEncoderCount = new AtomicInteger(0);
    public static final AtomicInteger videoEncoderCount = new AtomicInteger(0);

    public static class AudioEncoder extends BaseMediaEncoder {
        AudioEncoder(MediaFormat format) {
            super(format);
            audioEncoderCount.incrementAndGet();
            if (debug) {
                Log.i(getClass().getSimpleName(), " > A/V Encoder count: " + String.format(Locale.US, "+A/V[%d/%d]", audioEncoderCount.get(), videoEncoderCount.get()));
            }
        }

        @Override
        public final synchronized void release() {
            super.release();
            audioEncoderCount.decrementAndGet();
            if (debug) {
                Log.i(getClass().getSimpleName(), " > A/V Encoder count: " + String.format(Locale.US, "-A/V[%d/%d]", audioEncoderCount.get(), videoEncoderCount.get()));
            }
        }
    }

    public static class VideoEncoder extends BaseMediaEncoder {
        /**
         * Set lazily by the session's getInputSurface. While it is non-null the encoder takes
         * input from this surface, and end-of-stream goes through signalEndOfInputStream instead
         * of an empty input buffer.
         */
        public Surface inputSurface = null;

        VideoEncoder(MediaFormat format, boolean checkBitRate) {
            super(format, checkBitRate);
            videoEncoderCount.incrementAndGet();
            if (debug) {
                Log.i(getClass().getSimpleName(), " > A/V Encoder count: " + String.format(Locale.US, "+A/V[%d/%d]", audioEncoderCount.get(), videoEncoderCount.get()));
            }
            log("VideoEncoder, format %s", format);
        }

        @Override
        public final synchronized void release() {
            // The surface is released before the codec, and the field is cleared so a repeated
            // release does not release the surface again.
            if (inputSurface != null) {
                inputSurface.release();
                inputSurface = null;
            }
            super.release();
            videoEncoderCount.decrementAndGet();
            if (debug) {
                Log.i(getClass().getSimpleName(), " > A/V Encoder count: " + String.format(Locale.US, "A/-V[%d/%d]", audioEncoderCount.get(), videoEncoderCount.get()));
            }
        }

        @Override
        public final boolean sendEndOfStream() {
            // This path reports success at once, so drainEncoder sets eosSent after a single call.
            if (inputSurface != null) {
                logBuffer("sending surface EOS to encoder");
                CLMediaCodec.InputBufferQueue queue = codec.inputBufferQueue;
                // Only a timed queue takes a deadline; other queue kinds skip this step.
                if (queue instanceof CLMediaCodec.TimedInputBufferQueue) {
                    // Deadline two seconds from now
                    ((CLMediaCodec.TimedInputBufferQueue) queue).setDeadline(System.nanoTime() + 2000000000L);
                }
                codec.signalEndOfInputStream();
                return true;
            }
            return super.sendEndOfStream();
        }

        /**
         * Called from the base constructor for each candidate before configure. It edits the
         * passed format in place, so a bitrate lowered for one candidate stays lowered when the
         * next candidate is tried.
         */
        @Override
        public final void prepareFormat(MediaCodecInfo codecInfo, MediaFormat preparedFormat, boolean checkBitRate) {
            log("VideoEncoder.prepareFormat, checkBitRate %b, format %s", checkBitRate, preparedFormat);
            log("codecInfo %s", codecInfo.getName());
            // When the codec reports no capabilities for this MIME type, the format is left
            // unchanged and only logged.
            MediaCodecInfo.CodecCapabilities capInfo = codecInfo.getCapabilitiesForType(preparedFormat.getString(MediaFormat.KEY_MIME));
            if (null != capInfo) {
                if (checkBitRate) {
                    MediaCodecInfo.VideoCapabilities videoCap = capInfo.getVideoCapabilities();
                    if (null != videoCap) {
                        Range<Integer> bitrateRange = videoCap.getBitrateRange();
                        if (null != bitrateRange) {
                            log("VideoEncoder.prepareFormat, bitrate range: %d~%d", bitrateRange.getLower(), bitrateRange.getUpper());
                            // Only the upper bound is enforced: a requested 20,000,000 with a
                            // range of 1,000~12,000,000 becomes 12,000,000, while a value below
                            // the lower bound is kept. getInteger throws when the bit-rate key is
                            // missing, and the constructor's catch treats that as a failed
                            // candidate.
                            int curBitrate = preparedFormat.getInteger(MediaFormat.KEY_BIT_RATE);
                            if (curBitrate > bitrateRange.getUpper()) {
                                int newBitrate = bitrateRange.getUpper();
                                preparedFormat.setInteger(MediaFormat.KEY_BIT_RATE, newBitrate);
                                log("VideoEncoder.prepareFormat, set bitrate from %d to %d", curBitrate, newBitrate);
                            }
                        }
                    }
                }

                // These color tags are written whenever capabilities exist, whether or not
                // checkBitRate is set.
                preparedFormat.setInteger(MediaFormat.KEY_COLOR_TRANSFER, MediaFormat.COLOR_TRANSFER_SDR_VIDEO);
                preparedFormat.setInteger(MediaFormat.KEY_COLOR_STANDARD, MediaFormat.COLOR_STANDARD_BT709);
            } else {
                log("VideoEncoder.prepareFormat, preparedFormat %s", preparedFormat);
            }
        }
    }

    /**
     * Both loggers format only when debug is on, tagging each line with the runtime class name and
     * the MIME type. Formatting uses Locale.US so numbers print the same on every device locale.
     */
    public final void log(String fmt, Object... args) {
        if (debug) {
            Log.v(this.getClass().getSimpleName(), "[" + this.mimeType + "]: " + String.format(Locale.US, fmt, args));
        }
    }

    public final void logBuffer(String fmt, Object... args) {
        if (debug) {
            Log.v(this.getClass().getSimpleName(), "[" + this.mimeType + "][BUFFER]: " + String.format(Locale.US, fmt, args));
        }
    }

    /**
     * Used by the audio path: bitrate checking is off, and the base prepareFormat does nothing
     * anyway.
     */
    private BaseMediaEncoder(MediaFormat format) {
        this(format, false);
    }

    private BaseMediaEncoder(MediaFormat format, boolean checkBitRate) {
        // Assigned first because the log call below prints mimeType.
        this.mimeType = format.getString(MediaFormat.KEY_MIME);
        CLMediaCodec tmpCodec = null;
        log("Format: %s", format);
        // Candidates are tried in the returned order; the first one that prepares and configures
        // without throwing is kept, and the loop stops there.
        ArrayList<MediaCodecInfo> encoders = MediaCodecUtil.findCodecsForType(mimeType, true);
        HashSet<String> failedEncoders = new HashSet<>();
        for (MediaCodecInfo e : encoders) {
            String name = e.getName();
            String info = name + ", e:";
            try {
                this.prepareFormat(e, format, checkBitRate);
                tmpCodec = CLMediaCodec.createByCodecName(e.getName());
                // Configured with no output surface and with the encode flag. Any Throwable from
                // prepare, create or configure moves on to the next candidate.
                tmpCodec.configure(format, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                log("Encoder created: %s, with format %s", tmpCodec.getName(), format);
                log("  Output format %s", tmpCodec.getOutputFormat());
                break;
            } catch (Throwable e2) {
                info += e2.getLocalizedMessage();
                Log.w(this.getClass().getSimpleName(), "Failed to create encoder: " + e.getName() + ", format: " + format);
                // A codec that was created before configure failed is released here, and tmpCodec
                // is cleared so the check after the loop sees no encoder.
                if (tmpCodec != null) {
                    tmpCodec.release();
                    tmpCodec = null;
                }
                // Each entry reads "name, e:message", and the set ends up in the exception text.
                failedEncoders.add(info);
            }
        }

        // An empty candidate list also ends here, with an empty set of failures.
        if (null == tmpCodec) {
            throw new DecodeException("No supported encoder: mime-type:" + mimeType + ", format:" + format + ", encoders:" + failedEncoders +
                    ", A/V:" + audioEncoderCount.get() +"/"+ videoEncoderCount.get());
        }

        this.codec = tmpCodec;
    }

    /**
     * eosSent is cleared on every call, even when the codec is already running. codec.start runs
     * only on the first start after construction or after stop.
     */
    public final synchronized void start() {
        log("start");
        this.eosSent = false;
        if (!this.started) {
            this.codec.start();
            this.started = true;
        }
        log("start END");
    }

    /**
     * Stops the codec first only if it is running, then releases it. Subclasses extend this to
     * free their own resources and update the counters.
     */
    public synchronized void release() {
        log("release");
        if (this.started) {
            this.stop();
        }
        this.codec.release();
        log("release END");
    }

    /**
     * Calls codec.stop without checking started, then clears the flag so a later start() starts
     * the codec again.
     */
    public final synchronized void stop() {
        log("stop");
        this.codec.stop();
        this.started = false;
        log("stop END");
    }

    /**
     * Hook for per-candidate format changes before configure; the base version does nothing. It
     * runs inside the base constructor, before subclass field initializers have run.
     */
    public void prepareFormat(MediaCodecInfo codecInfo, MediaFormat preparedFormat, boolean checkBitRate) {
    }

    public final synchronized ByteBuffer dequeueInputBuffer() {
        logBuffer("dequeueInputBuffer");
        // The result is saved in inputBufferIndex for the following queueInputBuffer. A negative
        // value means no buffer became free within timeoutUs, and null is returned.
        int index = codec.dequeueInputBuffer(BaseMediaEncoder.timeoutUs);
        inputBufferIndex = index;
        if (index >= 0) {
            logBuffer("dequeueInputBuffer, return index %d", index);
            return codec.inputBuffers[inputBufferIndex];
        } else {
            logBuffer("dequeueInputBuffer, return NULL");
            return null;
        }
    }

    public final synchronized void queueInputBuffer(int size, int flags, long pts) {
        logBuffer("queueInputBuffer");
        // Queues into the buffer that the most recent dequeueInputBuffer call returned.
        codec.queueInputBuffer(inputBufferIndex, size, flags, pts);
    }

    /**
     * Sends an empty buffer with EOS flag
     *
     * @return true if sent successfully
     */
    public boolean sendEndOfStream() {
        // Returns false when no input buffer is free within timeoutUs; drainEncoder then retries
        // on a later call because eosSent stays false.
        ByteBuffer dummyBuffer = dequeueInputBuffer();
        if (null == dummyBuffer)
            return false;

        logBuffer("sending EOS empty buffer to encoder");
        queueInputBuffer(0, MediaCodec.BUFFER_FLAG_END_OF_STREAM, 0L);
        return true;
    }

    /**
     * Holds the last dequeue result, shared by dequeueInputBuffer and queueInputBuffer; it is
     * negative when no buffer was free.
     */
    public int inputBufferIndex;

    /**
     * Used to drain the encoder output
     */
    public final synchronized int drainEncoder(MediaCodec.BufferInfo bufferInfo, boolean END_OF_STREAM) {
        logBuffer("drainEncoder(%b)", END_OF_STREAM);

        // End-of-stream is sent before output is dequeued so the encoder can begin flushing within
        // this same call. Once it is sent, later calls skip this step until start() clears
        // eosSent.
        if (!this.eosSent && END_OF_STREAM) {
            this.eosSent = sendEndOfStream();
        }

        // The result is either a non-negative output buffer index, with bufferInfo filled in, or a
        // negative MediaCodec info code. Every code is returned to the caller unchanged after
        // logging.
        int encoderStatus = codec.dequeueOutputBuffer(bufferInfo, BaseMediaEncoder.timeoutUs);

        if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
            // no output available yet
            logBuffer("drainEncoder: try again...");
            if (END_OF_STREAM) {
                logBuffer("no output available, spinning to await EOS");
            }
        } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            log("encoder output buffers changed");
        } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            log("encoder output format changed: %s", codec.getOutputFormat());
        } else if (encoderStatus < 0) {
            Log.w("i", "unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
        }
        return encoderStatus;
    }

    public final synchronized void releaseOutputBuffer(int idx) {
        // Negative statuses from drainEncoder are ignored, so callers can pass the status through
        // without checking it. Buffers are released without rendering.
        if (idx < 0) {
            return;
        }
        logBuffer("releaseOutputBuffer: %d", idx);
        codec.releaseOutputBuffer(idx, false);
    }
}
