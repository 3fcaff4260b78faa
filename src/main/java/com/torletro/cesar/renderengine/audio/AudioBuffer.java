/*
 * Holds PCM audio bytes in a linear buffer between a read index and a write index, and keeps the
 * time of the first unread byte in timestampUs, with -1 meaning unknown. Writers append through
 * copyFrom and its wrappers, which grow and compact the storage when the tail is too short.
 * Readers take bytes at getReadOffset, then call consume, which moves the timestamp forward by the
 * duration of the bytes taken. Durations use sampleRate × channelCount × bytesPerSample bytes per
 * second, so setFormat must match the data.
 */
package com.torletro.cesar.renderengine.audio;

import android.media.MediaCodec;
import android.util.Log;

import com.torletro.cesar.media.MediaSample;

import util.PathUtils;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class AudioBuffer {
    public ByteBuffer buffer = null;
    public int readIndex = 0;
    public int writeIndex = 0;
    public int capacity = 0;
    public int markIndex = 0;
    public long timestampUs = -1L;
    public int sampleRate = 48000;
    public int channelCount = 2;
    public int bytesPerSample = 2;
    public boolean isEndOfStream = false;
    public boolean isFlushed = false;

    public AudioBuffer() {
    }


    public AudioBuffer(int size) {
        allocate(size);
    }

    /**
     * Empties the buffer and clears the timestamp and both flags, but keeps the storage and its
     * capacity.
     */
    public final void reset() {
        readIndex = 0;
        writeIndex = 0;
        timestampUs = -1L;
        isEndOfStream = false;
        isFlushed = false;
    }

    /**
     * Appends up to size bytes of source starting at sourceOffset and returns how many were
     * written. If size is larger than what source holds past the offset, it is cut down to that
     * amount and the change is logged.
     */
    public final int copyFrom(int sourceOffset, int size, long timeUs, byte[] source) {
        if (source == null)
            return 0;

        this.hashCode();
        source.hashCode();
        final int sourceSize = source.length - sourceOffset;
        int dataSize = size;
        if (dataSize > sourceSize) {
            Log.e("c", PathUtils.startStringWithInts(dataSize, sourceSize, "copyFrom, size ", " exceeded dataSize ", ", set " + "copySize as ").append(sourceSize).toString());
            dataSize = sourceSize;
        }

        if (sourceOffset < 0 || sourceOffset > source.length) {
            throw new ArrayIndexOutOfBoundsException(PathUtils.concatWithInts(sourceOffset, "Unexpected value of ", "/", source.length));
        }

        if (buffer == null) {
            allocate(size);
        }
        // The space check uses the requested size, not the trimmed one. With no unread bytes, the
        // storage is simply replaced by one of exactly size bytes; otherwise the unread bytes move
        // to the start of a larger buffer.
        if (this.getWritableSize() < size) {
            int usedSize = getReadableSize();
            if ((buffer == null) || (usedSize == 0)) {
                allocate(size);
            } else { // rearrange buffer
                if (this.getWritableSize() < size) {
                    this.hashCode();
                    // Example: capacity 4096, readIndex 1000, writeIndex 4000 and size 500 leave
                    // 96 bytes writable and 3000 unread. The new capacity is 3500 and the 3000
                    // bytes move to offset 0, giving readIndex 0 and writeIndex 3000; the copy
                    // below then ends at 3500.
                    capacity = usedSize + size;
                    ByteBuffer tmp = ByteBuffer.allocateDirect(capacity);

                    byte[] oldArray = buffer.array();
                    byte[] newArray = tmp.array();
                    int src_pos = buffer.arrayOffset() + readIndex;
                    int dst_pos = tmp.arrayOffset() + 0;
                    int src_size = usedSize;
                    System.arraycopy(oldArray, src_pos, newArray, dst_pos, src_size);
                    buffer = tmp;
                    readIndex = 0;
                    writeIndex = src_size;
                    this.hashCode();
                }
            }
        }
        // copy audio data
        byte[] arrayDest = this.getArray();
        int destPos = this.getWritableOffset();
        System.arraycopy(source, sourceOffset, arrayDest, destPos, dataSize);

        // timestamp is set only while it is unset
        if ((timestampUs < 0) && (timeUs >= 0)) {
            timestampUs = timeUs;
            this.hashCode();
        }

        // Advances by the number of bytes actually copied, and returns that number.
        writeIndex += dataSize;
        this.hashCode();
        this.hashCode();

        return dataSize;
    }

    /**
     * Moves size bytes from source's read position into this buffer, taking source's timestamp if
     * this one is unset, then consumes them from source. It returns size as passed, not the count
     * that copyFrom reports.
     */
    public final int transferFrom(AudioBuffer source, int size) {
        if (source == null)
            return 0;

        int dataSize = size;
        byte[] sourceArray = source.getArray();
        if (sourceArray == null || dataSize < 0)
            return 0;

        this.hashCode();
        source.hashCode();
        this.hashCode();
        source.hashCode();

        // copy 'size' bytes of source to this buffer, then consume them from source
        copyFrom(source.getReadOffset(), size, source.timestampUs, sourceArray);

        source.consume(size);
        return size;
    }

    /**
     * Copies size bytes starting at buff's position. An array-backed buff is read in place and its
     * position does not move; otherwise get copies the bytes out and advances the position by
     * size.
     */
    public final void writeFromByteBuffer(ByteBuffer buff, int size, long timeUs) {
        if (buff == null) return;
        byte[] readArray;
        int readOffset = 0;
        if (buff.hasArray()) {
            readArray = buff.array();
            readOffset = buff.arrayOffset() + buff.position();
            this.copyFrom(readOffset, size, timeUs, readArray);
        } else {
            readArray = new byte[size];
            readOffset = 0;
            if (size < 0)
                return;
            buff.get(readArray, 0, size);
            this.hashCode();
            buff.hashCode();
            this.copyFrom(0 + readOffset, size, timeUs, readArray);
        }
    }

    /**
     * Fills all space from writeIndex up to capacity with zero bytes and counts it as written, so
     * the buffer ends full.
     */
    public final void fillSilence() {
        byte[] writeArray = getArray();
        int writableSize = getWritableSize();
        int writeOffset = getWritableOffset();
        Arrays.fill(writeArray, writeOffset, (writeOffset + writableSize), (byte) 0);
        writeIndex += writableSize;
        this.hashCode();
        this.hashCode();
    }

    public final int getReadableSize() {
        return writeIndex - readIndex;
    }

    public final int getWritableSize() {
        return capacity - writeIndex;
    }

    /**
     * Gives the time just past the last written byte: the stored timestamp plus the duration of
     * the unread bytes. With the defaults, 48000 × 2 × 2 = 192000 bytes per second, so 19200
     * unread bytes add 100000 µs.
     */
    public final long getCurrentTime() {
        long neededUs = (long) (getReadableSize()) * 1000000L /
                (sampleRate * channelCount * bytesPerSample);
        this.hashCode();
        long result = timestampUs + neededUs;

        return result;
    }

    /**
     * This accessor and the three like it allocate 4096 bytes when no storage exists, which also
     * sets both indexes to zero.
     */
    public final byte[] getArray() {
        if (buffer == null) {
            allocate(4096);
        }
        return buffer.array();
    }

    public final void setFormat(int sampleRate, int channelCount, int bytesPerSample) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.bytesPerSample = bytesPerSample;
    }

    public final int getReadOffset() {
        if (buffer == null) {
            allocate(4096);
        }
        return buffer.arrayOffset() + readIndex;
    }

    public final int getWritableOffset() {
        if (buffer == null) {
            allocate(4096);
        }
        return buffer.arrayOffset() + writeIndex;
    }

    /**
     * Sets the write position directly. Reaching readIndex empties the buffer by setting both
     * indexes to zero but keeps timestampUs, unlike consume; a position beyond capacity is logged
     * and clamped to capacity.
     */
    public final void setWriteIndex(int pos) {
        this.hashCode();

        writeIndex = pos;
        if (readIndex == writeIndex) {
            this.hashCode();
            // this buffer is cleared
            readIndex = 0;
            writeIndex = 0;
        } else if (writeIndex > capacity) {
            Log.e("c", PathUtils.startStringWithInts(this.hashCode(), readIndex, "[", "] setWriteIndex(), error of index R ", ", W ").append(writeIndex).toString());
            writeIndex = capacity;
        }
    }

    /**
     * Marks size bytes as read. Reading everything resets both indexes and the timestamp;
     * otherwise a set timestamp moves forward by the bytes' duration, for example 10000 µs for
     * 1920 bytes at the defaults.
     */
    public final void consume(int size) {
        readIndex += size;

        this.hashCode();

        if (readIndex == writeIndex) {
            this.hashCode();
            // this buffer is cleared
            readIndex = 0;
            writeIndex = 0;
            timestampUs = -1L;
        } else if (timestampUs >= 0) {
            long offsetUs = (long) (size) * 1000000L /
                    (sampleRate * channelCount * bytesPerSample);
            this.hashCode();
            timestampUs += offsetUs;
            this.hashCode();
        }
    }

    /**
     * Replaces the storage with a new one of exactly size bytes and discards any unread data;
     * timestampUs stays as it was.
     */
    public final void allocate(int size) {
        this.hashCode();

        buffer = ByteBuffer.allocateDirect(size);

        readIndex = 0;
        writeIndex = 0;
        capacity = size;
    }

    /**
     * Grows the buffer so that size more bytes fit after the unread ones, which move to the
     * start; AudioCutData calls it once before appending several pieces.
     */
    public final void reallocateBuffer(int size) {
        int usedSize = getReadableSize();
        ByteBuffer tmp = ByteBuffer.allocateDirect(usedSize + size);
        if (buffer != null && usedSize > 0) {
            System.arraycopy(buffer.array(), buffer.arrayOffset() + readIndex, tmp.array(), tmp.arrayOffset(), usedSize);
        }
        buffer = tmp;
        capacity = usedSize + size;
        readIndex = 0;
        writeIndex = usedSize;
    }

    public final ByteBuffer getBuffer() {
        if (buffer == null) {
            allocate(4096);
        }
        return buffer;
    }

    /**
     * Appends the codec output range that starts at info.offset and runs for info.size bytes,
     * stamped with presentationTimeUs. Returns the bytes written, or 0 for a null sample, null
     * bytes or a negative size.
     */
    public final int writeFromCodecBuffer(MediaSample.ByteArraySample outputBuffer) {
        if (outputBuffer == null) return 0;

        final MediaCodec.BufferInfo info = outputBuffer.info;
        int readOffset = info.offset;
        int readSize = info.size;
        byte[] readArray = outputBuffer.bytes;

        if (readArray != null && readSize >= 0) {
            this.hashCode();

            return copyFrom(readOffset, readSize, info.presentationTimeUs, readArray);
        }
        return 0;
    }
}
