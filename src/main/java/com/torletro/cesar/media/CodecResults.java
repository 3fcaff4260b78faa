package com.torletro.cesar.media;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import app.effect.FrameRequest;

import com.torletro.media.CLMediaCodec;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The decoding state of one media track opened by a MediaReader slot: the track reader, the
 * decoder, the sink the decoded samples go to, and the sample on show. MediaSlotManager locks this
 * object (and readerLock around the reader) and drives it with decideAction, decodeFrame,
 * seekToSample/seekToTime and readSample.
 */
public class CodecResults {
    /**
     * What a frame request needs: the frame on show already covers it (Normal), decode forward to
     * it (DropFrame), seek and decode forward (SeekDropFrame), seek to a sync frame and show it
     * (SeekToSync), or step one frame (NextFrame).
     */
    public enum SampleAction { Normal, DropFrame, SeekDropFrame, SeekToSync, NextFrame }

    public static final long DEFAULT_FRAME_INTERVAL_US = 33333L;
    public static final long FRAME_DROP_THRESHOLD_US = 2000000L;
    public static final long DEQUEUE_TIMEOUT_US = 2000L;
    public static final long READ_TIMEOUT_US = 2000000L;
    public static final long READ_TIMEOUT_BLOCKING_US = 10000000L;

    public final String source;
    public final int trackIndex;
    public final MediaType mediaType;
    public final Object readerLock = new Object();
    public MediaTrackReader reader;
    public MediaDecoder decoder;
    public MediaSinkBase sink;

    public long startTimeUs;
    public long endTimeUs;
    public final boolean fastSeek;
    public final double playbackRate;
    public final long timeOffset;
    public long syncIntervalUs = FRAME_DROP_THRESHOLD_US;
    public boolean noSyncInterval = true;
    public long firstSampleTimeUs = -1L;
    public long frameInterval = DEFAULT_FRAME_INTERVAL_US;
    public int frameRate;
    public int bitsPerSample = 16;
    public int bytesPerFrame;
    public boolean softwareDecode;

    public MediaSample currentSample = MediaSample.InvalidSample;
    public MediaSample lastSample = MediaSample.InvalidSample;
    // The codec output buffer currentSample still holds (video), or -1.
    public int currentOutputIndex = -1;
    public long lastRequestUs = -1L;
    public boolean seekRequested;
    public boolean started;
    public boolean inputEOS;
    public boolean outputEOS;
    public long lastInputTimeUs = -1L;
    public long lastOutputTimeUs = -1L;
    public long lastRenderTimeUs = -1L;
    public boolean released;

    public CodecResults(String source, int trackIndex, MediaType mediaType, MediaFormat format,
                        long startTimeUs, long endTimeUs, boolean fastSeek, double playbackRate, long timeOffset) {
        this.source = source;
        this.trackIndex = trackIndex;
        this.mediaType = mediaType;
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
        this.fastSeek = fastSeek;
        this.playbackRate = playbackRate;
        this.timeOffset = timeOffset;
        if (mediaType == MediaType.VIDEO) {
            if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
            }
            if (frameRate > 0) {
                frameInterval = 1000000L / frameRate;
            }
        } else {
            // For audio one frame is one sample of every channel.
            if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                frameRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            }
            int channels = format.containsKey(MediaFormat.KEY_CHANNEL_COUNT) ? format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) : 2;
            bytesPerFrame = channels * bitsPerSample / 8;
        }
    }

    public final boolean isOpen() {
        return !released && reader != null && decoder != null;
    }

    public final String getLogTag() {
        return "CodecResults[" + mediaType + ", " + source + "] ";
    }

    /**
     * Chooses how to reach the frame shown over [timeUs, endTimeUs) from the frame on show. With
     * fastSeek the reader only seeks to sync frames or steps one frame; with no frame on show yet
     * there is none to step from (NextFrame reads the frame on show), so it decodes forward.
     */
    public final SampleAction decideAction(long timeUs, long endTimeUs, boolean blocking) {
        long threshold = noSyncInterval ? FRAME_DROP_THRESHOLD_US : Math.max(syncIntervalUs, frameInterval);
        if (!currentSample.isValid()) {
            if (Math.abs(endTimeUs - lastOutputTimeUs) < threshold) {
                return SampleAction.DropFrame;
            }
            return fastSeek && !blocking ? SampleAction.SeekToSync : SampleAction.SeekDropFrame;
        }
        long current = currentSample.info.presentationTimeUs;
        if (outputEOS && endTimeUs > current) {
            return current > 0L ? SampleAction.Normal : SampleAction.SeekDropFrame;
        }
        if (timeUs <= current && endTimeUs > current) {
            return SampleAction.Normal;
        }
        if (endTimeUs < lastOutputTimeUs - frameInterval) {
            return fastSeek && !blocking ? SampleAction.SeekToSync : SampleAction.SeekDropFrame;
        }
        if (endTimeUs < lastOutputTimeUs + threshold) {
            return fastSeek && !blocking ? SampleAction.NextFrame : SampleAction.DropFrame;
        }
        return fastSeek && !blocking ? SampleAction.SeekToSync : SampleAction.SeekDropFrame;
    }

    /**
     * Decodes forward until the frame on show reaches request.timeUs or the track ends.
     */
    public final void decodeFrame(FrameRequest request) throws IOException {
        started = true;
        while (!currentSample.isValid() || currentSample.info.presentationTimeUs < request.timeUs) {
            if (currentSample.isEndOfStream() || outputEOS && !currentSample.isValid()) {
                break;
            }
            releaseSample(currentSample, true);
            currentSample = readSample(request.timeUs, request.extra);
            if (!currentSample.isValid()) {
                break;
            }
        }
        if (currentSample.isValid()) {
            releaseSample(currentSample, false);
        }
    }

    /**
     * Seeks to the sync frame around request.timeUs: exact seeks decode forward to timeUs, others
     * show the sync frame. The time spent goes to request.seekDuration.
     */
    public final void seekToTime(FrameRequest request, boolean exact) throws IOException {
        long begin = System.nanoTime() / 1000L;
        releaseSample(currentSample, true);
        seekToSample(request.timeUs, 0);
        currentSample = readSample(-1L, request.extra);
        if (exact) {
            decodeFrame(request);
        } else if (currentSample.isValid()) {
            releaseSample(currentSample, false);
        }
        request.seekDuration = System.nanoTime() / 1000L - begin;
    }

    /**
     * mode 0 seeks to the sync sample before timeUs, 1 to the one after it. The decoder is flushed
     * and the end-of-stream state cleared.
     */
    public final void seekToSample(long timeUs, int mode) {
        if (!isOpen()) {
            return;
        }
        synchronized (readerLock) {
            reader.seekTo(mode, timeUs);
        }
        try {
            decoder.getCodec().flush();
        } catch (IllegalStateException e) {
            Log.e("CodecResults", getLogTag() + "flush failed at " + timeUs, e);
        }
        currentOutputIndex = -1;
        currentSample = MediaSample.InvalidSample;
        inputEOS = false;
        outputEOS = false;
        lastInputTimeUs = -1L;
        lastOutputTimeUs = timeUs;
    }

    /**
     * Feeds the decoder and returns its next output at or after timeUs (any output when timeUs is
     * negative); earlier outputs are dropped. After the end of the track it returns an EOS
     * sample; when nothing comes out in time, an invalid one. A null blocking counts as false.
     */
    public final MediaSample readSample(long timeUs, Boolean blocking) throws IOException {
        if (!isOpen()) {
            return MediaSample.InvalidSample;
        }
        started = true;
        CLMediaCodec codec = decoder.getCodec();
        long timeout = Boolean.TRUE.equals(blocking) ? READ_TIMEOUT_BLOCKING_US : READ_TIMEOUT_US;
        long begin = System.nanoTime() / 1000L;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (!outputEOS) {
            if (!inputEOS) {
                queueInput(codec);
            }
            int index = codec.dequeueOutputBuffer(info, DEQUEUE_TIMEOUT_US);
            if (index >= 0) {
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    outputEOS = true;
                }
                if (info.size > 0) {
                    lastOutputTimeUs = info.presentationTimeUs;
                }
                boolean early = timeUs >= 0L && info.presentationTimeUs < timeUs && !outputEOS;
                if (early || info.presentationTimeUs > endTimeUs && endTimeUs > 0L) {
                    codec.releaseOutputBuffer(index, false);
                    if (early) {
                        continue;
                    }
                    outputEOS = true;
                    break;
                }
                MediaSample sample = createSample(codec, index, info);
                lastSample = sample;
                return sample;
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (sink != null) {
                    sink.onOutputFormatChanged(codec.getOutputFormat());
                }
            } else if (System.nanoTime() / 1000L - begin > timeout) {
                throw new IOException(getLogTag() + "no decoder output after " + timeout + "us");
            }
        }
        lastSample = MediaSample.create(mediaType);
        return lastSample;
    }

    private void queueInput(CLMediaCodec codec) {
        int index = codec.dequeueInputBuffer(DEQUEUE_TIMEOUT_US);
        if (index < 0) {
            return;
        }
        ByteBuffer buffer = codec.getInputBuffers()[index];
        buffer.clear();
        int size;
        long sampleTime;
        synchronized (readerLock) {
            sampleTime = reader.getSampleTime();
            size = reader.readSampleData(buffer);
            if (size >= 0) {
                reader.advance();
            }
        }
        if (size < 0 || (endTimeUs > 0L && sampleTime > endTimeUs)) {
            inputEOS = true;
            codec.queueInputBuffer(index, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            return;
        }
        codec.queueInputBuffer(index, 0, size, sampleTime, 0);
        lastInputTimeUs = sampleTime;
    }

    /**
     * Audio output is copied out and its buffer given back at once; video output keeps its buffer
     * until releaseSample renders or drops it.
     */
    private MediaSample createSample(CLMediaCodec codec, int index, MediaCodec.BufferInfo info) {
        MediaCodec.BufferInfo copy = CLMediaCodec.newBufferInfo(info);
        if (mediaType == MediaType.AUDIO) {
            ByteBuffer output = codec.getOutputBuffers()[index];
            byte[] bytes = new byte[info.size];
            output.position(info.offset);
            output.get(bytes, 0, info.size);
            codec.releaseOutputBuffer(index, false);
            copy.offset = 0;
            return new MediaSample.ByteArraySample(copy, trackIndex, bytes);
        }
        currentOutputIndex = index;
        return new MediaSample.ByteBufferSample(copy, trackIndex, null);
    }

    /**
     * Gives the codec buffer of a video sample back, drawing it to the sink's surface unless
     * drop is set; a sample already given back is ignored.
     */
    public final void releaseSample(MediaSample sample, boolean drop) {
        if (sample != currentSample || currentOutputIndex < 0 || !isOpen()) {
            return;
        }
        int index = currentOutputIndex;
        currentOutputIndex = -1;
        boolean render = !drop && lastRenderTimeUs != sample.info.presentationTimeUs;
        decoder.getCodec().releaseOutputBuffer(index, render);
        if (render) {
            lastRenderTimeUs = sample.info.presentationTimeUs;
            if (sink != null && sample.info.size > 0) {
                sink.awaitTextureUpdated();
            }
        }
        if (!drop && sink != null) {
            sink.updateSampleTime(sample.info.presentationTimeUs);
        }
    }

    public final synchronized void release() {
        released = true;
        synchronized (readerLock) {
            if (decoder != null) {
                decoder.close();
                decoder = null;
            }
            if (reader != null) {
                reader.release();
                reader = null;
            }
        }
        currentSample = MediaSample.InvalidSample;
        currentOutputIndex = -1;
    }
}
