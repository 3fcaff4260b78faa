/*
 * Frame records that sort by timestamp and can be re-timed from a neighbour. compareTo returns the
 * signed timestamp difference to another frame, and adjustByReference sets this frame's adjusted
 * time to a reference frame's adjusted time plus that frame's step. FrameQueue.insert uses
 * compareTo to keep its list ordered and calls adjustByReference when two timestamps are equal.
 * MediaFrame subclasses take their times from MediaCodec.BufferInfo, while TimedFrame subclasses
 * take explicit values and hold a copied ByteBuffer or a Bitmap.
 */
package com.torletro.mediacodec;

import android.graphics.Bitmap;
import android.media.MediaCodec;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public interface Adjustable {
    boolean adjustByReference(Adjustable toCompare);
    /**
     * Implementations cast the argument to a concrete frame class, so passing a frame of another
     * kind throws ClassCastException. The long difference is narrowed to int, so the sign holds
     * only while the two times differ by less than 2^31 units (about 35.8 minutes when they are
     * microseconds).
     */
    int compareTo(Adjustable toCompare);

    class BufferedFrame implements Adjustable {
        public final ByteBuffer buffer;
        public int position;
        public long timestamp;
        public int count;

        /**
         * Allocates an empty heap buffer with src's capacity, but no bytes of src are copied. A
         * null src leaves buffer null.
         */
        public BufferedFrame(ByteBuffer src) {
            if(src != null) {
                buffer = ByteBuffer.allocate(src.capacity());
                ((Buffer) buffer).clear();
            } else {
                buffer = null;
            }
            position = 0;
            timestamp = 0;
            count = 0;
        }

        public final boolean adjustByReference(Adjustable toCompare) {
            return false;
        }

        public final int compareTo(Adjustable toCompare) {
            BufferedFrame frame = (BufferedFrame)toCompare;
            return (int) (timestamp - frame.timestamp);
        }
    }

    abstract class MediaFrame implements Adjustable {
        public long frameDuration;
        public long presentationTimeUs;
        public long adjustedPresentationTimeUs;
        public int size;
        public final int offset;
        public int flags;
        public final int index;

        public MediaFrame(final int inputIndex, final MediaCodec.BufferInfo bufferInfo) {
            index = inputIndex;

            presentationTimeUs = bufferInfo.presentationTimeUs;
            adjustedPresentationTimeUs = presentationTimeUs;
            size = bufferInfo.size;
            offset = bufferInfo.offset;
            flags = bufferInfo.flags;
        }

        @Override
        public int compareTo(Adjustable toCompare) {
            MediaFrame frame = (MediaFrame)toCompare;
            return (int)(presentationTimeUs - frame.presentationTimeUs);
        }
    }

    abstract class TimedFrame implements Adjustable {
        public final long timestamp;
        public long adjustedTimestamp;
        public final long duration;
        public final int index;

        public TimedFrame(long _timestamp, int _index, long _duration) {
            timestamp = _timestamp;
            adjustedTimestamp = timestamp;
            index = _index;
            duration = _duration;
        }

        public final boolean adjustByReference(Adjustable toCompare) {
            TimedFrame frame = (TimedFrame)toCompare;
            if(frame != null) {
                // Chains times: a reference adjusted to 1000 with duration 40 moves this frame to
                // 1040. The original timestamp, and with it the sort order, is left untouched.
                adjustedTimestamp = frame.adjustedTimestamp + frame.duration;
                return true;
            } else
                return false;
        }

        public final int compareTo(Adjustable toCompare) {
            TimedFrame frame = (TimedFrame)toCompare;
            return (int) (timestamp - frame.timestamp);
        }
    }

    class ByteBufferFrame extends TimedFrame {
        public final ByteBuffer buffer;
        // The decoder's buffer flags of the frame (MediaCodec.BUFFER_FLAG_*).
        public int flags;

        /**
         * Copies size bytes from offset in src into a new buffer of the same direct or heap kind,
         * then flips the copy for reading. Afterwards src's position is back at offset, but its
         * limit stays at offset + size.
         */
        public ByteBufferFrame(ByteBuffer src, int offset, int size, long timestamp, int index, long duration) {
            super(timestamp, index, duration);
            if(src.isDirect()) {
                buffer = ByteBuffer.allocateDirect(size);
            } else {
                buffer = ByteBuffer.allocate(size);
            }
            if(buffer != null) {
                ((Buffer) src).position(offset);
                ((Buffer) src).limit(size + offset);
                buffer.put(src);
                ((Buffer) src).position(offset);
                ((Buffer) buffer).flip();
            }
        }
    }

    class BitmapFrame extends TimedFrame {
        public final Bitmap bitmap;

        public BitmapFrame(Bitmap _bitmap, long timestamp, int index, long duration) {
            super(timestamp, index, duration);
            bitmap = _bitmap;
        }

        public final Bitmap getBitmap() {
            return bitmap;
        }

    }

    class VideoFrame extends MediaFrame {
        public long delta;

        public VideoFrame(final int inputIndex, final MediaCodec.BufferInfo bufferInfo) {
            // Assumes 30 fps, so frameDuration is (long)(1000000 / 30) = 33333 µs, which also
            // seeds delta. The three-argument constructor leaves delta at 0.
            this(inputIndex, bufferInfo, 30.0f);
            delta = frameDuration;
        }

        public VideoFrame(final int inputIndex, final MediaCodec.BufferInfo bufferInfo, float fps) {
            super(inputIndex, bufferInfo);
            frameDuration = (long)(1000000.0f / fps);
        }

        public final boolean adjustByReference(Adjustable toCompare) {
            VideoFrame frame = (VideoFrame)toCompare;
            if(frame != null) {
                // Adds the reference's step: a reference at 100000 µs with delta 33333 puts this
                // frame at 133333 µs. FrameQueue calls this only after compareTo returned 0, which
                // had just set delta to 0, so copying the reference's delta restores a usable
                // step.
                adjustedPresentationTimeUs = frame.adjustedPresentationTimeUs + frame.delta;
                delta = frame.delta;
                return true;
            } else
                return false;
        }

        public final int compareTo(Adjustable toCompare) {
            MediaFrame frame = (MediaFrame)toCompare;
            // As a side effect the difference is stored in delta, so after an insert it holds the
            // gap to the last frame this one was compared with.
            delta = presentationTimeUs - frame.presentationTimeUs;
            return (int) delta;
        }
    }

    class AudioFrame extends MediaFrame {

        public AudioFrame(final int inputIndex, final MediaCodec.BufferInfo bufferInfo) {
            this(inputIndex, bufferInfo, 48000, 16, 2);
        }

        public AudioFrame(final int inputIndex, final MediaCodec.BufferInfo bufferInfo, int sampleRate, int bitPerSample, int channelCount) {
            super(inputIndex, bufferInfo);
            // Bytes per sample round up, so 12 bits count as 2 bytes. With the defaults, a
            // 4096-byte buffer gives 4096 / 2 = 2048, then / 2 channels = 1024 samples, and 1024 *
            // 1000000 / 48000 = 21333 µs after integer truncation.
            int bytesPerSample = (bitPerSample + 7) / 8;
            frameDuration = (((size / bytesPerSample) / channelCount) * 1000000L) / sampleRate;
        }

        public final boolean adjustByReference(Adjustable toCompare) {
            AudioFrame frame = (AudioFrame)toCompare;
            if(frame != null) {
                adjustedPresentationTimeUs = frame.adjustedPresentationTimeUs + frame.frameDuration;
                return true;
            } else
                return false;
        }
    }
}
