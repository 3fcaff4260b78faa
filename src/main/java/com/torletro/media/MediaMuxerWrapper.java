package com.torletro.media;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.nio.ByteBuffer;

/**
 * Wraps Android's MediaMuxer behind the unified API provided in {@link CLMediaMuxer}.
 * <ul>
 * <li>{@linkplain MediaMuxerWrapper.MediaMuxerDelegate MediaMuxerDelegate} implements
 * {@linkplain CLMediaMuxer.MuxerAPI MuxerAPI}.
 * <li>{@linkplain MediaMuxerWrapper.MediaMuxerWrapper19 MediaMuxerWrapper19} adds
 * {@linkplain CLMediaMuxer.MuxerAPI_19 MuxerAPI_19}.
 * </ul>
 */
public abstract class MediaMuxerWrapper implements CLMediaMuxer.MuxerAPI {

    /**
     * The only public way in; the placeholder argument is ignored.
     */
    public MediaMuxerWrapper(MuxerPlaceholder placeholder) {
        this();
    }

    private MediaMuxerWrapper() {
    }

    /**
     * The basic wrapper layer, forwarding each call to the wrapped MediaMuxer.
     */
    public static class MediaMuxerDelegate extends MediaMuxerWrapper {
        /**
         * Exposed so MediaMuxerWrapper19 can call setLocation on the same muxer.
         */
        public final MediaMuxer muxer;

        public MediaMuxerDelegate(MediaMuxer muxer) {
            this.muxer = muxer;
        }

        // MuxerAPI
        @Override
        public final int addTrack(MediaFormat format) {
            // Returns the track index that writeSampleData expects; tracks must be added before
            // start.
            return muxer.addTrack(format);
        }

        @Override
        public final void release() {
            muxer.release();
        }

        @Override
        public final void setOrientationHint(int degree) {
            muxer.setOrientationHint(degree);
        }

        @Override
        public final void start() {
            muxer.start();
        }

        @Override
        public final void stop() {
            muxer.stop();
        }

        @Override
        public final void writeSampleData(int trackIndex, ByteBuffer byteBuf,
                MediaCodec.BufferInfo bufferInfo) {
            muxer.writeSampleData(trackIndex, byteBuf, bufferInfo);
        }
    }

    /**
     * Adds the MuxerAPI_19 method "setLocation()".
     */
    public static class MediaMuxerWrapper19 extends MediaMuxerDelegate implements
            CLMediaMuxer.MuxerAPI_19 {
        public MediaMuxerWrapper19(MediaMuxer muxer) {
            super(muxer);
        }

        // MuxerAPI_19
        @Override
        public final void setLocation(float latitude, float longitude) {
            muxer.setLocation(latitude, longitude);
        }
    }
}
