package com.torletro.media;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * One muxer API over Android's MediaMuxer (see {@link MediaMuxerWrapper}) for MPEG-4 output. The
 * software muxer is native code this build does not carry: asking for it fails as the platform
 * muxer does when it cannot be made.
 */
public final class CLMediaMuxer {

    public interface MuxerAPI {
        int addTrack(MediaFormat format);

        void release();

        void setOrientationHint(int degree);

        void start();

        void stop();

        void writeSampleData(int trackIndex, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo);
    }

    public interface MuxerAPI_19 extends MuxerAPI {
        void setLocation(float latitude, float longitude);
    }

    private final MuxerAPI mMuxer;

    private CLMediaMuxer(MuxerAPI muxer) {
        mMuxer = muxer;
    }

    /**
     * @throws IllegalStateException when the platform muxer cannot open the file.
     */
    public static CLMediaMuxer createPlatformMuxer(String path) {
        try {
            MediaMuxer muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            return new CLMediaMuxer(new MediaMuxerWrapper.MediaMuxerWrapper19(muxer));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot create muxer for " + path, e);
        }
    }

    /**
     * @throws IllegalStateException always: the software muxer is not part of this build.
     */
    public static CLMediaMuxer createSoftwareMuxer(String path) {
        throw new IllegalStateException("Software muxer is not available for " + path);
    }

    public int addTrack(MediaFormat format) {
        return mMuxer.addTrack(format);
    }

    /** Forgets what was written before start; the platform muxer writes nothing before start. */
    public void reset() {
    }

    public void setOrientationHint(int degree) {
        mMuxer.setOrientationHint(degree);
    }

    public void setLocation(float latitude, float longitude) {
        if (mMuxer instanceof MuxerAPI_19) {
            ((MuxerAPI_19) mMuxer).setLocation(latitude, longitude);
        }
    }

    public void start() {
        mMuxer.start();
    }

    public void stop() {
        mMuxer.stop();
    }

    public void release() {
        mMuxer.release();
    }

    public void writeSampleData(int trackIndex, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
        mMuxer.writeSampleData(trackIndex, byteBuf, bufferInfo);
    }
}
