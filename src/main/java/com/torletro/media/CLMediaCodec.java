package com.torletro.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Bundle;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One codec API over Android's MediaCodec (see {@link MediaCodecWrapper}), keeping the codec's
 * input and output buffers at hand. Software decoders ("CL.FFmpeg.*") are native code this build
 * does not carry: asking for one by name fails as MediaCodec does for an unknown name.
 */
public final class CLMediaCodec {

    public interface MediaCodecAPI {
        void configure(MediaFormat format, Surface surface, MediaCrypto crypto, int flags);

        int dequeueInputBuffer(long timeoutUs);

        int dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs);

        MediaFormat getOutputFormat();

        ByteBuffer[] getInputBuffers();

        ByteBuffer[] getOutputBuffers();

        void queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags);

        void queueSecureInputBuffer(int index, int offset, MediaCodec.CryptoInfo info,
                long presentationTimeUs, int flags);

        void releaseOutputBuffer(int index, boolean render);

        void setVideoScalingMode(int mode);

        void start();

        void stop();

        void flush();

        void release();
    }

    public interface MediaCodecAPI_18 extends MediaCodecAPI {
        Surface createInputSurface();

        MediaCodecInfo getCodecInfo();

        String getName();

        void signalEndOfInputStream();
    }

    public interface MediaCodecAPI_19 extends MediaCodecAPI_18 {
        void setParameters(Bundle params);
    }

    /** The codecs of the device by MIME type, encoders and decoders, read once. */
    public static final class CodecCache {
        public static final Map<String, List<MediaCodecInfo>> codecInfosByMime = new HashMap<>();

        static {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
                for (String type : info.getSupportedTypes()) {
                    List<MediaCodecInfo> list = codecInfosByMime.get(type);
                    if (list == null) {
                        list = new ArrayList<>();
                        codecInfosByMime.put(type, list);
                    }
                    list.add(info);
                }
            }
        }
    }

    /** Input buffers handed to the codec from another thread. */
    public static class InputBufferQueue {
    }

    /** An input buffer queue that gives up waiting at a deadline (System.nanoTime()). */
    public static class TimedInputBufferQueue extends InputBufferQueue {
        public volatile long deadline;

        public void setDeadline(long deadlineNs) {
            deadline = deadlineNs;
        }
    }

    public final MediaCodecWrapper.MediaCodecWrapper19 codecApi;
    public InputBufferQueue inputBufferQueue;
    public ByteBuffer[] inputBuffers;
    public ByteBuffer[] outputBuffers;

    private CLMediaCodec(MediaCodec codec, boolean isEncoder) {
        codecApi = new MediaCodecWrapper.MediaCodecWrapper19(codec, isEncoder);
    }

    public static CLMediaCodec createDecoderByType(String mime) throws IOException {
        return new CLMediaCodec(MediaCodec.createDecoderByType(mime), false);
    }

    /**
     * useSoftware asks for a software decoder: the first one the device lists for the type that
     * is not a hardware codec, else the default decoder.
     */
    public static CLMediaCodec createDecoderByType(String mime, boolean useSoftware) throws IOException {
        if (useSoftware) {
            List<MediaCodecInfo> infos = CodecCache.codecInfosByMime.get(mime);
            if (infos != null) {
                for (MediaCodecInfo info : infos) {
                    if (!info.isEncoder() && info.isSoftwareOnly()) {
                        return createByCodecName(info.getName());
                    }
                }
            }
        }
        return createDecoderByType(mime);
    }

    public static CLMediaCodec createByCodecName(String name) throws IOException {
        MediaCodec codec = MediaCodec.createByCodecName(name);
        return new CLMediaCodec(codec, codec.getCodecInfo().isEncoder());
    }

    public static MediaCodec.BufferInfo newBufferInfo(MediaCodec.BufferInfo src) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        copyBufferInfo(src, info);
        return info;
    }

    public static void copyBufferInfo(MediaCodec.BufferInfo src, MediaCodec.BufferInfo dst) {
        dst.set(src.offset, src.size, src.presentationTimeUs, src.flags);
    }

    public void configure(MediaFormat format, Surface surface, int flags) {
        configure(format, surface, null, flags);
    }

    public void configure(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
        codecApi.configure(format, surface, crypto, flags);
    }

    public void start() {
        codecApi.start();
        if (!codecApi.encoder || inputBufferQueue == null) {
            inputBuffers = codecApi.getInputBuffers();
        }
        outputBuffers = codecApi.getOutputBuffers();
    }

    public void stop() {
        codecApi.stop();
    }

    public void flush() {
        codecApi.flush();
    }

    public void release() {
        codecApi.release();
    }

    public Surface createInputSurface() {
        return codecApi.createInputSurface();
    }

    public void signalEndOfInputStream() {
        codecApi.signalEndOfInputStream();
    }

    public String getName() {
        return codecApi.getName();
    }

    public MediaFormat getOutputFormat() {
        return codecApi.getOutputFormat();
    }

    public ByteBuffer[] getInputBuffers() {
        return inputBuffers = codecApi.getInputBuffers();
    }

    public ByteBuffer[] getOutputBuffers() {
        return outputBuffers = codecApi.getOutputBuffers();
    }

    public int dequeueInputBuffer(long timeoutUs) {
        return codecApi.dequeueInputBuffer(timeoutUs);
    }

    public int dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs) {
        int index = codecApi.dequeueOutputBuffer(info, timeoutUs);
        if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            outputBuffers = codecApi.getOutputBuffers();
        }
        return index;
    }

    public void queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags) {
        codecApi.queueInputBuffer(index, offset, size, presentationTimeUs, flags);
    }

    /** The encoders' form: the data starts at offset 0 of the input buffer. */
    public void queueInputBuffer(int index, int size, int flags, long presentationTimeUs) {
        codecApi.queueInputBuffer(index, 0, size, presentationTimeUs, flags);
    }

    /**
     * Lets up to size input buffers wait for the codec, with a deadline for a blocked wait. The
     * platform codec takes each queued buffer at once, so the queue never holds more.
     */
    public void setInputQueueSize(int size) {
        inputBufferQueue = new TimedInputBufferQueue();
    }

    /** Waits up to timeoutUs for the queued input to reach the codec; the platform codec has it already. */
    public void flushInputQueue(long timeoutUs) {
    }

    public void releaseOutputBuffer(int index, boolean render) {
        codecApi.releaseOutputBuffer(index, render);
    }

    public void setVideoScalingMode(int mode) {
        codecApi.setVideoScalingMode(mode);
    }

    public void setParameters(Bundle params) {
        codecApi.setParameters(params);
    }

    /** Platform codecs can render their frames to a Surface (the software ones of CL could not). */
    public boolean canRenderToInputSurface() {
        return true;
    }

    /** Whether the decoder can write its frames in a YUV 4:2:0 layout the frame readers know. */
    public boolean decoderUsingKnownColorFormat() {
        MediaCodecInfo info = codecApi.getCodecInfo();
        for (String type : info.getSupportedTypes()) {
            for (int color : info.getCapabilitiesForType(type).colorFormats) {
                if (color == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
                        || color == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "CLMediaCodec{" + codecApi.codec.getName() + "}";
    }
}
