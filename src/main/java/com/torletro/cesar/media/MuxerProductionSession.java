/*
 * Encodes video and audio with up to one encoder each and writes their output into one muxer file.
 * Each encoder reports its output format while being drained; the drain code then adds that track
 * to the muxer. The muxer starts only once both tracks are ready, and a track with no format
 * counts as ready and finished from the start. Audio arrives through writeAudioSampleData and
 * video through the input surface. drain and drainEncoders move encoded output into the muxer
 * until each track reaches end-of-stream, and release stops the encoders and closes the muxer.
 */
package com.torletro.cesar.media;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

import app.files.LogcatConfig;

import com.torletro.media.CLMediaMuxer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Locale;

public class MuxerProductionSession implements ProductionSession {
    public BaseMediaEncoder.VideoEncoder videoEncoder;
    public BaseMediaEncoder.AudioEncoder audioEncoder;
    /**
     * Held only while drainVideo reads the video presentation time.
     */
    public final Object videoLock = new Object();
    /**
     * Set once the track is added to the muxer, or at construction when the track is absent, so
     * startMuxerIfReady never waits for a missing track.
     */
    public volatile boolean videoFormatReady;
    public volatile boolean audioFormatReady;

    public final boolean resetMuxerOnVideoFormat;
    public volatile boolean muxerStarted;
    public final CLMediaMuxer muxer;
    /**
     * Reused on every drain; the drain methods compare presentation times from one call to the
     * next.
     */
    public final MediaCodec.BufferInfo audioInfo = new MediaCodec.BufferInfo();
    public final MediaCodec.BufferInfo videoInfo = new MediaCodec.BufferInfo();
    /**
     * Stays -1 until the encoder's output format has been added as a muxer track.
     */
    public int audioTrackIndex = -1;
    public MediaFormat audioFormat = null;
    public int videoTrackIndex = -1;
    public MediaFormat videoFormat = null;
    public final int sampleRate;
    public final int channelCount;

    /**
     * True when the track is absent or its encoder has produced an EOS buffer; drainEncoders then
     * skips that track.
     */
    public boolean videoEos = false;
    public boolean audioEos = false;

    public final static boolean debug = LogcatConfig.hasLogcatConfig();
    public static void log(String fmt, Object... args) {
        if (debug) {
            Log.v("l", String.format(Locale.US, fmt, args));
        }
    }

    public MuxerProductionSession(String filePath, MediaFormat videoFormat, boolean resetMuxerOnVideoFormat,
                           MediaFormat audioFormat, boolean forceCLMuxer, boolean checkBitRate) {
        this.resetMuxerOnVideoFormat = resetMuxerOnVideoFormat;

        if (null != videoFormat) {
            videoFormatReady = false;
            videoEncoder = new BaseMediaEncoder.VideoEncoder(videoFormat, checkBitRate);
            // frameRate is set only when the format has this key. Its field initializer of -1 runs
            // before this constructor body, so the value set here is not overwritten.
            if (videoFormat.containsKey(MediaFormat.KEY_FRAME_RATE))
                frameRate = videoFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
        } else {
            videoFormatReady = true;
            videoEos = true;
        }

        if (null != audioFormat) {
            audioFormatReady = false;
            // getInteger throws if either key is missing, so an audio format must carry both. The
            // two values feed the timestamp math in writeAudioSampleData.
            sampleRate = audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            channelCount = audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            audioEncoder = new BaseMediaEncoder.AudioEncoder(audioFormat);
        } else {
            audioFormatReady = true;
            audioEos = true;
            sampleRate = 0;
            channelCount = 0;
        }

        CLMediaMuxer tmpMuxer;
        try {
            // The thrown exception jumps to the software muxer below, the same path taken when the
            // platform muxer fails with IllegalStateException.
            if (forceCLMuxer) {
                throw new IllegalStateException("Use CLMediaMuxer forcibly");
            }
            tmpMuxer = CLMediaMuxer.createPlatformMuxer(filePath);
        } catch (IllegalStateException e) {
            tmpMuxer = CLMediaMuxer.createSoftwareMuxer(filePath);
            Log.i("l", "Create backup software muxer successfully");
        }

        muxer = tmpMuxer;
    }

    @Override
    public final void encodeCurrentFrameBuffer(int width, int height, long presentationTimeUs) {
        BaseMediaEncoder.VideoEncoder encoder = videoEncoder;
        // No frame is read back while the encoder takes its input from the surface.
        if (null != encoder.inputSurface) {
            encoder.logBuffer("encodeCurrentFrameBuffer: getInputSurface() in use!");
            return;
        }

        if (!encoder.started) {
            encoder.logBuffer("encodeCurrentFrameBuffer: The encoder is not started!");
            return;
        }

        encoder.logBuffer("encodeCurrentFrameBuffer");

        ByteBuffer pixelBuffer = null;

        GLES20.glPixelStorei(GLES20.GL_PACK_ALIGNMENT, 4);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);

        final int timeoutUs = -1 /*forever*/;
        int inputBufferIndex = encoder.codec.dequeueInputBuffer(timeoutUs);
        if (inputBufferIndex >= 0) {
            ByteBuffer inputBuffer = encoder.codec.inputBuffers[inputBufferIndex];
            // No pixel buffer is ever allocated, so the frame cannot be copied into the input buffer
            throw new NullPointerException();
        } else {
            Log.e("i", "Could not dequeue video encoder input buffer.");
        }
    }

    /**
     * Meant to be called each time a track's format arrives. It starts the muxer only once, after
     * both ready flags are set, and rethrows a start failure with both formats in the message.
     */
    public final void startMuxerIfReady() {
        if (muxerStarted) {
            return;
        }

        if (videoFormatReady && audioFormatReady) {
            try {
                muxer.start();
            } catch (IllegalStateException e) {
                final String msg = "A/V format:" + audioFormat + ", " + videoFormat;
                throw new IllegalStateException(msg, e);
            }

            muxerStarted = true;
        }
    }

    @Override
    public final void release() {
        // Both encoders are stopped before either one is released.
        if (null != videoEncoder) {
            videoEncoder.stop();
        }

        if (null != audioEncoder) {
            audioEncoder.stop();
        }

        if (null != videoEncoder) {
            videoEncoder.release();
            videoEncoder = null;
        }

        if (null != audioEncoder) {
            audioEncoder.release();
            audioEncoder = null;
        }

        // The muxer is stopped only if it was started, and released in every case. Any exception
        // from either step is logged and swallowed, so release returns normally.
        try {
            try {
                if(muxerStarted) {
                    muxer.stop();
                }
            } finally {
                muxer.release();
            }
        } catch (Exception e) {
            log("releaseMuxer Exception: %s", e);
        }
    }

    /**
     * Creates the surface once and returns that same surface afterwards, or null when there is no
     * video encoder. MediaCodec allows createInputSurface only after configure and before start,
     * so this must be called before start().
     */
    @Override
    public final Surface getInputSurface() {
        if (null != videoEncoder) {
            // Locks the encoder object itself, the monitor its synchronized methods use, so
            // creation cannot overlap the encoder's release.
            synchronized (videoEncoder) {
                if (videoEncoder.inputSurface == null) {
                        videoEncoder.inputSurface = videoEncoder.codec.createInputSurface();
                }
                return videoEncoder.inputSurface;
            }
        }
        return null;
    }

    @Override
    public final void start() {
        if (null != videoEncoder)
            videoEncoder.start();
        if (null != audioEncoder)
            audioEncoder.start();
    }

    /**
     * Copies one PCM chunk into as many audio input buffers as it needs, all under the session
     * lock.
     */
    @Override
    public final synchronized void writeAudioSampleData(final byte[] audioData,
                                     final int byteOffset,
                                     final MediaCodec.BufferInfo audioBufferInfo)
    {
        final int BYTES_PER_SAMPLE = 2;
        int audioWritten = 0;
        // The loop body runs at least once, so an info with size 0 still queues one empty buffer
        // carrying its flags.
        do {
            final int timeoutUSec = 10000000;
            ByteBuffer inputBuffer = audioEncoder.dequeueInputBuffer();
            long startTime = System.nanoTime()/1000;
            // While no input buffer is free, both encoders are drained so they can consume queued
            // input. After 10,000,000 µs (10 s) of waiting, a RuntimeException is thrown.
            // drainEncoders locks this same session, which the calling thread already holds.
            while(null == inputBuffer) {
                log("writeAudioSampleData: inputBuffer unavailable");
                drainEncoders(false);
                inputBuffer = audioEncoder.dequeueInputBuffer();
                if (null == inputBuffer) {
                    long elapsedUSec = System.nanoTime()/1000 - startTime;
                    if (elapsedUSec >= timeoutUSec) {
                        throw new RuntimeException("AudioEncoder failed: dequeueInputBuffer Timeout!");
                    }
                    log("writeAudioSampleData: wait for inputBuffer, elapsed time %d", elapsedUSec);
                }
            }

            if (null == audioData) {
                // null audioData denotes Audio EOS
                audioEncoder.queueInputBuffer(0, MediaCodec.BUFFER_FLAG_END_OF_STREAM, 0L);
                return;
            }

            // Each piece is as large as the buffer allows: 10000 bytes into 4096-byte buffers goes
            // as 4096, 4096 and 1808.
            int inputSize = Math.min(inputBuffer.remaining(), audioBufferInfo.size - audioWritten);
            inputBuffer.put(audioData, byteOffset+audioWritten, inputSize);
            // Adds the time of the frames already written, at 2 bytes per sample per channel. With
            // 2 channels at 44100 Hz, 4096 bytes written is 1024 frames, and 1024*1000000/44100 =
            // 23219 µs after the input time. Every piece carries the input's flags.
            long presentationTimeUs = audioBufferInfo.presentationTimeUs +
                    ((audioWritten/(channelCount*BYTES_PER_SAMPLE))*1000000L/sampleRate);
            log("mAudioEncoder.queueInputBuffer: size:%d presentationTimeUs:%d", inputSize, presentationTimeUs);
            audioEncoder.queueInputBuffer(inputSize, audioBufferInfo.flags, presentationTimeUs);

            audioWritten += inputSize;
        } while (audioWritten < audioBufferInfo.size);
    }

    /**
     * Starts at -1 so a first sample at time 0 is written.
     */
    public long lastAudioTimestampUs = -1;

    /**
     * Returns false only when an EOS buffer came out during this call. It returns true otherwise,
     * including when no output was available.
     */
    public final boolean drainAudio(boolean endOfStream) {
        if (!muxerStarted && audioFormatReady) {
            // The audio track is known but the muxer has not started yet, so nothing can be written.
            return true;
        }

        int encoderStatus = audioEncoder.drainEncoder(audioInfo, endOfStream);
        if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            // A second format change would need a second track, so it is treated as an error.
            if (audioFormatReady) {
                throw new RuntimeException("format changed twice");
            }
            synchronized (audioEncoder) {
                audioFormat = audioEncoder.codec.getOutputFormat();
            }
            audioTrackIndex = muxer.addTrack(audioFormat);
            audioFormatReady = true;
            startMuxerIfReady();
        } else if (encoderStatus >= 0) {
            if ((audioInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                // Ignore the codec config data which was already provided in mediaFormat.
                log("drainAudio: ignoring BUFFER_FLAG_CODEC_CONFIG");
                audioInfo.size = 0;
            }

            if (audioInfo.size > 0) {
                // Only strictly increasing times are written. A sample at or before the last
                // written time is skipped, but its buffer is still released below.
                if(audioInfo.presentationTimeUs > lastAudioTimestampUs) {
                    lastAudioTimestampUs = audioInfo.presentationTimeUs;
                    ByteBuffer outBuffer;
                    synchronized (audioEncoder) {
                        outBuffer = encoderStatus < 0 ? null : audioEncoder.codec.outputBuffers[encoderStatus];
                    }
                    ((Buffer) outBuffer).limit(audioInfo.offset + audioInfo.size).position(audioInfo.offset);
                    log("drainAudio: presentationTimeUs=%d size: %d", audioInfo.presentationTimeUs, audioInfo.size);
                    log("drainAudio: Muxer write Audio time: %d", audioInfo.presentationTimeUs);
                    muxer.writeSampleData(audioTrackIndex, outBuffer, audioInfo);
                } else {
                    log("drainAudio: try to write timestampUs %d with size:%d but lastTimestampUs is %d", audioInfo.presentationTimeUs, audioInfo.size, lastAudioTimestampUs);
                }
            }
            audioEncoder.releaseOutputBuffer(encoderStatus);
            // An EOS buffer ends the track whether or not the caller asked for end-of-stream; only
            // the log message differs.
            if ((audioInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                if (endOfStream) {
                    log("drainAudio: EOS reached");
                    audioInfo.flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                } else {
                    log("drainAudio: reached EOS unexpectedly");
                }
                audioEos = true;
                return false;
            }
        }
        return true;
    }

    /**
     * Drains each unfinished track once. Returns true if any track drained in this call has not
     * reached EOS, and false once every track is finished.
     */
    public final synchronized boolean drainEncoders(boolean endOfStream) {
        boolean allDrained = false;
        if (!videoEos) {
            allDrained = drainVideo(endOfStream);
        }
        if (!audioEos) {
            allDrained |= drainAudio(endOfStream);
        }
        return allDrained;
    }

    /**
     * Works like drainAudio, except that written samples get no timestamp check. Also, when
     * resetMuxerOnVideoFormat is set, the muxer's reset is called after the video track is added
     * and before the muxer starts.
     */
    public final boolean drainVideo(boolean endOfStream) {
        if (!muxerStarted && videoFormatReady) {
            // The video track is known but the muxer has not started yet, so nothing can be written.
            return true;
        }

        int encoderStatus = videoEncoder.drainEncoder(videoInfo, endOfStream);
        if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            if (videoFormatReady) {
                throw new RuntimeException("format changed twice");
            }
            synchronized (videoEncoder) {
                videoFormat = videoEncoder.codec.getOutputFormat();
            }
            log("drainVideo, format changed as %dx%d", videoFormat.getInteger(MediaFormat.KEY_WIDTH), videoFormat.getInteger(MediaFormat.KEY_HEIGHT));
            videoTrackIndex = muxer.addTrack(videoFormat);
            if (resetMuxerOnVideoFormat) {
                muxer.reset();
            }
            videoFormatReady = true;
            startMuxerIfReady();
        } else {
            // Codec config bytes are dropped by zeroing the size, so the write below skips them.
            if ((videoInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                videoInfo.size = 0;
            }
            if (encoderStatus >= 0 && (videoInfo.size > 0 || videoEos)) {
                ByteBuffer outBuffer;
                synchronized (videoEncoder) {
                    outBuffer = encoderStatus < 0 ? null : videoEncoder.codec.outputBuffers[encoderStatus];
                }
                ((Buffer) outBuffer).limit(videoInfo.offset + videoInfo.size).position(videoInfo.offset);
                long presentationTime;
                synchronized (videoLock) {
                    presentationTime = videoInfo.presentationTimeUs;
                }
                log("drainVideo, Muxer write Video time: %d", presentationTime);
                muxer.writeSampleData(videoTrackIndex, outBuffer, videoInfo);
            }
            // Negative statuses reach this line too; releaseOutputBuffer ignores them.
            videoEncoder.releaseOutputBuffer(encoderStatus);
            if ((videoInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                if (endOfStream) {
                    log("drainVideo: EOS reached");
                } else {
                    log("drainVideo: reached EOS unexpectedly");
                }
                videoEos = true;
                return false;
            }
        }
        return true;
    }

    /**
     * State for drain's lag check: frameRate comes from the video format, and lagFrames is the
     * last measured lag in frames. lagRepeats counts how often that same lag came back, and
     * lagThreshold is the repeat count that triggers catch-up draining.
     */
    public int frameRate = -1;
    public int lagFrames = -1;
    public int lagRepeats = 0;
    public int lagThreshold = 100;

    /**
     * Keeps draining by recursion while the video output time keeps moving forward and still
     * trails videoPresentationTimeUs by at least one frame. It stops as soon as a pass produces no
     * newer video time.
     */
    public final boolean drainAllIfPossible(long videoPresentationTimeUs, long audioPresentationTimeUs, boolean endOfStream) {
        log("drainAllIfPossible: video/audio (Us):%d/%d", videoPresentationTimeUs, audioPresentationTimeUs);
        try {
            long lastVideoTimeUs = videoInfo.presentationTimeUs;
            boolean result = drainEncoders(endOfStream);
            long currentVideoTimeUs = videoInfo.presentationTimeUs;
            if (currentVideoTimeUs <= lastVideoTimeUs) {
                return result;
            }
            lagFrames--;
            // One frame lasts 1000000/frameRate µs in integer math. At 30 fps that is 33333 µs, so
            // a gap of 100000 µs counts as 3 frames and any gap under 33333 µs counts as 0.
            if (frameRate <= 0 || (int) ((videoPresentationTimeUs - currentVideoTimeUs) / (1000000 / frameRate)) <= 0) {
                return result;
            }
            // Keep draining while the video output still lags behind the requested time
            return drainAllIfPossible(videoPresentationTimeUs, audioPresentationTimeUs, endOfStream);
        } finally {
            log("drainAllIfPossible: video/audio (Us):%d/%d End", videoPresentationTimeUs, audioPresentationTimeUs);
        }
    }

    @Override
    public final boolean drain(long videoPresentationTimeUs, long audioPresentationTimeUs, boolean endOfStream) {
        log("drain: video/audio (Us):%d/%d", videoPresentationTimeUs, audioPresentationTimeUs);
        try {
            long lastVideoTimeUs = videoInfo.presentationTimeUs;
            boolean result = drainEncoders(endOfStream);
            long currentVideoTimeUs = videoInfo.presentationTimeUs;
            // When the video time did not move forward, the lag record is cleared.
            if (currentVideoTimeUs <= lastVideoTimeUs) {
                lagFrames = -1;
                lagRepeats = 0;
                return result;
            }
            if (frameRate <= 0) {
                return result;
            }

            final int framesToBeDrained = (int) ((videoPresentationTimeUs
                    - currentVideoTimeUs) / (1000000 / frameRate));
            if (framesToBeDrained <= 0) {
                return result;
            }
            // A new lag value restarts the count. Only the same lag seen again lagThreshold times,
            // with no reset in between, triggers catch-up.
            if (lagFrames != framesToBeDrained) {
                lagFrames = framesToBeDrained;
                lagRepeats = 0;
                return result;
            }
            lagRepeats++;
            if (lagRepeats < lagThreshold) {
                return result;
            }
            // The same lag kept repeating: try to catch up
            lagThreshold *= 2;
            // The threshold doubles each time catch-up runs, going 100, 200, 400. lagRepeats is
            // not reset here, so the next trigger waits until it reaches the new threshold.
            return drainAllIfPossible(videoPresentationTimeUs, audioPresentationTimeUs, endOfStream);
        } finally {
            log("drain: video/audio (Us):%d/%d End", videoPresentationTimeUs, audioPresentationTimeUs);
        }
    }
}
