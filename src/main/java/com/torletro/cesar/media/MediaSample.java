/*
 * Holds one encoded media sample: its BufferInfo, its track index and a payload that is either a
 * ByteBuffer or a byte array. A factory and shared constants supply end-of-stream samples that
 * carry no payload. A sample whose info is null counts as invalid and never as end-of-stream.
 */
package com.torletro.cesar.media;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public abstract class MediaSample {
    public final MediaCodec.BufferInfo info;
    public int trackIndex;

    /**
     * Private, so only the nested classes can extend MediaSample.
     */
    private MediaSample(MediaCodec.BufferInfo info, int trackIndex) {
        this.info = info;
        this.trackIndex = trackIndex;
    }

    /**
     * A null info never counts as EOS, so InvalidSample reports false here.
     */
    public final boolean isEndOfStream() { return isValid() && (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0; }
    public abstract boolean hasData();

    public static class ByteBufferSample extends MediaSample {
        public final ByteBuffer buffer;
        ByteBufferSample(MediaCodec.BufferInfo info, int trackIndex, ByteBuffer buffer) {
            super(info, trackIndex);
            this.buffer = buffer;
        }

        @Override
        public final boolean hasData() {
            // Checks only that a payload reference exists, not how many bytes it holds.
            return buffer != null;
        }
    }

    public static class ByteArraySample extends MediaSample {
        public final byte[] bytes;
        ByteArraySample(MediaCodec.BufferInfo info, int trackIndex, byte[] bytes) {
            super(info, trackIndex);
            this.bytes = bytes;
        }

        @Override
        public final boolean hasData() {
            return bytes != null;
        }
    }

    /**
     * Its info is null, so isValid and isEndOfStream both return false for it.
     */
    public static final EndOfStreamSample InvalidSample = new EndOfStreamSample();
    /**
     * Shared by every sample that create returns. Offset, size and time are -1 and only the EOS
     * flag is set, so a change to this object affects all of those samples.
     */
    public static final MediaCodec.BufferInfo EOS_INFO = new MediaCodec.BufferInfo();
    static {
        EOS_INFO.set(-1, -1, -1, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
    }

    public static class EndOfStreamSample extends MediaSample {
        public EndOfStreamSample() {
            super(null, -10);
        }

        @Override
        public final boolean hasData() {
            return false;
        }
    }

    public final boolean isValid() {
        return null != info;
    }

    public static MediaSample create(final MediaType type) {
        switch(type) {
            case VIDEO:
                // Creates an EOS sample with no data; -10 matches the track index used by
                // InvalidSample.
                return new ByteBufferSample(EOS_INFO, -10, null);
            case AUDIO:
                return new ByteArraySample(EOS_INFO, -10, null);
            default:
                // IMAGE and UNKNOWN have no matching sample type.
                throw new IllegalArgumentException("Unsupported sample type: " + type);
        }
    }
}
