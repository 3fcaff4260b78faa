/*
 * Wraps one codec output buffer and its index so that the buffer can be handed back to the codec
 * once, either rendered or dropped. After the first release or render, the codec and buffer
 * references are cleared, so getBuffer returns null and later calls do nothing.
 */
package com.torletro.media.video;

import android.util.Log;

import com.torletro.media.CLMediaCodec;

import java.nio.ByteBuffer;

class CodecBufferHolder implements BufferHolder<ByteBuffer> {
    private static final String TAG = "CodecBufferHolder";
    private CLMediaCodec mCodec;
    private ByteBuffer mBuffer;
    private final int mBufferIndex;

    CodecBufferHolder(CLMediaCodec codec, ByteBuffer buffer, int bufferIndex) {
        this.mCodec = codec;
        this.mBuffer = buffer;
        this.mBufferIndex = bufferIndex;
    }

    /**
     * A non-null mCodec marks the buffer as still held. Failures are logged rather than thrown,
     * and the references are cleared either way, so a second call is a no-op.
     */
    private void renderAndRelease(boolean render) {
        if (mCodec != null) {
            try {
                mCodec.releaseOutputBuffer(mBufferIndex, render);
            } catch (Throwable t) {
                Log.w(TAG, "releaseOutputBuffer() failed! Maybe the codec has been released already?", t);
            }
            mCodec = null;
            mBuffer = null;
        }
    }

    @Override
    public ByteBuffer getBuffer() {
        return mBuffer;
    }

    @Override
    public void release() {
        renderAndRelease(false);
    }

    @Override
    public void render() {
        renderAndRelease(true);
    }

    @Override
    public String toString() {
        return "CodecBufferHolder [mCodec=" + this.mCodec +
                ", mBuffer=" + this.mBuffer +
                ", mBufferIndex=" + this.mBufferIndex +
                "]";
    }

}
