/*
 * Adapts Android's MediaCodec to the MediaCodecAPI interface in three layers. MediaCodecDelegate
 * forwards each call to the wrapped codec and keeps one extra piece of state, the encoder flag.
 * MediaCodecWrapper18 adds the input-surface, name and codec-info methods, and MediaCodecWrapper19
 * builds on that with setParameters. All three share the codec field declared in the delegate.
 * Calls must follow MediaCodec's own order (configure, start, buffer exchange, stop or flush,
 * release), since nothing here checks state.
 */
package com.torletro.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Bundle;
import android.view.Surface;

import java.nio.ByteBuffer;

/**
 * Wraps Android's MediaCodec behind the unified API provided in {@link CLMediaCodec}.
 * <ul>
 * <li>{@linkplain MediaCodecWrapper.MediaCodecDelegate MediaCodecDelegate} implements
 * {@linkplain CLMediaCodec.MediaCodecAPI MediaCodecAPI}.
 * <li>{@linkplain MediaCodecWrapper.MediaCodecWrapper18 MediaCodecWrapper18} adds
 * {@linkplain CLMediaCodec.MediaCodecAPI_18 MediaCodecAPI_18}.
 * <li>{@linkplain MediaCodecWrapper.MediaCodecWrapper19 MediaCodecWrapper19} adds
 * {@linkplain CLMediaCodec.MediaCodecAPI_19 MediaCodecAPI_19}.
 * </ul>
 */
public abstract class MediaCodecWrapper implements CLMediaCodec.MediaCodecAPI {

    /**
     * The no-argument constructor is private, so subclasses outside this file must pass a
     * CodecPlaceholder here, while the nested classes can still use the private one.
     */
    public MediaCodecWrapper(CodecPlaceholder placeholder) {
        this();
    }

    private MediaCodecWrapper() {
    }

    /**
     * The basic wrapper layer, forwarding each call to the wrapped MediaCodec.
     */
    public static class MediaCodecDelegate extends MediaCodecWrapper {
        /**
         * Final and public, so the API 18 and 19 subclasses call the same codec instance.
         */
        public final MediaCodec codec;
        /**
         * Starts at the constructor argument and can only turn true later. For example,
         * constructed with false and configured with CONFIGURE_FLAG_ENCODE, it becomes true, and a
         * later configure with flags 0 leaves it true.
         */
        public boolean encoder;

        public MediaCodecDelegate(MediaCodec codec, boolean isEncoder) {
            this.codec = codec;
            encoder = isEncoder;
        }

        // MediaCodecAPI
        @Override
        public void configure(MediaFormat format, Surface surface, MediaCrypto crypto,
                int flags) {
            // remember whether the codec has been configured as an encoder
            encoder |= (flags & MediaCodec.CONFIGURE_FLAG_ENCODE) != 0;
            // The flag is updated before this call, so it is already set even if configure throws.
            codec.configure(format, surface, crypto, flags);
        }

        @Override
        public final int dequeueInputBuffer(long timeoutUs) {
            // Returns a buffer index, or -1 when no input buffer frees up within timeoutUs.
            return codec.dequeueInputBuffer(timeoutUs);
        }

        @Override
        public int dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs) {
            // Besides a buffer index this can return negative codes such as
            // INFO_OUTPUT_FORMAT_CHANGED. Unlike most methods here it is not final, so a subclass
            // can intercept it.
            return codec.dequeueOutputBuffer(info, timeoutUs);
        }

        @Override
        public MediaFormat getOutputFormat() {
            return codec.getOutputFormat();
        }

        @Override
        public final ByteBuffer[] getInputBuffers() {
            return codec.getInputBuffers();
        }

        @Override
        public final ByteBuffer[] getOutputBuffers() {
            return codec.getOutputBuffers();
        }

        @Override
        public final void queueInputBuffer(int index, int offset, int size,
                long presentationTimeUs, int flags) {
            // The index must come from dequeueInputBuffer, and the data must sit at offset within
            // getInputBuffers()[index].
            codec.queueInputBuffer(index, offset, size, presentationTimeUs, flags);
        }

        @Override
        public final void queueSecureInputBuffer(int index, int offset, MediaCodec.CryptoInfo info,
                long presentationTimeUs, int flags) {
            codec.queueSecureInputBuffer(index, offset, info, presentationTimeUs, flags);
        }

        @Override
        public final void releaseOutputBuffer(int index, boolean render) {
            // With render true and a Surface given to configure, the buffer is sent to that
            // surface; otherwise it is just returned to the codec.
            codec.releaseOutputBuffer(index, render);
        }

        @Override
        public final void setVideoScalingMode(int mode) {
            codec.setVideoScalingMode(mode);
        }

        @Override
        public final void start() {
            codec.start();
        }

        @Override
        public final void stop() {
            codec.stop();
        }

        @Override
        public final void flush() {
            codec.flush();
        }

        @Override
        public final void release() {
            codec.release();
        }
    }

    /**
     * Adds the MediaCodecAPI_18 methods.
     */
    public static class MediaCodecWrapper18 extends MediaCodecDelegate implements
            CLMediaCodec.MediaCodecAPI_18 {
        /**
         * Only passes the codec and flag to the delegate; this layer adds methods but no state.
         */
        public MediaCodecWrapper18(MediaCodec codec, boolean isEncoder) {
            super(codec, isEncoder);
        }

        @Override
        public final Surface createInputSurface() {
            return codec.createInputSurface();
        }

        @Override
        public final MediaCodecInfo getCodecInfo() {
            return codec.getCodecInfo();
        }

        @Override
        public final String getName() {
            return codec.getName();
        }

        @Override
        public final void signalEndOfInputStream() {
            // Used with createInputSurface, where input arrives through the surface rather than
            // queued buffers.
            codec.signalEndOfInputStream();
        }
    }

    /**
     * Adds the MediaCodecAPI_19 method "setParameters()".
     */
    public static class MediaCodecWrapper19 extends MediaCodecWrapper18 implements
            CLMediaCodec.MediaCodecAPI_19 {
        /**
         * Inherits the API 18 methods, so a single instance covers both interfaces.
         */
        public MediaCodecWrapper19(MediaCodec codec, boolean isEncoder) {
            super(codec, isEncoder);
        }

        @Override
        public final void setParameters(Bundle params) {
            codec.setParameters(params);
        }
    }
}
